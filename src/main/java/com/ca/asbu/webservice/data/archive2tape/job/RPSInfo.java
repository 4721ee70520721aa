/*
 * Holds the address and login of an RPS server, as NodeInfo does, plus its rpsId and dataStoreId.
 * toString formats the address the same way and leaves out both IDs and the login.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

public class RPSInfo {
	private String protocol;
	private String hostName;
	private int port;
	private String userName;
	private String userPass;
	private String rpsId;
	private String dataStoreId;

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

	/**
	 * Named getRPSId/setRPSId, so JavaBeans tooling sees the property as RPSId rather than rpsId,
	 * because two leading capitals keep the name as written.
	 */
	public String getRPSId() {
		return rpsId;
	}

	public void setRPSId(String rpsId) {
		this.rpsId = rpsId;
	}

	public String getDataStoreId() {
		return dataStoreId;
	}

	public void setDataStoreId(String dataStoreId) {
		this.dataStoreId = dataStoreId;
	}

	@Override
	public String toString() {
		return protocol + "://" + hostName + ":" + port;
	}
}
