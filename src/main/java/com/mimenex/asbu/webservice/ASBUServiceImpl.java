/*
 * Exposes the SOAP endpoint and hands each operation to a helper. Restore, browse, catalog,
 * machine and server-time calls go to EndRecoveryServiceImpl. Login, server, media, device, group,
 * archive-job, job-monitor and registration calls go to ArchiveToTapeImpl. getVersionInfo alone
 * goes to the CommonService singleton. Both helpers are built with a reference to this instance,
 * and getSession and convertServiceException2SOAPFault are public or protected for shared use.
 */
package com.mimenex.asbu.webservice;

import com.mimenex.asbu.webservice.service.CommonService;
import com.mimenex.asbu.webservice.service.ServiceException;
import com.ca.arcflash.webservice.edge.d2dreg.ApplicationType;
import com.ca.arcflash.webservice.edge.d2dreg.EdgeRegInfo;
import com.ca.asbu.webservice.IASBUWebService;
import com.ca.asbu.webservice.SOAPFaultUtil;
import com.ca.asbu.webservice.data.AsbuServerStatus;
import com.ca.asbu.webservice.data.Machine;
import com.ca.asbu.webservice.data.VersionInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUDeviceInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUGroupInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUMediaInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUServerInfo;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJob;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobTriggerAgent;
import com.ca.asbu.webservice.data.archive2tape.mediapool.ArchiveJobMediaPoolSet;
import com.ca.asbu.webservice.data.archive2tape.mediapool.ArchiveJobMediaPoolSetCheckResult;
import com.ca.asbu.webservice.data.browse.BrowseItem;
import com.ca.asbu.webservice.data.browse.NetWrokLocations;
import com.ca.asbu.webservice.data.catalog.ASBUCatalogItem;
import com.ca.asbu.webservice.data.restore.RestoreJob;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

/**
 * The SOAP contract comes from endpointInterface, so a public method added here is exposed only if
 * the interface also declares it.
 */
