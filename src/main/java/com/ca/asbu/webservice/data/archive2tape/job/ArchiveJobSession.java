/*
 * One entry in ArchiveJobTriggerAgent's session list: an integer schedule type, plus a session ID
 * and a session time, both longs.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

public class ArchiveJobSession {
	private int schedueType;
	private long sessionId;
	private long sessionTime;

	public int getSchedueType() {
		return schedueType;
	}

	public void setSchedueType(int schedueType) {
		this.schedueType = schedueType;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public long getSessionTime() {
		return sessionTime;
	}

	public void setSessionTime(long sessionTime) {
		this.sessionTime = sessionTime;
	}

	/**
	 * Prints all three fields, so ArchiveJobTriggerAgent.toString shows each session when it
	 * prints its list.
	 */
	@Override
	public String toString() {
		return "ArchiveJobSession [schedueType=" + schedueType + ", sessionId=" + sessionId
				+ ", sessionTime=" + sessionTime + "]";
	}
}
