/* Replacement for the UDP library's log level monitor: a daemon thread that watches the log4j
 * properties file and, when it changes, applies the logger levels it names (the root logger and
 * log4j.logger.* entries); the appenders stay as the service set them up (stubs/) */
package com.ca.arcflash.service.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogLevelMonitor {

	private static final Logger logger = Logger.getLogger(LogLevelMonitor.class);

	private static final long CHECK_INTERVAL_MS = 30 * 1000;
	private static final String ROOT_LOGGER_KEY = "log4j.rootLogger";
	private static final String LOGGER_PREFIX = "log4j.logger.";

	private static Thread monitorThread;

	private LogLevelMonitor() {
	}

	public static synchronized void startMonitor(String folder, String fileName) {
		endMonitorLogLevel();
		final File file = new File(folder, fileName);
		monitorThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long lastModified = file.lastModified();
				while (!Thread.currentThread().isInterrupted()) {
					try {
						Thread.sleep(CHECK_INTERVAL_MS);
					} catch (InterruptedException e) {
						break;
					}
					long modified = file.lastModified();
					if (modified != 0 && modified != lastModified) {
						lastModified = modified;
						applyLevels(file);
					}
				}
			}
		}, "LogLevelMonitor");
		monitorThread.setDaemon(true);
		monitorThread.start();
		logger.info("Watching log levels in " + file);
	}

	public static synchronized void endMonitorLogLevel() {
		if (monitorThread != null) {
			monitorThread.interrupt();
			monitorThread = null;
		}
	}

	private static void applyLevels(File file) {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			props.load(in);
		} catch (Exception e) {
			logger.error("Failed to read " + file + ": " + e.getMessage());
			return;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		for (String key : props.stringPropertyNames()) {
			String levelName = props.getProperty(key).split(",", 2)[0].trim();
			if (ROOT_LOGGER_KEY.equals(key)) {
				if (levelName.length() > 0) {
					Logger root = Logger.getRootLogger();
					root.setLevel(Level.toLevel(levelName, root.getLevel()));
				}
			} else if (key.startsWith(LOGGER_PREFIX) && levelName.length() > 0) {
				Logger target = Logger.getLogger(key.substring(LOGGER_PREFIX.length()));
				if ("inherited".equalsIgnoreCase(levelName) || "null".equalsIgnoreCase(levelName)) {
					target.setLevel(null);
				} else {
					target.setLevel(Level.toLevel(levelName, target.getLevel()));
				}
			}
		}
		logger.info("Log levels reloaded from " + file);
	}
}
