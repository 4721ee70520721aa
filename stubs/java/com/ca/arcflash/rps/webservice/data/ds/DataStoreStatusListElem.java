/* Replacement for the recovery point server's data store status entry: a data store and its
 * status (stubs/) */
package com.ca.arcflash.rps.webservice.data.ds;

public class DataStoreStatusListElem {

	private String dataStoreUUID;
	private DataStoreStatus dataStoreStatus;

	public DataStoreStatusListElem() {
	}

	public String getDataStoreUUID() {
		return dataStoreUUID;
	}

	public void setDataStoreUUID(String dataStoreUUID) {
		this.dataStoreUUID = dataStoreUUID;
	}

	public DataStoreStatus getDataStoreStatus() {
		return dataStoreStatus;
	}

	public void setDataStoreStatus(DataStoreStatus dataStoreStatus) {
		this.dataStoreStatus = dataStoreStatus;
	}
}
