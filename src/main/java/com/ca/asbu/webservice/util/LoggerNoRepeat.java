package com.ca.asbu.webservice.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A logger for the loops that run every few seconds: it logs a message only when
 * it differs from the last message it logged at that level.
 */
public class LoggerNoRepeat {
	
	private final Logger logger;
	
	/**
	 * Each level remembers its own last message, so the same text at info and then at error is
	 * logged both times.
	 */
	private String lastDebug = null;
	private String lastInfo = null;
	private String lastError = null;
	
	public LoggerNoRepeat(Logger logger) {
		this.logger = logger;
	}
	
	public Logger getLogger() {
		return logger;
	}
	
	public synchronized void debug(String message) {
		// The last message changes only when the level is enabled. A message is dropped only if it
		// equals the last one actually logged at that level.
		if (logger.isDebugEnabled() && !same(message, lastDebug)) {
			lastDebug = message;
			logger.debug(message);
		}
	}
	
	public synchronized void info(String message) {
		if (logger.isInfoEnabled() && !same(message, lastInfo)) {
			lastInfo = message;
			logger.info(message);
		}
	}
	
	public synchronized void error(String message) {
		if (logger.isEnabledFor(Level.ERROR) && !same(message, lastError)) {
			lastError = message;
			logger.error(message);
		}
	}
	
	public synchronized void error(String message, Throwable t) {
		// The key includes the throwable's text, so the same message with another exception is
		// logged again. Both error methods share lastError.
		String text = message + (t == null ? "" : " " + t);
		if (logger.isEnabledFor(Level.ERROR) && !same(text, lastError)) {
			lastError = text;
			logger.error(message, t);
		}
	}
	
	private static boolean same(String message, String last) {
		// Two nulls count as the same, so repeated null messages log once.
		return message == null ? last == null : message.equals(last);
	}
}
