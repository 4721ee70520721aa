/*
 * One log line of an alert: an integer level, a job ID, a time held as a long and the message
 * text.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

public class AlertInfoLogItem {
	private int level;
	/**
	 * Unlike AlertInfo's long jobNo, this job ID is an int.
	 */
	private int jobID;
	private long time;
	private String strLogMsg;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getJobID() {
		return jobID;
	}

	public void setJobID(int jobID) {
		this.jobID = jobID;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getStrLogMsg() {
		return strLogMsg;
	}

	public void setStrLogMsg(String strLogMsg) {
		this.strLogMsg = strLogMsg;
	}
}
