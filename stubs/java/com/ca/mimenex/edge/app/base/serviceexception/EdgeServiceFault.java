/* Replacement for the console's service fault: the checked SOAP fault the console answers with when
 * it refuses a call (stubs/) */
package com.ca.mimenex.edge.app.base.serviceexception;

import javax.xml.ws.WebFault;

@WebFault(name = "EdgeServiceFault", targetNamespace = "http://webservice.edge.mimenex.ca.com/")
public class EdgeServiceFault extends Exception {

	private static final long serialVersionUID = 1L;

	public EdgeServiceFault(String message) {
		super(message);
	}
}
