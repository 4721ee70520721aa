/*
 * Offers one static helper that closes a Closeable, returning at once on null and logging an
 * IOException at debug level instead of throwing it.
 */
package com.ca.asbu.webservice.util;

import java.io.Closeable;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ServiceUtils {
	
	private static final Logger logger = Logger.getLogger(ServiceUtils.class);
	
	/**
	 * close a resource quietly
	 * 
	 * @param resource : may be null
	 */
	public static void closeResource(Closeable resource) {
		if (resource == null) {
			return;
		}
		
		try {
			resource.close();
		} catch (IOException e) {
			logger.debug("closeResource() - " + e.getMessage());
		}
	}
}
