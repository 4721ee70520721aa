/* Replacement for the UDP library's proxy selector: while proxy rules are registered it is the
 * default java.net.ProxySelector and sends connections to a rule's target host through the rule's
 * proxy (answering the proxy's account when it asks); other connections go as before (stubs/) */
package com.ca.arcflash.rps.webservice.replication;

import java.io.IOException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class CAProxySelector extends ProxySelector {

	private static final Logger logger = Logger.getLogger(CAProxySelector.class);

	private static final CAProxySelector instance = new CAProxySelector();

	private final List<CAProxy> proxies = new CopyOnWriteArrayList<CAProxy>();
	private volatile ProxySelector previousSelector;
	private Authenticator previousAuthenticator;
	private boolean installed;

	/* answers a registered proxy's account when that proxy asks for it */
	private final Authenticator authenticator = new Authenticator() {
		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			for (CAProxy rule : proxies) {
				HttpProxy proxy = rule.getHttpProxy();
				if (proxy != null && proxy.isProxyRequiresAuth() && proxy.getProxyUsername() != null
						&& proxy.getProxyPort() == getRequestingPort()
						&& proxy.getProxyHost() != null && proxy.getProxyHost().equalsIgnoreCase(getRequestingHost())) {
					String password = proxy.getProxyPassword() == null ? "" : proxy.getProxyPassword();
					return new PasswordAuthentication(proxy.getProxyUsername(), password.toCharArray());
				}
			}
			Authenticator previous = previousAuthenticator;
			if (previous == null) {
				return null;
			}
			return previous.requestPasswordAuthenticationInstance(getRequestingHost(), getRequestingSite(),
					getRequestingPort(), getRequestingProtocol(), getRequestingPrompt(), getRequestingScheme(),
					getRequestingURL(), getRequestorType());
		}
	};

	private CAProxySelector() {
	}

	public static CAProxySelector getInstance() {
		return instance;
	}

	public synchronized void registryProxy(CAProxy proxy) {
		if (proxy == null || proxy.getTargetHost() == null || proxy.getHttpProxy() == null) {
			logger.warn("Incomplete proxy rule not registered: " + proxy);
			return;
		}
		proxies.add(0, proxy);
		if (!installed) {
			previousSelector = ProxySelector.getDefault();
			previousAuthenticator = Authenticator.getDefault();
			ProxySelector.setDefault(this);
			Authenticator.setDefault(authenticator);
			installed = true;
		}
		logger.debug("Proxy rule registered: " + proxy);
	}

	public synchronized void unRegistryProxy(CAProxy proxy) {
		for (int i = 0; i < proxies.size(); i++) {
			if (proxies.get(i) == proxy) {
				proxies.remove(i);
				logger.debug("Proxy rule removed: " + proxy);
				break;
			}
		}
		if (installed && proxies.isEmpty()) {
			if (ProxySelector.getDefault() == this) {
				ProxySelector.setDefault(previousSelector);
			}
			if (Authenticator.getDefault() == authenticator) {
				Authenticator.setDefault(previousAuthenticator);
			}
			previousSelector = null;
			previousAuthenticator = null;
			installed = false;
		}
	}

	@Override
	public List<Proxy> select(URI uri) {
		if (uri == null) {
			throw new IllegalArgumentException("uri is null");
		}
		String host = uri.getHost();
		if (host != null) {
			for (CAProxy rule : proxies) {
				if (host.equalsIgnoreCase(rule.getTargetHost())) {
					return Collections.singletonList(rule.toProxy());
				}
			}
		}
		ProxySelector previous = previousSelector;
		if (previous != null) {
			return previous.select(uri);
		}
		return Collections.singletonList(Proxy.NO_PROXY);
	}

	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
		logger.warn("Connection to " + uri + " through " + sa + " failed: " + (ioe == null ? "" : ioe.getMessage()));
		ProxySelector previous = previousSelector;
		if (previous != null && uri != null && sa != null && ioe != null) {
			previous.connectFailed(uri, sa, ioe);
		}
	}
}
