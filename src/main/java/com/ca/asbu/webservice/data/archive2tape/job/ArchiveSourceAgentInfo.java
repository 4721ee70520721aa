/*
 * An agent source node: NodeInfo's fields plus the agent's login ID and agent ID.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

public class ArchiveSourceAgentInfo extends NodeInfo {
	private String loginId;
	private String agentId;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}
}
