/*
 * A Quartz job that, on each firing, loads one archive-to-tape task, finds the backup sessions
 * ready for archiving and asks the native layer to start an archive job for them. execute reads
 * the plan and task identifiers from the trigger's job data and stops early in any of these cases:
 * the plan is paused, the config or sources are missing, or the console no longer lists the task.
 * Otherwise it hands off by source type to a do* method. Standalone agents are queried in parallel
 * on a shared fixed thread pool; RPS-based sources all go through doRPS; the HBBU proxy source
 * queries one proxy agent per VM. Before each trigger, checkNodeList drops entries the console no
 * longer protects. It and isPlanInConsole read the per-run mConfig and mSources, so execute must
 * set those first, while web service clients are borrowed from static caches and released in
 * finally blocks.
 */
package com.mimenex.asbu.webservice.service.scheduler;

import com.mimenex.asbu.webservice.EdgeVaildateWebServiceImpl;
import com.mimenex.asbu.webservice.archive2tape.ArchiveToTapeUtils;
import com.mimenex.asbu.webservice.archive2tape.agent.to.AgentWebServiceFactory;
import com.mimenex.asbu.webservice.archive2tape.agent.to.IAgentService_V6;
import com.mimenex.asbu.webservice.service.sync.RPSJobMonitorSyncher;
import com.mimenex.asbu.webservice.service.wsclientcache.AgentWSClientCache;
import com.mimenex.asbu.webservice.service.wsclientcache.ConsoleWSClientCache;
import com.mimenex.asbu.webservice.service.wsclientcache.RPSWSClientCache;
import com.ca.arcflash.rps.webservice.RPSWebServiceFactory;
import com.ca.arcflash.rps.webservice.data.asbu.AgentSession;
import com.ca.arcflash.rps.webservice.data.asbu.PlanSession;
import com.ca.arcflash.rps.webservice.data.asbu.RPSSession;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveJobSession;
import com.ca.arcflash.webservice.edge.d2dreg.EdgeRegInfo;
import com.ca.arcflash.webservice.service.ServiceException;
import com.ca.arcflash.webservice.toedge.IEdgeVaildate;
import com.ca.mimenex.edge.app.base.serviceexception.EdgeServiceFault;
import com.ca.asbu.common.ResourceBundleHolder;
import com.ca.asbu.webservice.data.DisabledPlan;
import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveConfig;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSourceConfig;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobTriggerAgent;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveSourceAgentInfo;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveSourceAgentStandalone;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveSourceAgentToRPS;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveSourceHBBUToAgentProxy;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveSourceHBBUToRPS;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveSourceLinuxToRPS;
import com.ca.asbu.webservice.data.archive2tape.job.NodeInfo;
import com.ca.asbu.webservice.data.archive2tape.job.RPSInfo;
import com.ca.asbu.webservice.data.archive2tape.job.VMInfo;
import com.ca.asbu.webservice.data.archive2tape.job.constant.EnumArchiveSourceType;
import com.ca.asbu.webservice.jni.ASBUJNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.soap.SOAPException;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Trigger;

public class ArchiveToTapeJob implements Job {

	private static final Logger logger = Logger
			.getLogger(ArchiveToTapeJob.class);

	/**
	 * Keys looked up in the trigger's JobDataMap by execute; a key that is absent leaves the
	 * matching local value null, and that null is passed on unchanged to the later calls.
	 */
	public static final String PLANVERSIONUUID = "planVersionUUID";
	public static final String PLANGLOBALUUID = "planGlobalUUID";
	public static final String POLICYID = "policyId";
	public static final String TASKID = "taskId";
	/**
	 * Passed to ASBUJNI.setServerStatus when validating the RPS user fails, and cleared by doRPS
	 * as soon as a later validation succeeds, so the status reflects only the latest attempt.
	 */
	private static final int RPS_CAN_NOT_CONNECT_MARK = 1;//rps 不能连接标志
	/**
	 * Set by doRPS when the RPS reports the ASBU client missing and cleared once a later check
	 * finds it installed.
	 */
	private static final int RPS_ASBU_CLIENT_AGENT_NOTINSTALLED_MARK = 2;//rps 中asbu客户端没安装标志

	/**
	 * Per-run state written by execute before any do* method runs; checkNodeList and
	 * isPlanInConsole read mConfig and mSources, so calling them before execute has set these
	 * fields would dereference null.
	 */
	private ArchiveConfig mConfig = null;
	private ArchiveJobSourceConfig mSources = null;
	/**
	 * Holds at most one policy id, taken from the trigger data; it stays empty when the trigger
	 * has none and is the policy filter handed to the RPS session query.
	 */
	private List<String> mPolicyIds = null;
	/**
	 * Static caches shared by every job instance and every worker thread. Each GetWSService call
	 * is paired with ReleaseWSService in a finally block; a null from the cache makes the caller
	 * build a new client from the factory, and that client is released into the cache as well.
	 */
	private static RPSWSClientCache mRPSWSClientCache = new RPSWSClientCache();
	private static AgentWSClientCache mAgentWSClientCache = new AgentWSClientCache();
	/**
	 * Separate cache for the HBBU proxy agent, keyed by the proxy's NodeInfo instead of a
	 * per-agent ArchiveSourceAgentInfo.
	 */
	private static AgentWSClientCache mHBBUAgentWSClientCache = new AgentWSClientCache();
	private static ConsoleWSClientCache mConsoleWSClientCache = new ConsoleWSClientCache();

