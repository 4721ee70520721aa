/*
 * One selected recovery point source: a node ID, a session path, an integer source type and a
 * configTime held as a long.
 */
package com.ca.asbu.webservice.data.archive2tape.cfg;

public class ArchiveSourceItem {
	/**
	 * ArchiveUtils.isArchiveSourceChanged ignores this field, so a new configTime alone does not
	 * count as a change.
	 */
	private long configTime;
	private String nodeId;
	private String sessionPath;
	private int sourceType;

	public long getConfigTime() {
		return configTime;
	}

	public void setConfigTime(long configTime) {
		this.configTime = configTime;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getSessionPath() {
		return sessionPath;
	}

	public void setSessionPath(String sessionPath) {
		this.sessionPath = sessionPath;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
}
