/*
 * The source ArchiveJobSourceConfig uses for the SOURCETYPE_RPS_BACKUP kind: an RPSInfo plus a
 * list of agents.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

import java.util.ArrayList;
import java.util.List;

public class ArchiveSourceAgentToRPS {
	private RPSInfo rpsInfo;
	private List<ArchiveSourceAgentInfo> agentList;

	public RPSInfo getRpsInfo() {
		return rpsInfo;
	}

	public void setRpsInfo(RPSInfo rpsInfo) {
		this.rpsInfo = rpsInfo;
	}

	/**
	 * The agent list is created empty on first read, but rpsInfo has no default and stays null
	 * until it is set.
	 */
	public List<ArchiveSourceAgentInfo> getAgentList() {
		if (agentList == null) {
			agentList = new ArrayList<ArchiveSourceAgentInfo>();
		}
		return agentList;
	}

	public void setAgentList(List<ArchiveSourceAgentInfo> agentList) {
		this.agentList = agentList;
	}
}
