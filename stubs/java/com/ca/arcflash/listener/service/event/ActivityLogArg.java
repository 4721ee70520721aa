/* Replacement for the UDP library's activity log report: the text of an activity log file of this
 * server, for the listeners of one kind (stubs/) */
package com.ca.arcflash.listener.service.event;

import com.ca.arcflash.webservice.data.listener.FlashListenerInfo.ListenerType;

public class ActivityLogArg {

	private String serverUuid;
	private ListenerType listenerType;
	private String logText;
	private String vmInstanceUuid;

	public ActivityLogArg() {
	}

	public ActivityLogArg(String serverUuid, ListenerType listenerType, String logText) {
		this.serverUuid = serverUuid;
		this.listenerType = listenerType;
		this.logText = logText;
	}

	public String getServerUuid() {
		return serverUuid;
	}

	public void setServerUuid(String serverUuid) {
		this.serverUuid = serverUuid;
	}

	public ListenerType getListenerType() {
		return listenerType;
	}

	public void setListenerType(ListenerType listenerType) {
		this.listenerType = listenerType;
	}

	public String getLogText() {
		return logText;
	}

	public void setLogText(String logText) {
		this.logText = logText;
	}

	public String getVmInstanceUuid() {
		return vmInstanceUuid;
	}

	public void setVmInstanceUuid(String vmInstanceUuid) {
		this.vmInstanceUuid = vmInstanceUuid;
	}

	@Override
	public String toString() {
		return "ActivityLogArg[serverUuid=" + serverUuid + ", listenerType=" + listenerType + ", vmInstanceUuid="
				+ vmInstanceUuid + ", logText length=" + (logText == null ? 0 : logText.length()) + "]";
	}
}
