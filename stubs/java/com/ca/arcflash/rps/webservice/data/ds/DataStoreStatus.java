/* Replacement for the recovery point server's data store status: its overall state, one of the
 * DataStoreRunningState values (stubs/) */
package com.ca.arcflash.rps.webservice.data.ds;

public class DataStoreStatus {

	private long overallStatus;

	public DataStoreStatus() {
	}

	public long getOverallStatus() {
		return overallStatus;
	}

	public void setOverallStatus(long overallStatus) {
		this.overallStatus = overallStatus;
	}
}