	/**
	 * Never lets an error reach Quartz: every Throwable from the main body is caught and logged,
	 * so each firing ends normally. The early returns inside the try leave the method at once, so
	 * they also skip the exit debug log at the end.
	 */
	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		if (logger.isDebugEnabled()) {
			logger.debug("context=" + context);
		}

		// output next fire time
		Trigger trigger = context.getTrigger();
		// Only the start log depends on this check; the job-data reads below call getTrigger()
		// again, and a null trigger there ends in the Throwable handler.
		if (null != trigger) {
			Date nextFireTime = trigger.getNextFireTime();
			if (null != nextFireTime) {
				logger.info("execute() - start,next fireTime="
						+ nextFireTime.toString());
			} else {
				logger.info("execute() - start,next fireTime=null");
			}
		} else {
			// this case should not happen
			logger.info("execute() - start,trigger is null");
		}

		try {
			String planGlobalUUID = null;
			String planVersionUUID = null;
			String policyId = null;
			String taskId = null;

			// get infos from the trigger's job data
			if (context.getTrigger().getJobDataMap()
					.containsKey(PLANGLOBALUUID)) {
				planGlobalUUID = context.getTrigger().getJobDataMap()
						.getString(PLANGLOBALUUID);
				logger.debug("job for planGlobalUUID:" + planGlobalUUID);

			}
			if (context.getTrigger().getJobDataMap()
					.containsKey(PLANVERSIONUUID)) {
				planVersionUUID = context.getTrigger().getJobDataMap()
						.getString(PLANVERSIONUUID);
				logger.debug("job for planVersionUUID:" + planVersionUUID);

			}

			if (context.getTrigger().getJobDataMap().containsKey(POLICYID)) {
				policyId = context.getTrigger().getJobDataMap()
						.getString(POLICYID);
				logger.debug("job for policyId:" + policyId);

			}
			if (context.getTrigger().getJobDataMap().containsKey(TASKID)) {
				taskId = context.getTrigger().getJobDataMap()
						.getString(TASKID);
				logger.debug("job for taskId:" + taskId);

			}
			
			
			//if plan paused, we don't do anything for this plan
			if(DisabledPlan.getInstance().isPlanDisabled(planGlobalUUID))
			{
				logger.debug("Plan is paused. planGlobalUUID : " + planGlobalUUID + " , taskId : " + taskId);
				return;
			}

			// read Archive to Tape config for this task
			mConfig = ArchiveToTapeUtils.getArchiveToTape(taskId);
			if (mConfig == null) {
				logger.error("config is null");
				return;
			}

			// set policy Ids
			mPolicyIds = new ArrayList<String>();
			if (policyId != null) {
				mPolicyIds.add(policyId);
			}

			// get sources detail list
			mSources = new ArchiveJobSourceConfig();
			// A zero return means success. On ServiceException the error code string is parsed
			// into ret; a non-numeric code would throw NumberFormatException, which the outer
			// catch logs. A failure here is only logged, because the null checks on mSources below
			// decide whether to go on.
			long ret = 0;
			try {
				ret = ASBUJNI.getArchiveSource(planGlobalUUID, taskId, mSources);
			} catch (ServiceException se) {
				logger.error("error message : " + se.getMessage()
						+ " , error code : " + se.getErrorCode());
				ret = Long.parseLong(se.getErrorCode());
			}
			if (ret == 0) {
				logger.debug("getArchiveSource:" + ret);
			} else {
				logger.warn("getArchiveSource failed with retuncode:" + ret);
			}
			
			// mSources is filled by the native call; when all five source sections are still null
			// there is no node to query, so the run stops.
			if((null == mSources.getSourceHBBUToRPS())
				&&(null == mSources.getSourceHBBUToAgentProxy())
				&&(null == mSources.getSourceAgentToRPS())
				&&(null == mSources.getSourceAgentStandalone())
				&&(null == mSources.getSourceLinuxToRPS()))
				{
				logger.info("getArchiveSource return node info is null,daily,weekly,monthly job are all running");
				return;
			}

			// get source type
			EnumArchiveSourceType sourceType = mSources.getSourceType();
			logger.debug("sourceType" + sourceType);

			if (sourceType == null) {
			    logger.info("return due to No source is configed: sourceType" + sourceType);
			    return;
            }
			
			// only trigger the task if the console still knows it
			if(false == isPlanInConsole())
			{
				logger.info("this task was not in console, do not trigger it.");
				return;
			}			
			
			// Each case overwrites the stored passwords in place with the decryptString result
			// before handing the section to its do* method. The null checks guard only the
			// credential holders: a null section for the reported type ends in the outer catch. A
			// type not listed falls to default and does nothing.
			switch (sourceType) {
			case STANDALONE_D2D: {

				List<ArchiveSourceAgentInfo> agentList = mSources
						.getSourceAgentStandalone().getAgentList();
				if (agentList != null) {
					for (ArchiveSourceAgentInfo agent : agentList) {
						String newUserPass = ASBUJNI.decryptString(agent
								.getUserPass());
						agent.setUserPass(newUserPass);
					}
				}
				doAgent(mSources.getSourceAgentStandalone(), planGlobalUUID,
						planVersionUUID, taskId);

				break;
			}

			// Only the proxy's credentials are replaced; the VM list carries no password and is
			// passed on as is.
			case SOURCETYPE_HBBU_BACKUP_TO_D2D_PROXY: {
				NodeInfo proxyInfo = mSources.getSourceHBBUToAgentProxy()
						.getProxyInfo();

				if (proxyInfo != null) {
					String newUserPass = ASBUJNI.decryptString(proxyInfo
							.getUserPass());
					proxyInfo.setUserPass(newUserPass);
				}

				doHBBUByAgentProxy(mSources.getSourceHBBUToAgentProxy(),
						planGlobalUUID, planVersionUUID, taskId);
				break;
			}

			// Both the RPS login and every agent password are replaced, although doRPS itself uses
			// only the RPS credentials and the agent ids.
			case SOURCETYPE_RPS_BACKUP: {

				RPSInfo rpsInfo = mSources.getSourceAgentToRPS().getRpsInfo();

				if (rpsInfo != null) {
					String newUserPass = ASBUJNI.decryptString(rpsInfo
							.getUserPass());
					rpsInfo.setUserPass(newUserPass);
				}

				List<ArchiveSourceAgentInfo> agentList = mSources
						.getSourceAgentToRPS().getAgentList();
				if (agentList != null) {
					for (ArchiveSourceAgentInfo agent : agentList) {
						String newUserPass = ASBUJNI.decryptString(agent
								.getUserPass());
						agent.setUserPass(newUserPass);
					}
				}

				doAgent2RPS(mSources.getSourceAgentToRPS(), planGlobalUUID,
						planVersionUUID, mPolicyIds, taskId);
				break;
			}

			case SOURCETYPE_HBBU_BACKUP_TO_RPS: {
				RPSInfo proxyInfo = mSources.getSourceHBBUToRPS().getRpsInfo();

				if (proxyInfo != null) {
					String newUserPass = ASBUJNI.decryptString(proxyInfo
							.getUserPass());
					proxyInfo.setUserPass(newUserPass);
				}

				doHBBUByRPS(mSources.getSourceHBBUToRPS(), planGlobalUUID,
						planVersionUUID, mPolicyIds, taskId);
				break;
			}
			case SOURCETYPE_LINUX_TO_RPS: {
				RPSInfo rpsInfo = mSources.getSourceLinuxToRPS().getRpsInfo();

				if (rpsInfo != null) {
					String newUserPass = ASBUJNI.decryptString(rpsInfo
							.getUserPass());
					rpsInfo.setUserPass(newUserPass);
				}

				List<ArchiveSourceAgentInfo> agentList = mSources
						.getSourceLinuxToRPS().getAgentList();
				if (agentList != null) {
					for (ArchiveSourceAgentInfo agent : agentList) {
						String newUserPass = ASBUJNI.decryptString(agent
								.getUserPass());
						agent.setUserPass(newUserPass);
					}
				}

				doLinuxToRPS(mSources.getSourceLinuxToRPS(), planGlobalUUID,
						planVersionUUID, mPolicyIds, taskId);
				break;
			}
			default:
				break;
			}
		} catch (Throwable e) {
			logger.error("Error occured", e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("execute() - exit. " + context);
		}
	}

