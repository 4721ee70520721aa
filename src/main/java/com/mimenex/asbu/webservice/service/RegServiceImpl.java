package com.mimenex.asbu.webservice.service;

import org.apache.log4j.Logger;

public class RegServiceImpl {
	private static final Logger logger = Logger.getLogger(RegServiceImpl.class);

	/**
	 * Removes the registration to the console.
	 * @param consoleUUID
	 * @param consoleHostName
	 * @param forceUnRegFlag
	 * @return int as ConsoleRegistration.removeEdge: 0 - was not registered, 1 - removed,
	 *         2 - registered to another console and not forced, -1 - error
	 */
	public int unregisterConsole(String consoleUUID, String consoleHostName, boolean forceUnRegFlag) {
		logger.debug("unregisterConsole() - consoleHostName=" + consoleHostName + ", force=" + forceUnRegFlag);
		// A new ConsoleRegistration serves each call, and its code is returned unchanged.
		int result = new ConsoleRegistration().removeEdge(consoleUUID, consoleHostName, forceUnRegFlag);
		logger.debug("unregisterConsole() - end, result=" + result);
		return result;
	}
}
