package com.mimenex.asbu.webservice.service;

import com.ca.asbu.webservice.ASBUServiceErrorCode;

/**
 * Helpers that build ServiceException objects. Each call returns a new exception for the caller to
 * throw.
 */
public class ServiceUtil {
	
	/**
	 * Creates a service exception with an empty message.
	 * @param errorCode
	 * @return
	 */
	public static ServiceException createServiceException ( String errorCode  ){
		return new ServiceException( "", errorCode ); 
	}
	
	/**
	 * Creates a service exception with the given message.
	 * @param message
	 * @param errorCode
	 * @return
	 */
	public static ServiceException createServiceException ( String message ,  String errorCode  ){
		return new ServiceException( message, errorCode ); 
	}

	
	/**
	 * Create an internal error for unexpected error like Exception/RuntimeException.
	 * 
	 * @return
	 */
	public static ServiceException createInternalError(){
		// Uses the generic error code and an empty message.
		return createServiceException( ASBUServiceErrorCode.Common_ErrorOccursInService );
	}



}
