/*
 * Describes one archive source as a proxy node (proxyInfo) plus the VMs it serves. getVmList
 * creates an empty list on first read, so callers can add to it without a null check.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

import java.util.ArrayList;
import java.util.List;

public class ArchiveSourceHBBUToAgentProxy {
	private NodeInfo proxyInfo;
	private List<VMInfo> vmList;

	public NodeInfo getProxyInfo() {
		return proxyInfo;
	}

	public void setProxyInfo(NodeInfo proxyInfo) {
		this.proxyInfo = proxyInfo;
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
