/* Replacement for the recovery point server's agent sessions: one agent and its backup sessions
 * that can be archived to tape (stubs/) */
package com.ca.arcflash.rps.webservice.data.asbu;

import com.ca.arcflash.webservice.data.archive2tape.ArchiveJobSession;

import java.util.ArrayList;
import java.util.List;

public class AgentSession {

	private String agentId;
	private List<ArchiveJobSession> sessions;

	public AgentSession() {
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public List<ArchiveJobSession> getSessions() {
		if (sessions == null) {
			sessions = new ArrayList<ArchiveJobSession>();
		}
		return sessions;
	}

	public void setSessions(List<ArchiveJobSession> sessions) {
		this.sessions = sessions;
	}
}
