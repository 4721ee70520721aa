/*
 * Settings of one archive-to-tape task: the plan and version UUIDs, the task and policy IDs, a
 * disabled flag, the source nodes, the chosen recovery points and a weekly schedule.
 * @XmlRootElement lets JAXB write and read it as a whole XML document.
 */
package com.ca.asbu.webservice.data.archive2tape.cfg;

import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSourceConfig;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ArchiveConfig {
	private String planGlobalUUID;
	private String planVersionUUID;
	private String archiveToTapeTaskId;
	private String policyId;
	private boolean disabled;
	private ArchiveJobSourceConfig selectedNodes;
	private ArchiveSourceItems selectedRecPoints;
	private ArchiveSchedule schedule;

	public String getPlanGlobalUUID() {
		return planGlobalUUID;
	}

	public void setPlanGlobalUUID(String planGlobalUUID) {
		this.planGlobalUUID = planGlobalUUID;
	}

	public String getPlanVersionUUID() {
		return planVersionUUID;
	}

	public void setPlanVersionUUID(String planVersionUUID) {
		this.planVersionUUID = planVersionUUID;
	}

	public String getArchiveToTapeTaskId() {
		return archiveToTapeTaskId;
	}

	public void setArchiveToTapeTaskId(String archiveToTapeTaskId) {
		this.archiveToTapeTaskId = archiveToTapeTaskId;
	}

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	/**
	 * disabled defaults to false, so a config read without this element counts as enabled.
	 */
	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public ArchiveJobSourceConfig getSelectedNodes() {
		return selectedNodes;
	}

	public void setSelectedNodes(ArchiveJobSourceConfig selectedNodes) {
		this.selectedNodes = selectedNodes;
	}

	public ArchiveSourceItems getSelectedRecPoints() {
		return selectedRecPoints;
	}

	public void setSelectedRecPoints(ArchiveSourceItems selectedRecPoints) {
		this.selectedRecPoints = selectedRecPoints;
	}

	/**
	 * The schedule is created empty on first read, so this getter never returns null and callers
	 * can add day items directly; selectedNodes and selectedRecPoints have no such default and may
	 * be null.
	 */
	public ArchiveSchedule getSchedule() {
		if (schedule == null) {
			schedule = new ArchiveSchedule();
		}
		return schedule;
	}

	public void setSchedule(ArchiveSchedule schedule) {
		this.schedule = schedule;
	}
}
