/*
 * Stand-in for the Windows registry, which can't be had here. A value is read from the setting
 * (system property) "asbu.registry.<value name>", e.g. asbu.registry.MimeNex for the install
 * folder and asbu.registry.Version for the installed version; a value with no setting is null.
 */
package com.ca.asbu.common;

public class WindowsRegistry {

	public static final String SETTING_PREFIX = "asbu.registry.";

	public int openKey(String keyPath) {
		return keyPath.hashCode();
	}

	/**
	 * The handle is ignored, so a value name gives the same setting whatever key was opened,
	 * whereas in the Windows registry a value belongs to the key it sits under.
	 */
	public String getValue(int handle, String valueName) {
		return System.getProperty(SETTING_PREFIX + valueName);
	}
}
