/* Replacement for the UDP library's recovery point server client factory: a client of the server at
 * protocol://host:port (stubs/) */
package com.ca.arcflash.rps.webservice;

public class RPSWebServiceFactory {

	private RPSWebServiceFactory() {
	}

	public static RPSWebServiceClientProxy getRPSService4D2D(String protocol, String host, int port) {
		return new RPSWebServiceClientProxy(protocol, host, port);
	}

	public static RPSWebServiceClientProxy getRPSService4RPS(String protocol, String host, int port) {
		return new RPSWebServiceClientProxy(protocol, host, port);
	}
}
