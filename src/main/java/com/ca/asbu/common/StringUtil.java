package com.ca.asbu.common;

import java.util.List;

public class StringUtil {
	
	/**
	 * check whether the string is null or empty
	 * 
	 * @param str
	 * @return true when str is null or ""
	 */
	public static boolean isEmptyOrNull(String str) {
		// A string of blanks, such as " ", is not empty here.
		return str == null || str.isEmpty();
	}
	
	/**
	 * join the toString() of the elements of a list, for the log
	 * 
	 * @param list
	 * @return the joined string, "null" for a null list
	 */
	public static String convertList2String(List<?> list) {
		// An empty list gives "[]"; null elements print as "null", e.g. [a, null, b].
		if (list == null) {
			return "null";
		}
		
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(list.get(i));
		}
		sb.append("]");
		return sb.toString();
	}
}
