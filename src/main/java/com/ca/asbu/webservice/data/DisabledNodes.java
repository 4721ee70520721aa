/*
 * Paused state of one plan: its ID, whether the whole plan is disabled, and the IDs of its
 * disabled nodes; DisabledPlan keys these records by planID.
 */
package com.ca.asbu.webservice.data;

import java.util.ArrayList;
import java.util.List;

public class DisabledNodes {
	private String planID;
	private boolean disablePlan;
	private List<String> disabledNodes;

	public String getplanID() {
		return planID;
	}

	public void setplanID(String planID) {
		this.planID = planID;
	}

	public boolean isDisablePlan() {
		return disablePlan;
	}

	public void setDisablePlan(boolean disablePlan) {
		this.disablePlan = disablePlan;
	}

	/**
	 * The list is created empty on first read, so callers can add node IDs without a null check.
	 */
	public List<String> getDisabledNodes() {
		if (disabledNodes == null) {
			disabledNodes = new ArrayList<String>();
		}
		return disabledNodes;
	}

	public void setDisabledNodes(List<String> disabledNodes) {
		this.disabledNodes = disabledNodes;
	}
}
