/*
 * One archive-to-tape job: it names the plan by its global and version UUIDs plus a task ID, and
 * carries the task's ArchiveConfig and the job's own source configuration.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveConfig;

public class ArchiveJob {
	private String planGlobalUUID;
	private String planVersionUUID;
	private String taskId;
	private ArchiveConfig archiveConfig;
	/**
	 * jobSource is separate from archiveConfig's selectedNodes, though both have the type
	 * ArchiveJobSourceConfig; nothing here keeps them in step.
	 */
	private ArchiveJobSourceConfig jobSource;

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

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public ArchiveConfig getArchiveConfig() {
		return archiveConfig;
	}

	public void setArchiveConfig(ArchiveConfig archiveConfig) {
		this.archiveConfig = archiveConfig;
	}

	public ArchiveJobSourceConfig getJobSource() {
		return jobSource;
	}

	public void setJobSource(ArchiveJobSourceConfig jobSource) {
		this.jobSource = jobSource;
	}
}
