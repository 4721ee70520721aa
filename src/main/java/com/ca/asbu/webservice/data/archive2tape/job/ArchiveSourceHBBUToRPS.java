/*
 * Describes one archive source as an RPS server (rpsInfo) plus the VMs kept on it. getVmList never
 * returns null: it creates an empty list on first read for callers to add to.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

import java.util.ArrayList;
import java.util.List;

public class ArchiveSourceHBBUToRPS {
	private RPSInfo rpsInfo;
	private List<VMInfo> vmList;

	public RPSInfo getRpsInfo() {
		return rpsInfo;
	}

	public void setRpsInfo(RPSInfo rpsInfo) {
		this.rpsInfo = rpsInfo;
	}

	public List<VMInfo> getVmList() {
		if (vmList == null) {
			vmList = new ArrayList<VMInfo>();
		}
		return vmList;
	}

	public void setVmList(List<VMInfo> vmList) {
		this.vmList = vmList;
	}
}
