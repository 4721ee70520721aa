package com.ca.asbu.webservice;

import com.mimenex.asbu.webservice.AxisFault;

import javax.xml.ws.soap.SOAPFaultException;

public class SOAPFaultUtil {
	
	/**
	 * create the SOAP fault the web service throws to its client
	 * 
	 * @param message : the fault string
	 * @param errorCode : the fault code, an ASBUServiceErrorCode or a backend error code
	 * @return
	 */
	public static SOAPFaultException creatSOAPFault(String message, String errorCode) {
		// Returns the fault and does not throw it, so callers write throw creatSOAPFault(...).
		return AxisFault.fromAxisFault(message, errorCode);
	}
}
