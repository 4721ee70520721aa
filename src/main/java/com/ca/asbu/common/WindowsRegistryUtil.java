package com.ca.asbu.common;

public class WindowsRegistryUtil {
	
	/** the registry key of the ARCserve Backup install */
	private static final String REGISTRY_INSTALL_PATH = "SOFTWARE\\ComputerAssociates\\CA ARCserve Backup\\Base";
	
	/**
	 * get the registry key path of the install
	 * 
	 * @return the key path under HKEY_LOCAL_MACHINE
	 */
	public static String getRegistryInstallPath() {
		return REGISTRY_INSTALL_PATH;
	}
}
