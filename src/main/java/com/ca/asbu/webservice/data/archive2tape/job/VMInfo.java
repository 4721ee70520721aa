/*
 * Identifies one VM by two separate string IDs, instanceUUID and uuid, and is listed inside the
 * HBBU archive sources.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

public class VMInfo {
	private String instanceUUID;
	private String uuid;

	public String getInstanceUUID() {
		return instanceUUID;
	}

	public void setInstanceUUID(String instanceUUID) {
		this.instanceUUID = instanceUUID;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
