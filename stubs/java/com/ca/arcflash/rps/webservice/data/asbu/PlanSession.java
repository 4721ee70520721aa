/* Replacement for the recovery point server's plan sessions: the agents of one plan and their
 * sessions (stubs/) */
package com.ca.arcflash.rps.webservice.data.asbu;

import java.util.ArrayList;
import java.util.List;

public class PlanSession {

	private String planId;
	private List<AgentSession> agentSessions;

	public PlanSession() {
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public List<AgentSession> getAgentSessions() {
		if (agentSessions == null) {
			agentSessions = new ArrayList<AgentSession>();
		}
		return agentSessions;
	}

	public void setAgentSessions(List<AgentSession> agentSessions) {
		this.agentSessions = agentSessions;
	}
}
