package com.mimenex.asbu.webservice.archive2tape.agent.to;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

/**
 * Makes clients of the UDP agent's web service.
 */
public class AgentWebServiceFactory {
	private static final Logger logger = Logger.getLogger(AgentWebServiceFactory.class);

	private static final String AGENT_NAMESPACE = "http://webservice.agent.arcflash.ca.com/";
	private static final String AGENT_SERVICE_NAME = "AgentService";
	private static final String AGENT_PORT_NAME = "AgentServicePort";
	private static final String AGENT_SERVICE_PATH = "/WebServiceImpl/services/AgentService";

	/**
	 * A client of the agent at protocol://host:port; it keeps the HTTP session,
	 * so a login holds for the calls after it.
	 * 
	 * The JAX-WS runtime builds a proxy from a WSDL only, so the agent's own WSDL
	 * (its address + "?wsdl") is read here; the calls go to the address itself.
	 * @param protocol http or https
	 * @param host
	 * @param port
	 * @return
	 */
	public static IAgentService_V6 getAgentServiceV6(String protocol, String host, int port) {
		String address = protocol + "://" + host + ":" + port + AGENT_SERVICE_PATH;
		logger.debug("getAgentServiceV6() - " + address);

		URL wsdlURL;
		try {
			wsdlURL = new URL(address + "?wsdl");
		} catch (MalformedURLException e) {
			// Wrapped in the unchecked JAX-WS exception, so callers handle one exception type for
			// an unusable address.
			throw new WebServiceException("Invalid agent address: " + address, e);
		}

		// Reads the WSDL over the network, so an unreachable agent already fails at this call.
		Service service = Service.create(wsdlURL, new QName(AGENT_NAMESPACE, AGENT_SERVICE_NAME));
		IAgentService_V6 proxy = service.getPort(new QName(AGENT_NAMESPACE, AGENT_PORT_NAME), IAgentService_V6.class);

		Map<String, Object> rc = ((BindingProvider) proxy).getRequestContext();
		// Calls go to this address even if the WSDL names another endpoint.
		rc.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
		// Keeps the session cookie, so a login holds only for later calls on this same proxy; a
		// new proxy needs a new login.
		rc.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, Boolean.TRUE);
		return proxy;
	}
}
