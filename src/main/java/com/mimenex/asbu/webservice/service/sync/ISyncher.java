/*
 * A single synchronization pass, with no arguments and no result.
 */
package com.mimenex.asbu.webservice.service.sync;

public interface ISyncher {
	
	public void doSync();
}
