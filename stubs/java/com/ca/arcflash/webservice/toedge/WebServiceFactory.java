/* Replacement for the UDP library's console web service factory: only marks the place of the
 * console's WSDL (EdgeServiceImpl.wsdl lies beside it) (stubs/) */
package com.ca.arcflash.webservice.toedge;

public class WebServiceFactory {
}
