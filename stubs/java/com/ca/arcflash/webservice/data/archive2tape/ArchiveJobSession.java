/* Replacement for the UDP library's archive job session: one backup session of an agent that the
 * recovery point server offers for archiving to tape (stubs/) */
package com.ca.arcflash.webservice.data.archive2tape;

public class ArchiveJobSession {

	private int schedueType;
	private long sessionId;
	private long sessionTime;

	public ArchiveJobSession() {
	}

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
}
