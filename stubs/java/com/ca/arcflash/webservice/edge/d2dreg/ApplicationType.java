/* Replacement for the UDP library's registration kinds: which kind of console a server is
 * registered to (stubs/) */
package com.ca.arcflash.webservice.edge.d2dreg;

public enum ApplicationType {
	CentralManagement
}
