/*
 * Plain holder pairing a group name with an integer group number; both are set and read without
 * checks or defaults.
 */
package com.ca.asbu.webservice.data.archive2tape;

public class ASBUGroupInfo {
	private String groupName;
	private int groupNumber;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(int groupNumber) {
		this.groupNumber = groupNumber;
	}
}
