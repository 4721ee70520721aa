/*
 * Plain holder for a media item: its name, serial number and group number. The fields start as
 * null and zero and are set and read without checks.
 */
package com.ca.asbu.webservice.data.archive2tape;

public class ASBUMediaInfo {
	private String mediaName;
	private String serialNumber;
	private int groupNumber;

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(int groupNumber) {
		this.groupNumber = groupNumber;
	}
}
