/*
 * Holds the address and login of a node: protocol, host name, port, user name and password.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

public class NodeInfo {
	private String protocol;
	private String hostName;
	private int port;
	private String userName;
	private String userPass;

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	@Override
	public String toString() {
		return protocol + "://" + hostName + ":" + port;
	}
}