@WebService(endpointInterface = "com.ca.asbu.webservice.IASBUWebService")
public class ASBUServiceImpl 
	implements IASBUWebService 
{
	private static final Logger	logger = Logger.getLogger(ASBUServiceImpl.class);

	/** the context of the webservice */
	@Resource
	private WebServiceContext context;

	/**
	 * When non-null, getSession returns this before looking at the request; volatile makes a value
	 * written by one request thread visible to the others.
	 */
	private volatile HttpSession session = null;

	protected boolean localCheckSession = false;

	/**
	 * Static, so setEnableSessionCheck changes it for every instance of this endpoint at once.
	 */
	protected static boolean enableSessionCheck = true;
	/**
	 * Both helpers are created by field initializers during construction, so when their
	 * constructors run the injected context is still null.
	 */
	private ArchiveToTapeImpl archiveToTape = new ArchiveToTapeImpl(this);
	private EndRecoveryServiceImpl endRecService = new EndRecoveryServiceImpl(this);
	
	/**
	 * Resolution order is the stored session, then the current request's HTTP session, then null.
	 * Null means either no injected context or a transport that supplies no servlet request.
	 */
	public HttpSession getSession()
	{
		if (session != null)
		{
			return session;
		}

		if (context != null)
		{
			// The message context belongs to the request currently being served, so the session
			// found here belongs to that caller.
			Object requestProperty = context.getMessageContext().get(MessageContext.SERVLET_REQUEST);

			if (requestProperty != null && requestProperty instanceof HttpServletRequest)
			{
				HttpServletRequest request = (HttpServletRequest) requestProperty;
				// Passing true creates a new session when the caller has none, so this branch
				// never returns null.
				return request.getSession(true);
			}

			return null;
		}

		return null;
	}

	public List<NetWrokLocations> validateUser(String username, String password, String domain, String nodeName)
	{
		return endRecService.validateUser(username, password, domain, nodeName);
	}

	public List<Machine> getMachines()
	{
		return endRecService.getMachines();
	}

	/**
	 * Version data comes from the CommonService singleton rather than from either helper.
	 */
	public VersionInfo getVersionInfo() {
		return CommonService.getInstance().getVersionInfo();
	}

	
	/**
	 * Because the flag is static, this takes effect for all later requests on every instance.
	 */
	public static void setEnableSessionCheck(boolean enableSessionCheck) {
		ASBUServiceImpl.enableSessionCheck = enableSessionCheck;
	}

	/**
	 * Logs the error code, then the message with its stack trace. It looks up display text for the
	 * code and its arguments through CommonService and returns a fault carrying that text and the
	 * code. The fault is returned, not thrown, so the caller must throw it.
	 */
	protected SOAPFaultException convertServiceException2SOAPFault(ServiceException serviceException) {
		logger.error(serviceException.getErrorCode());
		logger.error(serviceException.getMessage(), serviceException);
		
		String message =
				CommonService.getInstance().getServiceError(serviceException.getErrorCode(), serviceException.getMultipleArguments());

		return SOAPFaultUtil.creatSOAPFault(message, serviceException.getErrorCode());
	}

	/**
	 * startIndex and size are passed through unchanged, so paging bounds are enforced by the
	 * helper.
	 */
	public ASBUCatalogItem[] getASBUCatalogItems(ASBUCatalogItem itemInfo, int startIndex, int size,Machine machineInfo) {
		return endRecService.getASBUCatalogItems(itemInfo, startIndex, size,machineInfo);
	}

	public ASBUCatalogItem[] getShareItems(String nodeName, String absolutePath)
	{
		return endRecService.getShareItems(nodeName, absolutePath);
	}

	public List<BrowseItem> getBrowseItems(String userName, String passWord, String domain, String machineName, String itemToBrowse)
	{
		return endRecService.getBrowseItems(userName, passWord, domain, machineName, itemToBrowse);
	}

	/**
	 * The date and time parts are forwarded as given; the helper computes the offset for that
	 * moment.
	 */
	public long getServerTimezoneOffset(int year, int month, int day, int hour, int min)
	{
		return endRecService.getServerTimezoneOffset(year,month,day,hour,min);
	}


	public Date getServerTime()
	{
		return endRecService.getServerTime();
	}

	public Calendar getServerCalendar()
	{
		return endRecService.getServerCalendar();
	}

	public int submitRestoreJob(RestoreJob jobModel) {
		return endRecService.submitRestoreJob(jobModel);
	}

	public String getAbsolutePathForShare(String shareFolderName, String domain, String userName, String password,
			String agentNodeName)
	{
		return endRecService.getAbsolutePathForShare(shareFolderName,domain,userName,password,agentNodeName);
	}

	/**
	 * From here on, calls are delegated to the archive-to-tape helper, starting with login against
	 * the named host using the given authentication type.
	 */
	@Override
	public int login(String hostName, String username, String password, int authType)
	{
		return 	archiveToTape.login(hostName, username, password, authType); 
	}

	@Override
	public List<ASBUServerInfo> getServerList()
	{
		return archiveToTape.getServerList();
	}
	
	@Override
	public List<ASBUMediaInfo> getMediaList(int groupNumber)
	{
		// The group number selects whose media are listed; the same number scopes getDeviceList.
		return archiveToTape.getMediaList(groupNumber);
		
	}

	@Override
	public List<ASBUDeviceInfo> getDeviceList(int groupNumber)
	{
		return archiveToTape.getDeviceList(groupNumber);
	}

	@Override
	public List<ASBUGroupInfo> getGroupList()
	{
		return archiveToTape.getGroupList();
	}
	

	/**
	 * The agents list together with the plan's global and version identifiers and the task id are
	 * forwarded unchanged to start the job.
	 */
	@Override
	public int triggerArchiveJob(List<ArchiveJobTriggerAgent> agents,
			String planGlobalUUID, String planVersionUUID, String taskId) {

		
		return archiveToTape.triggerArchiveJob(agents, planGlobalUUID,
				planVersionUUID,taskId);
	}
	
	@Override
	public int submitArchiveJob(List<ArchiveJob> jobScriptList) {
		
		return archiveToTape.submitArchiveJob(jobScriptList);

	}

	@Override
	public ArchiveJob getArchiveJob(String planUUID) {

		return archiveToTape.getArchiveJob(planUUID);
	}

	public int deleteArchiveJob(List<String> taskIdList)
	{
		return archiveToTape.deleteArchiveJob(taskIdList);
	}
	
	
	@Override
	public List<ArchiveJobMediaPoolSet> getArchiveJobMediaPool(String groupName) {
		return archiveToTape.getArchiveJobMediaPool(groupName);
	}

	@Override
	public ArchiveJobMediaPoolSetCheckResult checkArchiveJobMediaPoolSetName(String mediaPoolSetName,
			boolean isAutoGenerated) {
		return archiveToTape.checkArchiveJobMediaPoolSetName(mediaPoolSetName,isAutoGenerated);
	}


	/**
	 * Registration takes the console's identity, WSDL and locale; forceRegFlag and regHostName are
	 * forwarded as given, and the helper's string result is returned.
	 */
	public String register(String consoleUUID, String planUUID, String consoleHostName, String consoleWSDL,String consoleLocale,boolean forceRegFlag,String regHostName) {
		return archiveToTape.register(consoleUUID, planUUID,consoleHostName, consoleWSDL,consoleLocale,forceRegFlag,regHostName);
	}

	public int unregister(String consoleUUID, String consoleHostName,boolean forceUnRegFlag)
	{
		return archiveToTape.unregister(consoleUUID, consoleHostName, forceUnRegFlag);
	}

	public String getServerUUID()
	{
		return archiveToTape.getServerUUID();
	}

	public String getJobMonitorInfo(List<String> planIds) {
		return archiveToTape.getJobMonitorInfo(planIds);
	}

	@Override
	public int cancelJob(String planUUID, long jobId) {
		return archiveToTape.cancelJob(planUUID, jobId);
	}

	@Override
	public String getJobMonitorDetailInfo(String planUUID, long jobId) {
		return archiveToTape.getJobMonitorDetailInfo(planUUID, jobId);
	}

	/**
	 * Credentials and authentication type are forwarded so the helper can refresh its server list.
	 */
	@Override
	public int syncServerList(String user,String pwd, int authType) {
		
		return archiveToTape.syncServerList(user,pwd, authType);
	}

	public AsbuServerStatus getAsbuServerStatus()
	{
		return archiveToTape.getAsbuServerStatus();
	}

	public EdgeRegInfo getEdgeRegInfo(ApplicationType appType) {
		return archiveToTape.getEdgeRegInfo(appType);
	}

}
