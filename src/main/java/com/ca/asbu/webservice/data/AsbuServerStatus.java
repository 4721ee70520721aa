/*
 * Plain holder for a server status result: an integer return value, a status string and a message
 * string, set and read without checks.
 */
package com.ca.asbu.webservice.data;

public class AsbuServerStatus {
	private int returnVal;
	private String statusString;
	private String msgString;

	public int getReturnVal() {
		return returnVal;
	}

	public void setReturnVal(int returnVal) {
		this.returnVal = returnVal;
	}

	public String getStatusString() {
		return statusString;
	}

	public void setStatusString(String statusString) {
		this.statusString = statusString;
	}

	public String getMsgString() {
		return msgString;
	}

	public void setMsgString(String msgString) {
		this.msgString = msgString;
	}
}
