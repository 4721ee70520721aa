/* Replacement for the UDP library's listener event: who a report comes from (this server or a
 * recovery point server) and that server's uuid (stubs/) */
package com.ca.arcflash.listener.service.event;

public class FlashEvent {

	public enum Source {
		ASBU, RPS
	}

	private Source source;
	private String serverUuid;

	public FlashEvent() {
	}

	public FlashEvent(Source source, String serverUuid) {
		this.source = source;
		this.serverUuid = serverUuid;
	}

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}

	public String getServerUuid() {
		return serverUuid;
	}

	public void setServerUuid(String serverUuid) {
		this.serverUuid = serverUuid;
	}

	@Override
	public String toString() {
		return "FlashEvent[source=" + source + ", serverUuid=" + serverUuid + "]";
	}
}
