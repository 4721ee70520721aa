/* Replacement for the UDP library's recovery point server client: the SOAP proxies of one server's
 * two service interfaces, made on first use from the WSDL the server publishes (stubs/) */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;

public class RPSWebServiceClientProxy {

	static final String RPS_NAMESPACE = "http://webservice.rps.arcflash.ca.com/";

	private final String protocol;
	private final String host;
	private final int port;
	private IRPSService4D2D serviceForD2D;
	private IRPSService4RPS serviceForRPS;

	RPSWebServiceClientProxy(String protocol, String host, int port) {
		this.protocol = protocol;
		this.host = host;
		this.port = port;
	}

	public synchronized IRPSService4D2D getServiceForD2D() {
		if (serviceForD2D == null) {
			serviceForD2D = createPort("RPSService4D2D", IRPSService4D2D.class);
		}
		return serviceForD2D;
	}

	public synchronized IRPSService4RPS getServiceForRPS() {
		if (serviceForRPS == null) {
			serviceForRPS = createPort("RPSService4RPS", IRPSService4RPS.class);
		}
		return serviceForRPS;
	}

	/* the server describes its service at <address>?wsdl (service <name>, port <name>Port); the JAX-WS
	 * runtime makes a typed proxy only from a WSDL, so it is read from there on first use */
	private <T> T createPort(String serviceName, Class<T> sei) {
		QName serviceQName = new QName(RPS_NAMESPACE, serviceName);
		QName portQName = new QName(RPS_NAMESPACE, serviceName + "Port");
		String address = protocol + "://" + host + ":" + port + "/WebServiceImpl/services/" + serviceName;

		URL wsdl;
		try {
			wsdl = new URL(address + "?wsdl");
		} catch (MalformedURLException e) {
			throw new WebServiceException("Bad recovery point server address " + address, e);
		}
		Service service = Service.create(wsdl, serviceQName);
		T proxy = service.getPort(portQName, sei);
		Map<String, Object> rc = ((BindingProvider) proxy).getRequestContext();
		rc.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, Boolean.TRUE);
		rc.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
		return proxy;
	}

	@Override
	public String toString() {
		return "RPSWebServiceClientProxy[" + protocol + "://" + host + ":" + port + "]";
	}
}
