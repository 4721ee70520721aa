/*
 * Names an agent by ID together with the sessions listed for it.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

import java.util.ArrayList;
import java.util.List;

public class ArchiveJobTriggerAgent {
	private String agentId;
	private List<ArchiveJobSession> sessionInfo;

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	/**
	 * Created empty on first read; toString prints sessionInfo directly, so it shows null until
	 * the getter or setter has set the list.
	 */
	public List<ArchiveJobSession> getSessionInfo() {
		if (sessionInfo == null) {
			sessionInfo = new ArrayList<ArchiveJobSession>();
		}
		return sessionInfo;
	}

	public void setSessionInfo(List<ArchiveJobSession> sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	@Override
	public String toString() {
		return "ArchiveJobTriggerAgent [agentId=" + agentId + ", sessionInfo=" + sessionInfo + "]";
	}
}
