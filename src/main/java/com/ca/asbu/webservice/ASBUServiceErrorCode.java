package com.ca.asbu.webservice;

/**
 * The error codes the web service answers in its SOAP faults.
 * The message of each code is in the message bundle under the code itself.
 */
public class ASBUServiceErrorCode {
	
	/** an unexpected error occurred in the service */
	public static final String Common_ErrorOccursInService = "1000000001";
	
	/** the session has no connection ID any more: log in again */
	public static final String Common_ServiceSessionTimeout = "1000000002";
	
	/** the server is already registered to another console */
	public static final String Common_RegisterCPMAgain = "1000000003";
}
