/*
 * Builds SOAPFaultException objects from a message, a fault code and an optional fault actor,
 * using the SAAJ SOAPFactory. The overloads fill in DEFAULT_FAULT_CODE and can attach a cause.
 */
package com.mimenex.asbu.webservice;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.soap.SOAPFaultException;

public class AxisFault {

	/**
	 * Default fault code.
	 */
	public static final String DEFAULT_FAULT_CODE = "ServerCode";

	/**
	 * A null message becomes an empty fault string. A null code or actor leaves the factory's
	 * default unset. On SOAPException the stack trace is printed and the exception is still built.
	 */
	public static SOAPFaultException fromAxisFault(String message,
			String faultcode, String argu) {
		SOAPFault soapFault = null;
		try {
			SOAPFactory fac = SOAPFactory.newInstance();
			soapFault = fac.createFault();
			if (faultcode != null) {
				soapFault.setFaultCode(faultcode);
			}
			String messg = message;
			if (messg == null) {
				messg = "";
			}
			soapFault.setFaultString(messg);
			if (argu != null) {

				soapFault.setFaultActor(argu);
			}
		} catch (SOAPException e) {
			e.printStackTrace();
		}
		return new SOAPFaultException(soapFault);

	}

	public static SOAPFaultException fromAxisFault(String message,
			String faultcode) {
		return fromAxisFault(message, faultcode, null);
	}

	public static SOAPFaultException fromAxisFault(String message) {
		return fromAxisFault(message, DEFAULT_FAULT_CODE);
	}

	/**
	 * initCause is called only when no cause is set yet, because initCause throws
	 * IllegalStateException if a cause already exists.
	 */
	public static SOAPFaultException fromAxisFault(String message,
			Throwable cause) {
		SOAPFaultException fromAxisFault = fromAxisFault(message,
				DEFAULT_FAULT_CODE);
		if (fromAxisFault.getCause() == null) {
			fromAxisFault.initCause(cause);
		}
		return fromAxisFault;
	}

}