	/**
	 * Sized to the processor count once at class load and shared by all job instances; with 4
	 * processors at most 4 agent queries run at once and the rest wait in the pool's queue.
	 */
	private static ExecutorService schedThreadPool = Executors
			.newFixedThreadPool(Runtime.getRuntime().availableProcessors()); // 定时器的线程池

	public static ExecutorService getSchedThreadPool() {
		return schedThreadPool;
	}

	/**
	 * Starts one Agent task per source agent, waits on a latch sized to the source count, then
	 * filters and triggers once for all agents together. Because each Agent counts down in
	 * finally, the wait ends even when queries fail; with 3 agents where one fails, the latch
	 * still reaches zero and the list holds at most 2 entries.
	 */
	private void doAgent(
			ArchiveSourceAgentStandalone sourceAgentStandalone,
			String planGlobalUUID, String planVersionUUID, String taskId) {
		// query each agent on the thread pool; workers add to the list concurrently
		List<ArchiveJobTriggerAgent> triggerAgtList = Collections
				.synchronizedList(new ArrayList<ArchiveJobTriggerAgent>());
		List<ArchiveSourceAgentInfo> sourceList = sourceAgentStandalone
				.getAgentList();

		// if the list is empty, just return
		if (sourceList.size() <= 0) {
			logger.info("Return NO agent in source");
			return;
		}

		CountDownLatch latch = new CountDownLatch(sourceList.size());
		for (ArchiveSourceAgentInfo source : sourceList) {
			schedThreadPool.execute(new Agent(source, triggerAgtList, latch));
		}
		// On interrupt the method returns without triggering, and any entries workers still add to
		// the list are discarded.
		try {
			latch.await();
		} catch (InterruptedException e) {
			logger.error("return due to Interrupted", e);
			return;
		}

		// nothing to trigger without sessions
		if (triggerAgtList.isEmpty()) {
			logger.info("NO sessions found, ignore this trigger!");
			return;
		}

		try {
			logger.info("job begin call trigger JNI:planVersionID="
					+ planVersionUUID + ",planGlobalUUID=" + planGlobalUUID
					+ ",taskId=" + taskId + ",agtList="+triggerAgtList.toString());
			// checkNodeList drops agents the console no longer protects. Its boolean result is not
			// used, so when the console cannot be reached the list keeps every entry and the
			// trigger below still runs.
			checkNodeList(triggerAgtList);
			if(triggerAgtList.isEmpty())
			{
				logger.info("after checkNodeList agtList is empty,do not call trigger JNI");
				return;
			}
			int result = ASBUJNI.triggerArchiveJob(triggerAgtList,
					planGlobalUUID, planVersionUUID, taskId);
			logger.info("job end call trigger JNI,JNI return result:" + result);
		} catch (ServiceException se) {
			logger.error("error message : " + se.getMessage()
					+ " , error code : " + se.getErrorCode());
		}

	}

