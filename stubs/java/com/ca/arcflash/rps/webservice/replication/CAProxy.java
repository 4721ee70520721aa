/* Replacement for the UDP library's proxy rule: connections to the target host go through the proxy
 * server, spoken to as the proxy type says (stubs/) */
package com.ca.arcflash.rps.webservice.replication;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class CAProxy {

	private String targetHost;
	private Proxy.Type proxyType = Proxy.Type.HTTP;
	private HttpProxy httpProxy;

	public String getTargetHost() {
		return targetHost;
	}

	public void setTargetHost(String targetHost) {
		this.targetHost = targetHost;
	}

	public Proxy.Type getProxyType() {
		return proxyType;
	}

	public void setProxyType(Proxy.Type proxyType) {
		this.proxyType = proxyType;
	}

	public HttpProxy getHttpProxy() {
		return httpProxy;
	}

	public void setHttpProxy(HttpProxy httpProxy) {
		this.httpProxy = httpProxy;
	}

	/* the java.net form of the rule's proxy */
	Proxy toProxy() {
		if (httpProxy == null || proxyType == null || proxyType == Proxy.Type.DIRECT) {
			return Proxy.NO_PROXY;
		}
		return new Proxy(proxyType, InetSocketAddress.createUnresolved(httpProxy.getProxyHost(),
				httpProxy.getProxyPort()));
	}

	@Override
	public String toString() {
		return "CAProxy[targetHost=" + targetHost + ", proxyType=" + proxyType + ", httpProxy=" + httpProxy + "]";
	}
}
