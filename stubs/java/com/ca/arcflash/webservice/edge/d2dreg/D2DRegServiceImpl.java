/* Replacement for the UDP library's registration service: registers this server to a console
 * (writes the registration record and adds the console as a listener of the reports) (stubs/) */
package com.ca.arcflash.webservice.edge.d2dreg;

import com.ca.arcflash.listener.manager.ListenerManager;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo.ListenerType;

import org.apache.log4j.Logger;

public abstract class D2DRegServiceImpl {

	private static final Logger logger = Logger.getLogger(D2DRegServiceImpl.class);

	private static final Object lock = new Object();

	private boolean enableSRM = true;

	protected abstract BaseEdgeRegistration getEdgeRegistration();

	public void setEnableSRM(boolean enableSRM) {
		this.enableSRM = enableSRM;
	}

	/**
	 * @return "0" registered (not registered before, or forced), "1" registered again to the same
	 *         console, "2" registered to another console and not forced, "-1" cannot write the record
	 */
	public String D2DRegister4Edge(String uuid, String planUuid, ApplicationType appType, String hostName,
			String wsdl, String locale, boolean force, String regHostName) {
		BaseEdgeRegistration registration = getEdgeRegistration();
		synchronized (lock) {
			EdgeRegInfo regInfo = registration.getEdgeRegInfo(appType);
			String oldUuid = regInfo == null ? null : regInfo.getEdgeUUID();
			int status = 0;
			if (oldUuid != null && oldUuid.length() > 0 && !force) {
				if (!oldUuid.equals(uuid) && !sameText(regInfo.getEdgeHostName(), hostName)) {
					logger.info("Registered to another console " + regInfo.getEdgeHostName() + ", cannot register to "
							+ hostName);
					return "2";
				}
				status = 1;
			}
			if (regInfo == null) {
				regInfo = new EdgeRegInfo();
			}
			regInfo.setEdgeUUID(uuid);
			regInfo.setPlanUUID(planUuid);
			regInfo.setEdgeHostName(hostName);
			regInfo.setEdgeWSDL(wsdl);
			regInfo.setEdgeLocale(locale);
			if (!registration.save(regInfo)) {
				return "-1";
			}
			logger.info("Registered to console " + hostName + " (" + wsdl + "), reached as " + regHostName
					+ ", SRM " + (enableSRM ? "enabled" : "disabled") + ", result " + status);

			if (oldUuid != null && oldUuid.length() > 0 && !oldUuid.equals(uuid)) {
				ListenerManager.getInstance().removeFlashListener(
						FlashListenerInfo.createListenerInfo(ListenerType.CPM, null, oldUuid, new String[0]));
			}
			ListenerManager.getInstance().addFlashListener(
					FlashListenerInfo.createListenerInfo(ListenerType.CPM, wsdl, uuid, new String[0]));
			return String.valueOf(status);
		}
	}

	private static boolean sameText(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
