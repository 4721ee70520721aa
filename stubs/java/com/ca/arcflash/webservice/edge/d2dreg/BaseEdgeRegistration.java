/* Replacement for the UDP library's console registration store: reads and writes the registration
 * record (RegConfigPM.xml in the folder a subclass names), the console uuid kept encrypted with the
 * subclass's cipher (stubs/) */
package com.ca.arcflash.webservice.edge.d2dreg;

import java.io.File;

import javax.xml.bind.JAXB;

import org.apache.log4j.Logger;

public abstract class BaseEdgeRegistration {

	private static final Logger logger = Logger.getLogger(BaseEdgeRegistration.class);

	public static final String REG_CONFIG_FILE = "RegConfigPM.xml";

	/* the folder that holds the registration file */
	protected abstract String getRegConfigFileName();

	protected abstract String decrypt(String dec);

	protected abstract String encrypt(String enc);

	/* forgets the registration */
	protected abstract void removeConfig();

	/* the registration file, null when the folder is not known */
	protected File getRegConfigFile() {
		String folder = getRegConfigFileName();
		if (folder == null || folder.length() == 0) {
			logger.error("The registration folder is not known");
			return null;
		}
		return new File(folder, REG_CONFIG_FILE);
	}

	/* the registration with the console uuid in plain text; null when there is none or it cannot be read */
	public EdgeRegInfo getEdgeRegInfo(ApplicationType appType) {
		File file = getRegConfigFile();
		if (file == null || !file.isFile()) {
			logger.debug("No registration file " + file);
			return null;
		}
		try {
			EdgeRegInfo info = JAXB.unmarshal(file, EdgeRegInfo.class);
			if (info != null && info.getEdgeUUID() != null && info.getEdgeUUID().length() > 0) {
				info.setEdgeUUID(decrypt(info.getEdgeUUID()));
			}
			return info;
		} catch (Exception e) {
			logger.error("Failed to read " + file + ": " + e.getMessage());
			return null;
		}
	}

	/* writes the registration, the console uuid encrypted; false when it cannot be written */
	protected boolean save(EdgeRegInfo info) {
		File file = getRegConfigFile();
		if (file == null) {
			return false;
		}
		try {
			File folder = file.getParentFile();
			if (folder != null && !folder.exists()) {
				folder.mkdirs();
			}
			EdgeRegInfo stored = new EdgeRegInfo();
			stored.setEdgeUUID(info.getEdgeUUID() == null ? null : encrypt(info.getEdgeUUID()));
			stored.setEdgeHostName(info.getEdgeHostName());
			stored.setEdgeWSDL(info.getEdgeWSDL());
			stored.setEdgeLocale(info.getEdgeLocale());
			stored.setPlanUUID(info.getPlanUUID());
			JAXB.marshal(stored, file);
			return true;
		} catch (Exception e) {
			logger.error("Failed to write " + file + ": " + e.getMessage());
			return false;
		}
	}
}
