/* Replacement for the UDP library's job monitor: the state of one running job as it is reported to
 * the console's listeners and to the recovery point server (stubs/) */
package com.ca.arcflash.webservice.data;

public class FlashJobMonitor {

	private long jobId;
	private long jobType;
	private long jobStatus;
	private String d2dUuid;
	private String dataStoreUUID;
	private boolean finished;
	private String planUUID;

	public FlashJobMonitor() {
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public long getJobType() {
		return jobType;
	}

	public void setJobType(long jobType) {
		this.jobType = jobType;
	}

	public long getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(long jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getD2dUuid() {
		return d2dUuid;
	}

	public void setD2dUuid(String d2dUuid) {
		this.d2dUuid = d2dUuid;
	}

	public String getDataStoreUUID() {
		return dataStoreUUID;
	}

	public void setDataStoreUUID(String dataStoreUUID) {
		this.dataStoreUUID = dataStoreUUID;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public String getPlanUUID() {
		return planUUID;
	}

	public void setPlanUUID(String planUUID) {
		this.planUUID = planUUID;
	}

	@Override
	public String toString() {
		return "FlashJobMonitor[jobId=" + jobId + ", jobType=" + jobType + ", jobStatus=" + jobStatus
				+ ", d2dUuid=" + d2dUuid + ", dataStoreUUID=" + dataStoreUUID + ", finished=" + finished
				+ ", planUUID=" + planUUID + "]";
	}
}
