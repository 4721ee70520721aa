/* Replacement for the UDP library's job history report: the text of a job history file of this
 * server, for the listeners of one kind (stubs/) */
package com.ca.arcflash.listener.service.event;

import com.ca.arcflash.webservice.data.listener.FlashListenerInfo.ListenerType;

public class JobHistoryArg {

	private String serverUuid;
	private ListenerType listenerType;
	private String jobHistoryText;

	public JobHistoryArg() {
	}

	public JobHistoryArg(String serverUuid, ListenerType listenerType, String jobHistoryText) {
		this.serverUuid = serverUuid;
		this.listenerType = listenerType;
		this.jobHistoryText = jobHistoryText;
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

	public String getJobHistoryText() {
		return jobHistoryText;
	}

	public void setJobHistoryText(String jobHistoryText) {
		this.jobHistoryText = jobHistoryText;
	}

	@Override
	public String toString() {
		return "JobHistoryArg[serverUuid=" + serverUuid + ", listenerType=" + listenerType
				+ ", jobHistoryText length=" + (jobHistoryText == null ? 0 : jobHistoryText.length()) + "]";
	}
}
