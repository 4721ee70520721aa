/* Replacement for the UDP library's service exception: the checked error that the native calls
 * throw, carrying a message and an error code (stubs/) */
package com.ca.arcflash.webservice.service;

public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public ServiceException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
