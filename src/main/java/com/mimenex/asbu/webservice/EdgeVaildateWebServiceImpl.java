/*
 * Builds a JAX-WS client proxy to the Edge web service. GetEdgeVaildateProxy reads the
 * registration through an anonymous D2DEdgeRegistration whose config file lives under the ASBU
 * home path and whose secrets use native encrypt and decrypt. getEdgeService then builds the
 * service from the bundled WSDL, takes service and port names from the registered URL's last path
 * segment, and aims the endpoint at that URL without its query. replaceIfLocalHost and ConvertWSDL
 * rewrite any host naming this machine to "localhost".
 */
package com.mimenex.asbu.webservice;

import com.mimenex.asbu.webservice.servlet.ContextListener;
import com.ca.arcflash.webservice.edge.d2dreg.ApplicationType;
import com.ca.arcflash.webservice.edge.d2dreg.BaseEdgeRegistration;
import com.ca.arcflash.webservice.edge.d2dreg.D2DEdgeRegistration;
import com.ca.arcflash.webservice.edge.d2dreg.EdgeRegInfo;
import com.ca.arcflash.webservice.toedge.IEdgeD2DService;
import com.ca.arcflash.webservice.toedge.IEdgeVaildate;
import com.ca.arcflash.webservice.toedge.WebServiceFactory;
import com.ca.asbu.webservice.jni.NativeFacadeImpl;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

public class EdgeVaildateWebServiceImpl {
	private static final Logger logger = Logger
			.getLogger(EdgeVaildateWebServiceImpl.class);
	private static final String SERVICE_EDGE_PROPER_NAMESPACE = "http://webservice.edge.mimenex.ca.com/";
	private static final String SERVICE_EDGE_PROPER_PORT_NAME_SUFFIX = "HttpSoap11Endpoint";

	private static final String CONNECT_TIMEOUT = "com.sun.xml.ws.connect.timeout";

	private static final String REQUEST_TIMEOUT = "com.sun.xml.ws.request.timeout";

	/**
	 * 180000 ms, used for both the connect and request timeouts when a caller passes none or
	 * passes zero.
	 */
	private static final int TIME_OUT_VALUE = 180 * 1000; // 180 seconds

	private static final String MESSAGE_ENCODING_FAST_INFO = "com.sun.xml.ws.client.ContentNegotiation";

	/**
	 * Filled lazily by the first replaceIfLocalHost call and kept for the life of the class; it is
	 * rebuilt only while null or empty.
	 */
	private static ArrayList<String> localArr = null;

	/**
	 * Adds the literal local names, then this host's address and name, then suffix variants, then
	 * every interface address not yet listed. Lookup failures are swallowed, leaving whatever was
	 * gathered. Example: a canonical name "srv.corp.local" gives indx 3, adding
	 * "localhost.corp.local" and "srv.corp.local".
	 */
	private static void initLocalArr() {
		localArr = new ArrayList<String>();
		localArr.add("localhost");
		localArr.add("127.0.0.1");
		try {
			InetAddress localHost = InetAddress.getLocalHost();
			localArr.add(localHost.getHostAddress());
			localArr.add(localHost.getHostName());
			String fQDN = localHost.getCanonicalHostName();
			int indx = fQDN.indexOf('.');
			// Only a dotted canonical name yields the suffix variants; an undotted name, or one
			// starting with a dot, skips them.
			if(indx > 0){
				localArr.add("localhost"+fQDN.substring(indx));
				localArr.add(fQDN);
			}
			
		} catch (UnknownHostException e) {
		}
		try {
			Enumeration<NetworkInterface> ni = NetworkInterface
					.getNetworkInterfaces();
			while (ni.hasMoreElements()) {
				NetworkInterface element = ni.nextElement();
				Enumeration<InetAddress> ips = element.getInetAddresses();
				while (ips.hasMoreElements()) {
					InetAddress ip = ips.nextElement();
					if (!localArr.contains(ip.getHostAddress())) {
						localArr.add(ip.getHostAddress());
					}
				}
			}
		} catch (SocketException e) {
		}
	}

	/**
	 * Null or empty hosts and any case-insensitive match in localArr map to "localhost"; other
	 * hosts are lowercased, so "Build.Example" becomes "build.example".
	 */
	private static String replaceIfLocalHost(String host) {
		if (localArr == null || localArr.isEmpty()) {
			initLocalArr();
		}
		if (host == null || host.length() == 0) {
			return "localhost";
		}
		boolean isLocal = false;
		for (String h : localArr) {
			if (h.equalsIgnoreCase(host)) {
				isLocal = true;
				break;
			}
		}
		if (isLocal) {
			return "localhost";
		} else {
			return host.toLowerCase();
		}
	}

