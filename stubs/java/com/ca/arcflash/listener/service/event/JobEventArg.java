/* Replacement for the UDP library's job monitor report: a job's monitor with the server, plan and
 * virtual machine it belongs to, as delivered to the console's listeners (stubs/) */
package com.ca.arcflash.listener.service.event;

import com.ca.arcflash.webservice.data.FlashJobMonitor;

public class JobEventArg {

	private String serverUuid;
	private FlashJobMonitor jobMonitor;
	private String policyId;
	private String vmInstanceUuid;
	private String runningServerUuid;
	private boolean runningOnRPS;

	public JobEventArg() {
	}

	public JobEventArg(String serverUuid, FlashJobMonitor jobMonitor, String policyId) {
		this.serverUuid = serverUuid;
		this.jobMonitor = jobMonitor;
		this.policyId = policyId;
	}

	public String getServerUuid() {
		return serverUuid;
	}

	public void setServerUuid(String serverUuid) {
		this.serverUuid = serverUuid;
	}

	public FlashJobMonitor getJobMonitor() {
		return jobMonitor;
	}

	public void setJobMonitor(FlashJobMonitor jobMonitor) {
		this.jobMonitor = jobMonitor;
	}

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public String getVmInstanceUuid() {
		return vmInstanceUuid;
	}

	public void setVmInstanceUuid(String vmInstanceUuid) {
		this.vmInstanceUuid = vmInstanceUuid;
	}

	public String getRunningServerUuid() {
		return runningServerUuid;
	}

	public void setRunningServerUuid(String runningServerUuid) {
		this.runningServerUuid = runningServerUuid;
	}

	public boolean isRunningOnRPS() {
		return runningOnRPS;
	}

	public void setRunningOnRPS(boolean runningOnRPS) {
		this.runningOnRPS = runningOnRPS;
	}

	@Override
	public String toString() {
		return "JobEventArg[serverUuid=" + serverUuid + ", policyId=" + policyId + ", vmInstanceUuid="
				+ vmInstanceUuid + ", runningServerUuid=" + runningServerUuid + ", runningOnRPS=" + runningOnRPS
				+ ", jobMonitor=" + jobMonitor + "]";
	}
}
