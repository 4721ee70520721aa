/* Replacement for the UDP library's registration store of a backup server: the registration store
 * whose removal deletes the registration file (stubs/) */
package com.ca.arcflash.webservice.edge.d2dreg;

import java.io.File;

import org.apache.log4j.Logger;

public abstract class D2DEdgeRegistration extends BaseEdgeRegistration {

	private static final Logger logger = Logger.getLogger(D2DEdgeRegistration.class);

	@Override
	protected void removeConfig() {
		File file = getRegConfigFile();
		if (file != null && file.exists() && !file.delete()) {
			logger.error("Failed to remove " + file);
		}
	}
}
