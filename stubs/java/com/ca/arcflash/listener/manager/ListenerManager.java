/* Replacement for the UDP library's listener manager: keeps the listeners (the consoles) through the
 * store it is given and delivers job monitor, activity log and job history reports to each of them
 * over SOAP at the URL the listener registered with (stubs/) */
package com.ca.arcflash.listener.manager;

import com.ca.arcflash.listener.reporter.IFlashListenerWrapper;
import com.ca.arcflash.listener.service.event.ActivityLogArg;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobEventArg;
import com.ca.arcflash.listener.service.event.JobHistoryArg;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo.ListenerType;
import com.ca.arcflash.webservice.toedge.IEdgeD2DService;
import com.ca.arcflash.webservice.toedge.WebServiceFactory;

import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

import org.apache.log4j.Logger;

public class ListenerManager implements IFlashListenerWrapper {

	private static final Logger logger = Logger.getLogger(ListenerManager.class);

	private static final String EDGE_NAMESPACE = "http://webservice.edge.mimenex.ca.com/";
	private static final String PORT_NAME_SUFFIX = "HttpSoap11Endpoint";
	private static final String CONNECT_TIMEOUT = "com.sun.xml.ws.connect.timeout";
	private static final String REQUEST_TIMEOUT = "com.sun.xml.ws.request.timeout";
	private static final int TIME_OUT_VALUE = 180 * 1000;

	private static final ListenerManager instance = new ListenerManager();

	private volatile IListenerDao listenerDao;

	/* one report call on a listener's console */
	private interface Report {
		int sendTo(IEdgeD2DService console);
	}

	private ListenerManager() {
	}

	public static ListenerManager getInstance() {
		return instance;
	}

	public synchronized void initialize(IListenerDao dao) {
		this.listenerDao = dao;
		logger.info("Listener manager initialized.");
	}

	public synchronized void destroy() {
		this.listenerDao = null;
		logger.info("Listener manager destroyed.");
	}

	/* adds the listener; one that is there already (same kind and uuid) takes the new URL */
	public synchronized void addFlashListener(FlashListenerInfo listener) {
		IListenerDao dao = listenerDao;
		if (dao == null || listener == null) {
			logger.warn("Listener manager not initialized, listener not added: " + listener);
			return;
		}
		for (FlashListenerInfo existing : dao.getListeners()) {
			if (existing.equals(listener)) {
				if (sameText(existing.getWsdl(), listener.getWsdl())) {
					logger.debug("Listener already added: " + listener);
					return;
				}
				dao.removeListener(existing);
				break;
			}
		}
		if (!dao.addListener(listener)) {
			logger.error("Failed to add listener: " + listener);
		} else {
			logger.info("Listener added: " + listener);
		}
	}

	public synchronized void removeFlashListener(FlashListenerInfo listener) {
		IListenerDao dao = listenerDao;
		if (dao == null || listener == null) {
			logger.warn("Listener manager not initialized, listener not removed: " + listener);
			return;
		}
		if (dao.removeListener(listener)) {
			logger.info("Listener removed: " + listener);
		} else {
			logger.debug("No such listener: " + listener);
		}
	}

	@Override
	public int reportJobMonitor(final JobEventArg arg, final FlashEvent event) {
		return deliver(null, "job monitor", new Report() {
			@Override
			public int sendTo(IEdgeD2DService console) {
				return console.reportJobMonitor(arg, event);
			}
		});
	}

	@Override
	public int reportActivityLog(final ActivityLogArg arg, final FlashEvent event) {
		return deliver(arg == null ? null : arg.getListenerType(), "activity log", new Report() {
			@Override
			public int sendTo(IEdgeD2DService console) {
				return console.reportActivityLog(arg, event);
			}
		});
	}

	@Override
	public int reportJobHistory(final JobHistoryArg arg, final FlashEvent event) {
		return deliver(arg == null ? null : arg.getListenerType(), "job history", new Report() {
			@Override
			public int sendTo(IEdgeD2DService console) {
				return console.reportJobHistory(arg, event);
			}
		});
	}

	/* sends the report to every listener of the type (every listener when type is null);
	 * 0 when at least one listener took it, 1 otherwise */
	private int deliver(ListenerType type, String what, Report report) {
		IListenerDao dao = listenerDao;
		if (dao == null) {
			logger.debug("Listener manager not initialized, " + what + " not delivered");
			return 1;
		}
		List<FlashListenerInfo> listeners = dao.getListeners();
		int delivered = 0;
		for (FlashListenerInfo listener : listeners) {
			if (type != null && type != listener.getType()) {
				continue;
			}
			String wsdl = listener.getWsdl();
			if (wsdl == null || wsdl.trim().length() == 0) {
				logger.warn("Listener without URL, " + what + " not delivered: " + listener);
				continue;
			}
			try {
				int ret = report.sendTo(getConsoleService(wsdl));
				if (ret == 0) {
					delivered++;
				} else {
					logger.error("Listener " + wsdl + " refused the " + what + ", return " + ret);
				}
			} catch (Throwable t) {
				logger.error("Failed to deliver the " + what + " to " + wsdl + ": " + t.getMessage());
			}
		}
		if (delivered == 0) {
			logger.debug("The " + what + " reached no listener (" + listeners.size() + " known)");
			return 1;
		}
		return 0;
	}

	/* the console's SOAP port: service named as the last path segment of its URL, port
	 * <service>HttpSoap11Endpoint, described by EdgeServiceImpl.wsdl */
	private static IEdgeD2DService getConsoleService(String wsdl) throws Exception {
		String path = new URL(wsdl).getPath();
		String[] segments = path.split("[/]");
		String serviceName = segments.length == 0 ? "" : segments[segments.length - 1];

		Service service = Service.create(WebServiceFactory.class.getResource("EdgeServiceImpl.wsdl"),
				new QName(EDGE_NAMESPACE, serviceName));
		IEdgeD2DService port = service.getPort(new QName(EDGE_NAMESPACE, serviceName + PORT_NAME_SUFFIX),
				IEdgeD2DService.class);

		int idx = wsdl.indexOf('?');
		String address = idx > 0 ? wsdl.substring(0, idx) : wsdl;
		Map<String, Object> rc = ((BindingProvider) port).getRequestContext();
		rc.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, Boolean.TRUE);
		rc.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
		rc.put(CONNECT_TIMEOUT, TIME_OUT_VALUE);
		rc.put(REQUEST_TIMEOUT, TIME_OUT_VALUE);
		return port;
	}

	private static boolean sameText(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