	private static String ConvertWSDL(String wsdl) throws SOAPFaultException {
		String theWSDL = "";

		try {
			URL theURL = new URL(wsdl);
			String hostName = replaceIfLocalHost(theURL.getHost());
			// getPort is -1 when the URL has no explicit port, which leaves it absent; getFile
			// keeps both path and query.
			URL newURL = new URL(theURL.getProtocol(), hostName,
					theURL.getPort(), theURL.getFile());

			theWSDL = newURL.toString();

		} catch (MalformedURLException e) {
			throw AxisFault.fromAxisFault(e.getMessage(), e);
		}

		return theWSDL;
	}

	/**
	 * The config path is the home path concatenated directly with "End User Recovery/", so the
	 * home path must end in a separator. Each encrypt or decrypt call creates a new
	 * NativeFacadeImpl.
	 */
	public static EdgeRegInfo GetASBUEdgeRegInfo() {
		BaseEdgeRegistration _register = new D2DEdgeRegistration() {
			protected String getRegConfigFileName() {

				return ContextListener.getASBUHomePath()
						+ "End User Recovery/" + "Configuration";
			}

			protected String decrypt(String dec) {
				return new NativeFacadeImpl().decrypt(dec);
			}

			protected String encrypt(String enc) {
				return new NativeFacadeImpl().encrypt(enc);
			}
		};
		return _register.getEdgeRegInfo(ApplicationType.CentralManagement);

	}

	/**
	 * Synchronized, so concurrent callers read the registration one at a time. It returns null
	 * when there is no registration, WSDL or UUID, and it logs then rethrows any failure. The
	 * IEdgeD2DService proxy is returned as IEdgeVaildate.
	 */
	public synchronized static IEdgeVaildate GetEdgeVaildateProxy()
			throws Exception {
		IEdgeVaildate proxy = null;
		try {
			EdgeRegInfo regInfo = GetASBUEdgeRegInfo();
			if ((regInfo == null) || (regInfo.getEdgeWSDL() == null)
					|| (regInfo.getEdgeUUID() == null)) {
				return proxy;
			}

			proxy = getEdgeService(regInfo.getEdgeWSDL(), IEdgeD2DService.class);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw e;
		}

		return proxy;
	}

	public static <T> T getEdgeService(String wsdl, Class<T> interfaceClz)
			throws SOAPFaultException {
		return getEdgeService(wsdl, interfaceClz, TIME_OUT_VALUE, TIME_OUT_VALUE);
	}

	public static <T> T getEdgeService(String wsdl, Class<T> interfaceClz,
			int connectTimeout, int requestTimeout) throws SOAPFaultException {
		// Example: a WSDL path "/svc/EdgeService" gives service name "EdgeService" and port
		// "EdgeServiceHttpSoap11Endpoint".
		String serviceName = parseServiceName(wsdl);
		String portName = serviceName + SERVICE_EDGE_PROPER_PORT_NAME_SUFFIX;

		// The service model is taken from the local WSDL resource, so the remote host is contacted
		// only when a call is made.
		Service service = Service.create(getEDGEWSDL(), new QName(
				SERVICE_EDGE_PROPER_NAMESPACE, serviceName));

		T proxy;
		try {

			proxy = service.getPort(new QName(SERVICE_EDGE_PROPER_NAMESPACE,
					portName), interfaceClz);
		} catch (Error error) {
			throw AxisFault.fromAxisFault(error.getMessage(), error);
		}
		Map<String, Object> rc = ((BindingProvider) proxy).getRequestContext();
		// Keeping the session makes the proxy resend the server's session cookie, so all calls
		// through one proxy share a server session.
		rc.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, Boolean.TRUE);
		rc.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
				makeEndpointAddress(wsdl));

		rc.put(CONNECT_TIMEOUT, connectTimeout == 0 ? EdgeVaildateWebServiceImpl.TIME_OUT_VALUE
				: connectTimeout);
		rc.put(REQUEST_TIMEOUT, requestTimeout == 0 ? EdgeVaildateWebServiceImpl.TIME_OUT_VALUE
				: requestTimeout);
		return proxy;
	}

	/**
	 * Cuts at the first '?', so ".../EdgeService?wsdl" becomes ".../EdgeService". A string without
	 * '?', with '?' first, or null is returned unchanged.
	 */
	private static String makeEndpointAddress(String wsdl) {

		String serviceURL = "";
		int idx = 0;
		if (wsdl != null && (idx = wsdl.indexOf("?")) > 0) {
			serviceURL = wsdl.substring(0, idx);
		} else {
			serviceURL = wsdl;
		}
		return serviceURL;
	}

	private static URL getEDGEWSDL() {
		// Resolved relative to WebServiceFactory's package; null if the resource is absent.
		return WebServiceFactory.class.getResource("EdgeServiceImpl.wsdl");
	}

	private static String parseServiceName(String wsdl) {

		try {
			URL wsdlUrl = new URL(wsdl);

			String path = wsdlUrl.getPath();
			// Splitting on '/' drops trailing empty strings, so "/a/b/" still yields "b", while an
			// empty path yields "".
			String[] paths = path.split("[/]");
			return paths[paths.length - 1];
		} catch (MalformedURLException e) {
			throw AxisFault.fromAxisFault(e.getMessage(), e);
		}
	}
}
