package com.mimenex.asbu.webservice.service;

/**
 * The checked exception of this web service: a message and one of the
 * ASBUServiceErrorCode codes, with the arguments of that code's message.
 */
public class ServiceException extends Exception {

	/**
	 * Fixed so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String errorCode;

	private Object[] multipleArguments;

	/**
	 * The code is kept as given, null included.
	 */
	public ServiceException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * The arguments of the error code's message, null when it takes none.
	 * @return
	 */
	public Object[] getMultipleArguments() {
		return multipleArguments;
	}
}
