/* Replacement for the recovery point server's session answer: the sessions it holds, plan by
 * plan (stubs/) */
package com.ca.arcflash.rps.webservice.data.asbu;

import java.util.ArrayList;
import java.util.List;

public class RPSSession {

	private List<PlanSession> planSessions;

	public RPSSession() {
	}

	public List<PlanSession> getPlanSessions() {
		if (planSessions == null) {
			planSessions = new ArrayList<PlanSession>();
		}
		return planSessions;
	}

	public void setPlanSessions(List<PlanSession> planSessions) {
		this.planSessions = planSessions;
	}
}
