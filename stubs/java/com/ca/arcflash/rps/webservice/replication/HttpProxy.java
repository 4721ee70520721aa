/* Replacement for the UDP library's proxy server setting: where the proxy listens and the account
 * it may ask for (stubs/) */
package com.ca.arcflash.rps.webservice.replication;

public class HttpProxy {

	private String proxyHost;
	private int proxyPort;
	private String proxyUsername;
	private String proxyPassword;
	private boolean proxyRequiresAuth;

	public HttpProxy(String proxyHost, int proxyPort, String proxyUsername, String proxyPassword) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUsername = proxyUsername;
		this.proxyPassword = proxyPassword;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public String getProxyUsername() {
		return proxyUsername;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public boolean isProxyRequiresAuth() {
		return proxyRequiresAuth;
	}

	public void setProxyRequiresAuth(boolean proxyRequiresAuth) {
		this.proxyRequiresAuth = proxyRequiresAuth;
	}

	@Override
	public String toString() {
		return "HttpProxy[" + proxyHost + ":" + proxyPort + ", auth=" + proxyRequiresAuth + "]";
	}
}
