/* Replacement for the recovery point server's data store states: the overall status values a data
 * store reports (stubs/) */
package com.ca.arcflash.rps.webservice.data.datastore;

public enum DataStoreRunningState {
	RUNNING(1), STARTING(2), ABNORMAL_RESTORE_ONLY(3), STOPPED(4);

	private final long value;

	private DataStoreRunningState(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}
}
