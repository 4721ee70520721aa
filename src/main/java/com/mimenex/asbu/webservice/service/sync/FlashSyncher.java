/*
 * Wraps the listener manager: each method builds an event argument and a FlashEvent, then returns
 * the manager's int result. The two job-monitor methods check their input first and return 1 when
 * the monitor or a required server UUID is missing. A finished local job monitor also starts an
 * activity-log sync for its VM. The activity-log and job-history methods are the ones
 * ActivityLogSyncher and JobHistorySyncher call.
 */
package com.mimenex.asbu.webservice.service.sync;

import com.ca.arcflash.listener.manager.ListenerManager;
import com.ca.arcflash.listener.reporter.IFlashListenerWrapper;
import com.ca.arcflash.listener.service.event.ActivityLogArg;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobEventArg;
import com.ca.arcflash.listener.service.event.JobHistoryArg;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;
import com.ca.asbu.common.StringUtil;

import org.apache.log4j.Logger;

public class FlashSyncher {

	private static final Logger logger = Logger.getLogger(FlashSyncher.class);
	private static FlashSyncher instance = new FlashSyncher();
	/**
	 * The listener manager instance is fetched once, when the singleton is created.
	 */
	private IFlashListenerWrapper listenerMgr = ListenerManager.getInstance();
	
	private FlashSyncher() {

	}
	
	public static FlashSyncher getInstance() {
		return instance;
	}

	/**
	 * Returns 1 if fJM is null or flashServerUuid is empty. An empty VM UUID or policy ID is only
	 * logged. Otherwise it returns the listener manager's result.
	 */
	public int reportJobMonitor(FlashJobMonitor fJM, String vmInstanceUUID, String policyId, String flashServerUuid){
		// check null
		if(fJM == null ) {
			logger.debug("Input FlashJobMonitor values null.");
			return 1;
		}
		
		if (vmInstanceUUID == null || vmInstanceUUID.length() == 0) {
			logger.debug("Input FlashJobMonitor values: " + vmInstanceUUID);
		}
		
		if (policyId == null || policyId.length() == 0 ) {
			logger.debug("Input PolicyId values: " + policyId);
		}
		
		if (flashServerUuid == null || flashServerUuid.length() == 0) {
			logger.debug("Input flashServerUuid values: " + flashServerUuid);
			return 1;
		}
		
		// With no VM and no D2D UUID, the monitor is given the server's own UUID. This changes the
		// caller's object.
		if (StringUtil.isEmptyOrNull(vmInstanceUUID)
				&& StringUtil.isEmptyOrNull(fJM.getD2dUuid())) {
			fJM.setD2dUuid(flashServerUuid);
		}
		
		JobEventArg arg = new JobEventArg(flashServerUuid, fJM, policyId);
		arg.setVmInstanceUuid(vmInstanceUUID);
		// A local report marks this server as the one running the job, not an RPS.
		arg.setRunningServerUuid(flashServerUuid);
		arg.setRunningOnRPS(false);
		FlashEvent event = new FlashEvent(FlashEvent.Source.ASBU, flashServerUuid);
		
		// A finished job starts an activity-log pass on a separate thread before the monitor is
		// reported. The pass does not hold up this call.
		if (fJM.isFinished()) {
			ActivityLogSyncher.getInstance().sync(vmInstanceUUID);
		}
		logger.debug(arg.toString());
		return listenerMgr.reportJobMonitor(arg, event);
	}

	/**
	 * No checks are made; all values go straight to the listener manager.
	 */
	public int reportActivityLog(String log, String vmInstanceUUID, String flashServerUuid, FlashEvent.Source source, FlashListenerInfo.ListenerType type) {
		ActivityLogArg arg = new ActivityLogArg(flashServerUuid, type, log);
		arg.setVmInstanceUuid(vmInstanceUUID);
		FlashEvent event = new FlashEvent(source, flashServerUuid);
		return listenerMgr.reportActivityLog(arg, event);
	}
	
	public int reportJobHistory(String jobHistory, String flashServerUuid, FlashEvent.Source source, FlashListenerInfo.ListenerType type) {
		
		JobHistoryArg arg = new JobHistoryArg(flashServerUuid, type, jobHistory);
		FlashEvent event = new FlashEvent(source, flashServerUuid);
		return listenerMgr.reportJobHistory(arg, event);
	}
	
	/**
	 * Adds a required RPS UUID, returning 1 when it is empty. The running server is the RPS when
	 * isRunningOnServer is true and the flash server otherwise. The event is raised with source
	 * RPS, keyed by the RPS UUID. No D2D UUID is filled in and no activity-log sync is started.
	 */
	public int reportRPSJobMonitor(FlashJobMonitor fJM, String vmInstanceUUID, String policyId, String flashServerUuid, String rpsServerUuid, boolean isRunningOnServer) {
		
		// check null
		if(fJM == null ) {
			logger.debug("Input FlashJobMonitor values null.");
			return 1;
		}
		
		if (vmInstanceUUID == null || vmInstanceUUID.length() == 0) {
			logger.debug("Input FlashJobMonitor values: " + vmInstanceUUID);
		}
		
		if (policyId == null || policyId.length() == 0 ) {
			logger.debug("Input PolicyId values: " + policyId);
		}
		
		if (flashServerUuid == null || flashServerUuid.length() == 0) {
			logger.debug("Input flashServerUuid values: " + flashServerUuid);
			return 1;
		}
		
		if (rpsServerUuid == null || rpsServerUuid.length() == 0) {
			logger.debug("Input rpsServerUuid values: " + rpsServerUuid);
			return 1;
		} 
		
		JobEventArg arg = new JobEventArg(flashServerUuid, fJM, policyId);
		arg.setVmInstanceUuid(vmInstanceUUID);
		if (isRunningOnServer) {
			arg.setRunningServerUuid(rpsServerUuid);	
		} else {
			arg.setRunningServerUuid(flashServerUuid);
		}
		arg.setRunningOnRPS(isRunningOnServer);
		FlashEvent event = new FlashEvent(FlashEvent.Source.RPS, rpsServerUuid);
		logger.debug(arg.toString());
		return listenerMgr.reportJobMonitor(arg, event);
	}
}
