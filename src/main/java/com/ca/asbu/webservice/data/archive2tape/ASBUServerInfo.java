/*
 * Plain holder for a server's name and an integer server type code, both set and read without
 * checks.
 */
package com.ca.asbu.webservice.data.archive2tape;

public class ASBUServerInfo {
	private String serverName;
	private int serverType;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getServerType() {
		return serverType;
	}

	public void setServerType(int serverType) {
		this.serverType = serverType;
	}
}
