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

	private static final long serialVersionUID = 1L;

	public static SOAPFaultException fromAxisFault(String message,
			String faultcode, String argu) {
		SOAPFault soapFault = null;
		try {
			SOAPFactory fac = SOAPFactory.newInstance();
			soapFault = fac.createFault();
			String localPart = faultcode;
			if (localPart != null) {
				soapFault.setFaultCode(localPart);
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
		SOAPFaultException jf = new SOAPFaultException(soapFault);
		return jf;

	}

	public static SOAPFaultException fromAxisFault(String message,
			String faultcode) {
		return fromAxisFault(message, faultcode, null);
	}

	public static SOAPFaultException fromAxisFault(String message) {
		return fromAxisFault(message, DEFAULT_FAULT_CODE);
	}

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