	/**
	 * Collects agent ids only so doRPS can register them for RPS job monitoring; the sessions
	 * themselves come from the RPS, not from the agents.
	 */
	private void doAgent2RPS(ArchiveSourceAgentToRPS sourceAgentToRPS,
			String planGlobalUUID, String planVersionUUID,
			List<String> policyIds, String taskId) {
		RPSInfo rps = sourceAgentToRPS.getRpsInfo();
		List<String> nodeUuidList = new ArrayList<String>();
		for(ArchiveSourceAgentInfo agentInfo:sourceAgentToRPS.getAgentList())
		{
			nodeUuidList.add(agentInfo.getAgentId());
		}
		doRPS(rps,planGlobalUUID,planVersionUUID,policyIds,taskId,nodeUuidList);
	}

	/**
	 * Runs these steps in order: borrow a client, validate the user, check the ASBU client,
	 * register nodes for monitoring, check the data store, fetch sessions per plan, filter them,
	 * then trigger. The client is released in finally whether the method returns, stops early or
	 * throws.
	 */
	private void doRPS(RPSInfo rps,String planGlobalUUID,String planVersionUUID,List<String> policyIds,String taskId,List<String> nodeUuidList)
	{
		IRPSService4RPS rpsService = null;
		try {
		    rpsService = mRPSWSClientCache.GetWSService(rps);
		    if(null == rpsService)
		    {
			    rpsService = RPSWebServiceFactory
						.getRPSService4RPS(rps.getProtocol(), rps.getHostName(),
								rps.getPort()).getServiceForRPS();
		    }
		    
			String domain = "";
			String userName = rps.getUserName();
			if (userName != null) {
				int indx = userName.indexOf("\\");
				if (indx > 0) {
					domain = userName.substring(0, indx);
					userName = userName.substring(indx + 1);
				}
			}

			// Any failure is turned into a localized message, recorded under
			// RPS_CAN_NOT_CONNECT_MARK and rethrown, so the error leaves doRPS after the finally
			// block and is logged by execute.
			try {
				rpsService.validateUser(userName, rps.getUserPass(), domain);
			} catch (Throwable e) {
				String sMsg = null;
				if (e instanceof SOAPException) {
					SOAPException soapException = (SOAPException) e;

					sMsg = soapException.getLocalizedMessage()
							+ ResourceBundleHolder.getASBUErrorMsg(
									"ASBU_WEBSERVICE__HOST_INFO",
									new String[] { rps.getHostName() });
				} else {
					sMsg = ResourceBundleHolder
							.getASBUErrorMsg(
									"ASBU_WEBSERVICE_ERROR_RPS_CONNECT_ERROR",
									null)
							+ ResourceBundleHolder.getASBUErrorMsg(
									"ASBU_WEBSERVICE__HOST_INFO",
									new String[] { rps.getHostName() });
				}
				logger.error(sMsg);
				ASBUJNI.setServerStatus(1L,
						RPS_CAN_NOT_CONNECT_MARK, sMsg);
				throw e;
			}
			ASBUJNI.clearServerStatus(RPS_CAN_NOT_CONNECT_MARK);

			boolean bAgentInstalled = rpsService.isASBUAgentInstalled();
			if (!bAgentInstalled) {
				String sMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_ASBU_CLIENT_NOT_INSTALLED_ERROR",
						new String[] { rps.getHostName() });
				logger.error(sMsg);
				ASBUJNI.setServerStatus(1L, RPS_ASBU_CLIENT_AGENT_NOTINSTALLED_MARK,
						sMsg);
				return;
			}
			ASBUJNI.clearServerStatus(RPS_ASBU_CLIENT_AGENT_NOTINSTALLED_MARK);
			
			//BEGIN MONITOR RPS JOB INFO
			for (String sNodeUuid : nodeUuidList)
			{
				RPSJobMonitorSyncher.getInstance().addRpsJobInfo(rps.getRPSId(), rps.getProtocol(),rps.getHostName(), rps.getPort(), rps.getDataStoreId(), sNodeUuid);
			}		

			//get data store status
			if(isDataStoreDisable(rps.getDataStoreId(), rpsService))
			{
				logger.info("the dataStore:"+rps.getDataStoreId()+" is not running,will not do getArchiveSessionsMore");
				return;
			}
			
			RPSSession rpsSession = rpsService
					.getArchiveSessionsMore(policyIds,
							7);
			if(null == rpsSession)
			{
				logger.info("the return val of getArchiveSessionsMore is null");
				return;
			}
			List<PlanSession> planSessions = rpsSession.getPlanSessions();

			if (planSessions.size() < 1)
				logger.info("the size of planSessions is empty");

			// For each plan, builds one trigger entry per agent that has at least one session,
			// copying type, id and time from the web service session class into the job session
			// class of the same simple name. Agents with null or empty session lists are left out.
			for (PlanSession ps : planSessions) {
				List<ArchiveJobTriggerAgent> agtList = new ArrayList<ArchiveJobTriggerAgent>();
				for (AgentSession as : ps.getAgentSessions()) {
					ArchiveJobTriggerAgent agt = new ArchiveJobTriggerAgent();
					agt.setAgentId(as.getAgentId());
					List<ArchiveJobSession> sessions = as.getSessions();

					List<com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSession> jobSessions = new ArrayList<com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSession>();
					if (sessions != null && sessions.size() > 0) {
						for (ArchiveJobSession s : sessions) {
							com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSession js = new com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSession();
							js.setSchedueType(s.getSchedueType());
							js.setSessionId(s.getSessionId());
							js.setSessionTime(s.getSessionTime());
							jobSessions.add(js);
						}

						agt.setSessionInfo(jobSessions);
						agtList.add(agt);
					}
				}
				String planId = ps.getPlanId();
				// Only the plan session whose id equals the configured version is triggered; the
				// others are converted above and then skipped.
				if (!planVersionUUID.equals(planId)) {
					logger.info("NOt for this plan version:" + planId
							+ ",Current:" + planVersionUUID);
					continue;
				}

				if (agtList.isEmpty()) {
					logger.info("RPS job found no sessions for plan:" + planId);
					continue;
				}

				try {
					if (logger.isInfoEnabled())
						logger.info("RPS job begin call trigger JNI:planVersionID="
								+ planId
								+ ",planGlobalUUID="
								+ planGlobalUUID
								+ ",taskId="
								+ taskId
								+ ",policyIds="
								+ policyIds.toString() + ",agtList="+agtList.toString());
					// When filtering empties the list the method returns, so any later plan
					// sessions in this response are not examined in this run.
					checkNodeList(agtList);
					if(agtList.isEmpty())
					{
						logger.info("after checkNodeList agtList is empty,do not call trigger JNI");
						return;
					}
					// planId equals planVersionUUID here, because of the check above.
					int ret = ASBUJNI.triggerArchiveJob(agtList,
							planGlobalUUID, planId, taskId);

					logger.info("RPS job end call trigger JNI: return val=" + ret
							+ ", for plan" + planId);
				} catch (ServiceException se) {
					logger.error("error message : " + se.getMessage()
							+ " , error code : " + se.getErrorCode());
				}
			}
			logger.debug("------leave doRPS------");
		} finally {
		    if(null != rpsService)
		    {
		    	mRPSWSClientCache.ReleaseWSService(rps, rpsService);
		    }
		}
	}

	/**
	 * Validates against the proxy agent, then asks it for sessions per VM by instance UUID and
	 * keys each trigger entry by that instance UUID. checkNodeList relies on this key when it
	 * matches VM entries.
	 */
	private void doHBBUByAgentProxy(
			ArchiveSourceHBBUToAgentProxy sourceHBBUToAgentProxy,
			String planGlobalUUID, String planVersionUUID, String taskId) {
		IAgentService_V6 agentService = null;
		NodeInfo proxyAgent = sourceHBBUToAgentProxy.getProxyInfo();
		try {
		    List<VMInfo> vms = sourceHBBUToAgentProxy.getVmList();
		    agentService = mHBBUAgentWSClientCache.GetWSService(proxyAgent);		
			if(null == agentService)
			{
			    agentService = AgentWebServiceFactory.getAgentServiceV6(
					proxyAgent.getProtocol(), proxyAgent.getHostName(),
					proxyAgent.getPort());	
			}
			
			String domain = "";
			String user = proxyAgent.getUserName();// user pattern is
													// DOMAIN\USER
			int ind = user.indexOf('\\');
			if (ind > 0) {
				domain = user.substring(0, ind);
				user = user.substring(ind + 1);
			}

			agentService.validateUser(user, proxyAgent.getUserPass(), domain);

			List<ArchiveJobTriggerAgent> triggerAgtList = new ArrayList<ArchiveJobTriggerAgent>();
			// A VM contributes an entry only when the proxy returns at least one session for it;
			// the session list is used directly without a null check.
			for (VMInfo vm : vms) {
				List<com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSession> sessions = agentService
						.getVSphereArchiveSessionsMore(
								vm.getInstanceUUID(),
								7);

				if (sessions.size() > 0) {
					ArchiveJobTriggerAgent agt = new ArchiveJobTriggerAgent();
					agt.setAgentId(vm.getInstanceUUID());
					agt.setSessionInfo(sessions);
					triggerAgtList.add(agt);
				}
			}

			// nothing to trigger without sessions
			if (triggerAgtList.isEmpty()) {
				logger.info("NO sessions found, ignore this trigger!");
				return;
			}

			try {
				logger.info("job begin call trigger JNI:planVersionID="
						+ planVersionUUID + ",planGlobalUUID=" + planGlobalUUID
						+ ",taskId=" + taskId + ",agtList="+triggerAgtList.toString());
				// As in doAgent, the result of checkNodeList is not used; only the size of the
				// list after filtering decides whether the trigger runs.
				checkNodeList(triggerAgtList);
				if(!triggerAgtList.isEmpty())
				{
					int result = ASBUJNI.triggerArchiveJob(triggerAgtList,
							planGlobalUUID, planVersionUUID, taskId);
					logger.info("job end call trigger JNI,JNI return result:"
							+ result);
				}
				else
					logger.info("after checkNodeList agtList is empty,do not call trigger JNI");
			} catch (ServiceException se) {
				logger.error("error message : " + se.getMessage()
						+ " , error code : " + se.getErrorCode());
			}
		} finally {
		    if(null != agentService)
		    {
			    mHBBUAgentWSClientCache.ReleaseWSService(proxyAgent, agentService);  
		    }
		}

	}

	/**
	 * Registers each VM by its uuid for RPS monitoring, whereas the proxy path keys its trigger
	 * entries by instance UUID.
	 */
	private void doHBBUByRPS(ArchiveSourceHBBUToRPS sourceHBBUToRPS,
			String planGlobalUUID, String planVersionUUID,
			List<String> policyIds, String taskId) {
		RPSInfo rps = sourceHBBUToRPS.getRpsInfo();

		List<String> nodeUuidList = new ArrayList<String>();
		for(VMInfo vmInfo : sourceHBBUToRPS.getVmList())
		{
			nodeUuidList.add(vmInfo.getUuid());
		}
		doRPS(rps,planGlobalUUID,planVersionUUID,policyIds,taskId,nodeUuidList);
	}

	/**
	 * Same flow as doAgent2RPS, taking the agent ids from the Linux source section.
	 */
	private void doLinuxToRPS(ArchiveSourceLinuxToRPS sourceLinuxToRPS,
			String planGlobalUUID, String planVersionUUID,
			List<String> policyIds, String taskId) {
		RPSInfo rps = sourceLinuxToRPS.getRpsInfo();
		List<String> nodeUuidList = new ArrayList<String>();
		for(ArchiveSourceAgentInfo agentInfo:sourceLinuxToRPS.getAgentList())
		{
			nodeUuidList.add(agentInfo.getAgentId());
		}
		doRPS(rps,planGlobalUUID,planVersionUUID,policyIds,taskId,nodeUuidList);
	}

	/**
	 * One task per source agent. It is an inner class, so each instance is tied to the job that
	 * created it and shares the static client cache and logger with every other worker.
	 */
	class Agent implements Runnable {
		private final CountDownLatch doneSignal;
		private ArchiveSourceAgentInfo agent = null;
		private List<ArchiveJobTriggerAgent> agtList = null;

		Agent(ArchiveSourceAgentInfo agent,
				List<ArchiveJobTriggerAgent> agtList, CountDownLatch doneSignal) {
			this.agent = agent;
			this.doneSignal = doneSignal;
			this.agtList = agtList;
		}

		/**
		 * Catches Exception so one failing agent does not affect the others; the countDown in
		 * finally runs in every case, and doAgent's latch depends on that to return.
		 */
		@Override
		public void run() {
			try {
				doWork();
			} catch (Exception ex) {
				logger.info("Worker exit", ex);
			} finally {
				doneSignal.countDown();
			}
		}

		/**
		 * Logs in with the agent's login id but stores the agent id on the trigger entry; appends
		 * go to the synchronized list shared with the other workers.
		 */
		protected void doWork() {
			IAgentService_V6 agentService = null;
			try {
			    agentService = mAgentWSClientCache.GetWSService(agent);
			    if(null == agentService)
			    {
			    	agentService = AgentWebServiceFactory.getAgentServiceV6(
					agent.getProtocol(), agent.getHostName(),
					agent.getPort());				
			    }
		
				agentService.validateUserByUUID(agent.getLoginId());
				
				List<com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSession> sessions = agentService.getArchiveSessionsMore(7);
					
				logger.debug("get archive job session from getArchiveSessionsMore : "+ sessions);
				if (sessions.size() > 0) {
					ArchiveJobTriggerAgent agt = new ArchiveJobTriggerAgent();
					agt.setAgentId(agent.getAgentId());
					agt.setSessionInfo(sessions);
					agtList.add(agt);
				}
			} finally {
		        if(null != agentService)
		        {
		        	mAgentWSClientCache.ReleaseWSService(agent, agentService);		        	
		        }
			}
		}
	}

	/**
	 * Asks the console which node UUIDs the plan's task protects, keeps the local source ids that
	 * appear in that answer, and removes every trigger entry whose id is not among them. Example:
	 * local agents A, B, C and console answer B, C, D give the set B, C, so entries A and B become
	 * B. It returns false without changing the list when registration info is missing, the answer
	 * is null, no local list exists or an error is thrown before filtering, and true after
	 * filtering.
	 */
	private boolean checkNodeList(List<ArchiveJobTriggerAgent> agtList)
	{
		EdgeRegInfo regInfo = EdgeVaildateWebServiceImpl.GetASBUEdgeRegInfo();
		if(regInfo == null || regInfo.getEdgeUUID() == null)
		{
			 logger.error("get console uuid from config failed");
			 return false;
		}
		
		IEdgeVaildate edgeVaildate = null;
		try {
			edgeVaildate = mConsoleWSClientCache.GetWSService(regInfo);
		     if(null == edgeVaildate)
		     {
		    	edgeVaildate = EdgeVaildateWebServiceImpl.GetEdgeVaildateProxy();   		
		     }

			edgeVaildate.validateUserByUUID(regInfo.getEdgeUUID());
			
			StringBuffer serverUUIDBuf=new StringBuffer();
			// The native call fills the buffer, and its text is sent as the server identifier in
			// the console query.
			ASBUJNI.getServerUUID("", serverUUIDBuf);
			String serverUUID = serverUUIDBuf.toString();
			
			if(logger.isDebugEnabled())
				logger.debug("begin call validateProtectedResource to get node list from console,params is:serverUUID="+
							serverUUID+",planVersionUUID="+mConfig.getPlanVersionUUID()+
							",planGlobalUUID="+mConfig.getPlanGlobalUUID()+",taskID="+mConfig.getArchiveToTapeTaskId());
			List<String> listValidateProtectedResUuid = edgeVaildate.validateProtectedResource(serverUUID,mConfig.getPlanVersionUUID(),
																			mConfig.getPlanGlobalUUID(),mConfig.getArchiveToTapeTaskId());
			
			if(null == listValidateProtectedResUuid)
			{
				logger.info("get node list from console return value is null");
				return false;
			}
			
			logger.info("get node list success,node list detail is:"+listValidateProtectedResUuid.toString());
			List<String> intersectantUuid = new ArrayList<String>();
			List<ArchiveSourceAgentInfo> localAgentInfoList = null;
			List<VMInfo> localVMInfoList = null;
			// Takes the first non-null section in this fixed order, so only one source section is
			// expected per task; agent sections are matched by agent id and VM sections by uuid.
			if(null != mSources.getSourceLinuxToRPS())
			{
				localAgentInfoList = mSources.getSourceLinuxToRPS().getAgentList();
			}
			else if(null != mSources.getSourceAgentToRPS())
			{
				localAgentInfoList = mSources.getSourceAgentToRPS().getAgentList();
			}
			else if(null != mSources.getSourceAgentStandalone())
			{
				localAgentInfoList = mSources.getSourceAgentStandalone().getAgentList();
			}
			else if(null != mSources.getSourceHBBUToAgentProxy())
			{
				localVMInfoList = mSources.getSourceHBBUToAgentProxy().getVmList();
			}
			else if(null != mSources.getSourceHBBUToRPS())
			{
				localVMInfoList = mSources.getSourceHBBUToRPS().getVmList();
			}
			
			if(null != localAgentInfoList)
			{
				for(int i=0;i<localAgentInfoList.size();i++)
				{
					if(listValidateProtectedResUuid.contains(localAgentInfoList.get(i).getAgentId()))
					{
						intersectantUuid.add(localAgentInfoList.get(i).getAgentId());
					}
				}
			}
			else if(null != localVMInfoList)
			{
				for(int i=0;i<localVMInfoList.size();i++)
				{
					// The console answer is matched by the VM's uuid, yet both uuid and instance
					// UUID are kept, so entries keyed either way survive the filter.
					if(listValidateProtectedResUuid.contains(localVMInfoList.get(i).getUuid()))
					{
						intersectantUuid.add(localVMInfoList.get(i).getUuid());
						intersectantUuid.add(localVMInfoList.get(i).getInstanceUUID());// the proxy's sessions come by instance UUID
					}
				}				
			}
			else
			{
				logger.error("can not find agent id or vm node id, don't checkNodeList with console node list");
				return false;
			}
			
			// The iterator's remove avoids ConcurrentModificationException. For doAgent's
			// synchronized list every worker has already counted down by this point, so no other
			// thread is still appending.
			for(Iterator<ArchiveJobTriggerAgent> it=agtList.iterator();it.hasNext();)
			{
				ArchiveJobTriggerAgent agt = it.next();
				if(!intersectantUuid.contains(agt.getAgentId()))
				{
					logger.info("node have remove from node list.node id is :"+agt.getAgentId());
					it.remove();
				}
				else
				{
					logger.debug("node is in the real node list.node id is :"+agt.getAgentId());					
				}
			}
			
		} catch (Throwable e) {
			logger.error("IEdgeVaildate WSClient exception(this WSClient is used to get node list from console),exception detail is:" + e.toString());
			return false; 
		} finally {
			if (null != edgeVaildate) {
			    mConsoleWSClientCache.ReleaseWSService(regInfo, edgeVaildate);   
			}
		}
		return true;
	}
	
	/**
	 * Returns true only when exactly one status entry comes back and its overall status is neither
	 * RUNNING nor ABNORMAL_RESTORE_ONLY. A null id, a null array, an empty or longer array, or any
	 * thrown error gives false, so querying goes ahead. An empty array also reaches the final
	 * return, under the "greater than 1" log.
	 */
	private boolean isDataStoreDisable(String sDataStoreId, IRPSService4RPS rpsService) {
		try {
			if(logger.isDebugEnabled())
			    logger.debug("sDataStoreId is " + sDataStoreId);
			if(null == sDataStoreId)
			{
				return false;
			}
			
			DataStoreStatusListElem[] status = rpsService.getDataStoreStatus(sDataStoreId);

			if (status == null) {
				logger.info("dataStore status is null");
				return false;
			} else if (status.length == 1) {
				if(logger.isDebugEnabled())
				    logger.debug("dataStore status is " + status[0].getDataStoreStatus().getOverallStatus());
				long lStatus = status[0].getDataStoreStatus().getOverallStatus();
				if ((lStatus == DataStoreRunningState.RUNNING.getValue()) 
						|| (lStatus == DataStoreRunningState.ABNORMAL_RESTORE_ONLY.getValue())) {
					return false;
				} else {// any other state counts as disabled
					return true;
				}
			}
			logger.info("dataStore status size is greater than 1");
			return false;
		} catch (Throwable e) {
			logger.error(e);
			return false;
		}
	}
	
	/**
	 * Makes the same console query as checkNodeList but checks only whether a list comes back. It
	 * returns false when registration info is missing, the answer is null or the console raises
	 * EdgeServiceFault. It returns true on success and on any other Throwable, so an unreachable
	 * console does not stop the run.
	 */
	private boolean isPlanInConsole()
	{
		EdgeRegInfo regInfo = EdgeVaildateWebServiceImpl.GetASBUEdgeRegInfo();
		if(regInfo == null || regInfo.getEdgeUUID() == null)
		{
			 logger.error("get console uuid from config failed");
			 return false;
		}

		IEdgeVaildate edgeVaildate = null;
		try {
			edgeVaildate = mConsoleWSClientCache.GetWSService(regInfo);
			if(null == edgeVaildate) {
				edgeVaildate = EdgeVaildateWebServiceImpl.GetEdgeVaildateProxy();		
			}

			edgeVaildate.validateUserByUUID(regInfo.getEdgeUUID());

			StringBuffer serverUUIDBuf=new StringBuffer();
			ASBUJNI.getServerUUID("", serverUUIDBuf);
			String serverUUID = serverUUIDBuf.toString();

			if(logger.isDebugEnabled())
				logger.debug("begin call validateProtectedResource to get node list from console,params is:serverUUID="+
						serverUUID+",planVersionUUID="+mConfig.getPlanVersionUUID()+
						",planGlobalUUID="+mConfig.getPlanGlobalUUID()+",taskID="+mConfig.getArchiveToTapeTaskId());
			List<String> listValidateProtectedResUuid = edgeVaildate.validateProtectedResource(serverUUID,mConfig.getPlanVersionUUID(),
					mConfig.getPlanGlobalUUID(),mConfig.getArchiveToTapeTaskId());

			if(null == listValidateProtectedResUuid)
			{
				logger.info("get node list from console return value is null,task was not in console." +
						"(taskid="+ mConfig.getArchiveToTapeTaskId() + ",console EdgeHostName=" + regInfo.getEdgeHostName()+ ")");
				return false;
			}
			else
			{
				if(logger.isDebugEnabled())
					logger.debug("get node list from console success,task was in console." +
						"(taskid="+ mConfig.getArchiveToTapeTaskId() + ",console EdgeHostName=" + regInfo.getEdgeHostName()+ ")");
			}
		}
		catch (EdgeServiceFault e) {	
			logger.info("get node list from console throw EdgeServiceFault exception,task was not in console(exception detail as follow)." +
					"(taskid="+ mConfig.getArchiveToTapeTaskId() + ",console EdgeHostName=" + regInfo.getEdgeHostName()+ ")");
			logger.info(e);
			return false; 
		} 
		catch (Throwable e) {
			logger.error("IEdgeVaildate WSClient exception(this WSClient is used to get node list from console),can not make sure task is in console," +
					"(taskid="+ mConfig.getArchiveToTapeTaskId() + ",console EdgeHostName=" + regInfo.getEdgeHostName()+ ")." +
					"exception detail is:" + e.toString());
			return true; 
		} finally {
			if (null != edgeVaildate) {
				mConsoleWSClientCache.ReleaseWSService(regInfo, edgeVaildate);   
			}
		}
		return true;

	}
	
}
