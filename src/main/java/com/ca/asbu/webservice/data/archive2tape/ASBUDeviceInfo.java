/*
 * Plain holder pairing a device name with an integer group number, set and read through getters
 * and setters without checks.
 */
package com.ca.asbu.webservice.data.archive2tape;

public class ASBUDeviceInfo {
	private String deviceName;
	private int groupNumber;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(int groupNumber) {
		this.groupNumber = groupNumber;
	}
}
