package com.mimenex.asbu.webservice.service;

import com.mimenex.asbu.webservice.EdgeVaildateWebServiceImpl;
import com.mimenex.asbu.webservice.archive2tape.udp.ASBUStatus;
import com.ca.arcflash.webservice.toedge.IEdgeD2DService;
import com.ca.asbu.common.ResourceBundleHolder;
import com.ca.asbu.common.WindowsRegistry;
import com.ca.asbu.common.WindowsRegistryUtil;
import com.ca.asbu.webservice.data.VersionInfo;
import com.ca.asbu.webservice.jni.ASBUJNI;
import com.ca.asbu.webservice.service.BaseService;

import org.apache.log4j.Logger;

/**
 * What the whole web service shares: the native facade (getNativeFacade() of BaseService),
 * the version, the error messages, this server's UUID and the talk with the registered console.
 */
public class CommonService extends BaseService {
	private static final Logger logger = Logger.getLogger(CommonService.class);

	/**
	 * Made when the class loads; the private constructor keeps it the only instance.
	 */
	private static final CommonService instance = new CommonService();

	private static final String REGISTRY_VALUE_VERSION = "Version";

	private CommonService() {

	}

	public static CommonService getInstance() {
		return instance;
	}

	/**
	 * The version of the install, as the registry records it beside the install path.
	 * @return the version info; its version is null when the registry has none
	 */
	public VersionInfo getVersionInfo() {
		VersionInfo versionInfo = new VersionInfo();
		try {
			WindowsRegistry registry = new WindowsRegistry();
			// Any registry failure is only logged and leaves the version null; the call itself
			// never fails.
			int handle = registry.openKey(WindowsRegistryUtil.getRegistryInstallPath());
			versionInfo.setVersion(registry.getValue(handle, REGISTRY_VALUE_VERSION));
		} catch (Exception e) {
			logger.error("getVersionInfo() - " + e.getMessage(), e);
		}
		return versionInfo;
	}

	/**
	 * The message of an ASBUServiceErrorCode.
	 * @param errorCode
	 * @param arguments the arguments of the message, may be null
	 * @return
	 */
	public String getServiceError(String errorCode, Object[] arguments) {
		String[] args = null;
		if (arguments != null) {
			// Each argument becomes its string and null elements stay null, e.g. {5, null} gives
			// {"5", null}. A null array is passed on as null.
			args = new String[arguments.length];
			for (int i = 0; i < arguments.length; i++) {
				args[i] = (arguments[i] == null) ? null : arguments[i].toString();
			}
		}
		return ResourceBundleHolder.getASBUErrorMsg(errorCode, args);
	}

	/**
	 * The UUID of this server.
	 * @return the UUID, "" or null when it can't be had
	 */
	public String getNodeUUID() {
		try {
			StringBuffer serverUUIDBuf = new StringBuffer();
			int ret = ASBUJNI.getServerUUID("", serverUUIDBuf);
			// A non-zero code is only logged. The buffer's text, possibly "", is still returned.
			if (ret != 0) {
				logger.warn("getNodeUUID() - getServerUUID returned " + ret);
			}
			return serverUUIDBuf.toString();
		} catch (Throwable e) {
			logger.error("getNodeUUID() - " + e.getMessage(), e);
			// Null only when the native call throws.
			return null;
		}
	}

	/**
	 * Asks the registered console to refresh the backup settings of this server.
	 * @return the console's answer, -1 when not registered or on error
	 */
	public int refreshBackupConfigSettingWithEdge() {
		try {
			IEdgeD2DService edgeService = getEdgeService();
			// Not being registered shows as a null proxy, not as an exception.
			if (edgeService == null) {
				logger.debug("refreshBackupConfigSettingWithEdge() - not registered to a console");
				return -1;
			}
			// The UUID, which may be "" or null, is sent as is. A console answer of -1 looks the
			// same as not registered or failed.
			return edgeService.refreshBackupConfigSetting(getNodeUUID());
		} catch (Throwable e) {
			logger.error("refreshBackupConfigSettingWithEdge() - " + e.getMessage(), e);
			return -1;
		}
	}

	/**
	 * Asks the registered console what it knows of this server.
	 * @return NodeDeleted, NoPlan, or Normal (also when not registered, or on error)
	 */
	public ASBUStatus checkD2DStatusFromEdgeCM() {
		try {
			IEdgeD2DService edgeService = getEdgeService();
			if (edgeService == null) {
				logger.debug("checkD2DStatusFromEdgeCM() - not registered to a console");
				return ASBUStatus.Normal;
			}
			String status = edgeService.checkD2DStatus(getNodeUUID());
			logger.debug("checkD2DStatusFromEdgeCM() - console answered " + status);
			// A null answer, an unknown name or any failure all count as Normal. Only an explicit
			// NodeDeleted or NoPlan changes the result.
			if (status == null) {
				return ASBUStatus.Normal;
			}
			try {
				// Surrounding spaces are allowed, but the case must match the enum names exactly,
				// e.g. "nodedeleted" is unknown.
				return ASBUStatus.valueOf(status.trim());
			} catch (IllegalArgumentException e) {
				logger.warn("checkD2DStatusFromEdgeCM() - unknown status " + status);
				return ASBUStatus.Normal;
			}
		} catch (Throwable e) {
			logger.error("checkD2DStatusFromEdgeCM() - " + e.getMessage(), e);
			return ASBUStatus.Normal;
		}
	}

	private IEdgeD2DService getEdgeService() throws Exception {
		// The cast or the proxy getter may throw; callers catch that with every other failure.
		return (IEdgeD2DService) EdgeVaildateWebServiceImpl.GetEdgeVaildateProxy();
	}
}
