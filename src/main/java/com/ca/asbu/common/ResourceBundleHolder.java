package com.ca.asbu.common;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Holds the message bundle of the web service (com/ca/asbu/common/ASBUMessages.properties).
 * Its keys are the message keys the service names and the values of ASBUServiceErrorCode.
 */
public class ResourceBundleHolder {
	
	private static final Logger logger = Logger.getLogger(ResourceBundleHolder.class);
	
	private static final String BUNDLE_NAME = "com.ca.asbu.common.ASBUMessages";
	
	private static ResourceBundle bundle = null;
	
	/**
	 * Loads the bundle once, under the class lock. If loading fails, bundle stays null, so every
	 * later call tries again and logs again.
	 */
	private static synchronized ResourceBundle getBundle() {
		if (bundle == null) {
			try {
				bundle = ResourceBundle.getBundle(BUNDLE_NAME);
			} catch (MissingResourceException e) {
				logger.error("getBundle() - can't load the message bundle " + BUNDLE_NAME, e);
			}
		}
		return bundle;
	}
	
	/**
	 * get the message of a key, with its {0}-style arguments filled in
	 * 
	 * @param key : message key or error code
	 * @param args : the arguments of the message, may be null
	 * @return the formatted message, or the key itself when the bundle has no such key
	 */
	public static String getASBUErrorMsg(String key, String[] args) {
		if (key == null) {
			return null;
		}
		
		ResourceBundle messages = getBundle();
		// Callers always get a non-null string back: the error code itself when no message is
		// found.
		if (messages == null || !messages.containsKey(key)) {
			logger.warn("getASBUErrorMsg() - no message for the key " + key);
			return key;
		}
		
		String pattern = messages.getString(key);
		try {
			// The cast passes the array as the varargs list itself; a null args becomes an empty
			// one. A single quote in a pattern escapes text, as MessageFormat defines.
			return MessageFormat.format(pattern, (Object[]) (args == null ? new String[0] : args));
		} catch (IllegalArgumentException e) {
			logger.error("getASBUErrorMsg() - bad message pattern of the key " + key, e);
			// The raw pattern comes back with its {0} placeholders unfilled.
			return pattern;
		}
	}
}
