/*
 * Polls one RPS server on a fixed interval and reports job monitor data to it. Each round it
 * sleeps, creates the RPS service proxy if needed, and reports any queued job histories as job
 * monitors. It then copies the watched node uuids, gets their job monitor JSON from
 * ASBUJNI.getJobMonitorInfo, parses it with Gson and reports the result. The service returns one
 * status element per reported monitor, and cancelJobByRtVal uses those to cancel jobs on data
 * stores that are not usable and to stop watching them. Other threads fill the job info and
 * history lists under each list's monitor, while run works on copies.
 */
package com.mimenex.asbu.webservice.service.sync;

import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.RPSWebServiceFactory;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.asbu.webservice.jni.ASBUJNI;
import com.ca.asbu.webservice.util.JobMonitorResult;
import com.ca.asbu.webservice.util.LoggerNoRepeat;
import com.ca.asbu.webservice.util.MiniJobHistory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

class RpsJobMonitorThread extends Thread{
	private final LoggerNoRepeat logger = new LoggerNoRepeat(Logger.getLogger(RpsJobMonitorThread.class));
	
	/**
	 * mDataStoreUuid is overwritten in place by addJobInfo when the same node is added again.
	 */
	class JobInfo {
		JobInfo(String nodeUuid, String dataStoreUuid)
		{
			mDataStoreUuid = dataStoreUuid;
			mNodeUuid = nodeUuid;
		}
		
		public String mNodeUuid;
		public String mDataStoreUuid;
	}


	/**
	 * Holds at most one entry per node uuid, which addJobInfo enforces.
	 */
	private List<JobInfo> mJobInfoList = new ArrayList<JobInfo>();
	private List<MiniJobHistory> mMiniJobHistories = new ArrayList<MiniJobHistory>();
	private String mRpsUuid;
	private String mProtocol;
	private String mHost;
	private int mPort;
	private int mIntervalTime_ms;
	/**
	 * Created on the first round and then reused; if the factory returns null, the next round
	 * tries again.
	 */
	private RPSWebServiceClientProxy mRpsService = null;
	private volatile boolean mStopThread = false;
	
	public RpsJobMonitorThread(String sRpsUuid, String protocol, String host, int port, int intervalTime_ms)
	{
		mRpsUuid = sRpsUuid;
		mProtocol = protocol;
		mHost = host;
		mPort = port;
		mIntervalTime_ms = intervalTime_ms;
	}
	
	public String getRpsUuid()
	{
		return mRpsUuid;
	}
	
	public void addJobInfo(String nodeUuid, String dataStoreUuid) 
	{
		synchronized(mJobInfoList)
		{
			boolean bHasExist = false;
			for(JobInfo curJobInfo : mJobInfoList) 
			{
				if(curJobInfo.mNodeUuid.equals(nodeUuid)) {
					bHasExist = true;
					curJobInfo.mDataStoreUuid = dataStoreUuid;
					break;
				}
			}
			
			if(false == bHasExist) 
			{
				JobInfo newJobInfo = new JobInfo(nodeUuid, dataStoreUuid);
				mJobInfoList.add(newJobInfo);
			}
		}
	}
	
	public boolean addMiniJobHistory(MiniJobHistory miniJobHistory)
	{
		synchronized(mMiniJobHistories)
		{
			// Rejecting histories from another RPS lets the caller try the next thread.
			if(true == miniJobHistory.mRpsUUID.equals(mRpsUuid))
			{
				mMiniJobHistories.add(miniJobHistory);
				return true;
			}
			
			return false;
		}
	}
	
	/**
	 * No interrupt is sent, so run only sees the flag at the top of the loop, up to one sleep plus
	 * one round later.
	 */
	public void StopThread()
	{
		mStopThread = true;
	}
	/**
	 * Removes every node on the data store, not just the first, so if nodes A and B share data
	 * store D, both go.
	 */
	private void removeJobInfo(String dataStoreUuid) 
	{
		if(null == dataStoreUuid || dataStoreUuid.isEmpty() == true)
		{
			return;
		}
		
		synchronized(mJobInfoList)
		{
			for(Iterator<JobInfo> iterator = mJobInfoList.iterator(); iterator.hasNext(); )
			{
				JobInfo jobInfo = iterator.next();
				if(jobInfo.mDataStoreUuid.equals(dataStoreUuid))
				{
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * Copying and clearing under one lock means a history added during reporting waits for the
	 * next round, and none is reported twice.
	 */
	private List<MiniJobHistory> popAllMiniJobHistory()
	{
		List<MiniJobHistory> cloneList = new ArrayList<MiniJobHistory>();
		synchronized(mMiniJobHistories)
		{
			for(MiniJobHistory miniJobHistory : mMiniJobHistories)
			{
				cloneList.add(miniJobHistory);
			}
			mMiniJobHistories.clear();
		}		
		return cloneList;
	}
	
	public void run()
	{
		while(true)
		{
			if(mStopThread == true)
			{
				break;
			}
			
			try {
				// Sleeping before the work means the first report comes one interval (3000 ms from
				// the syncher) after start.
				Thread.sleep(mIntervalTime_ms);
				
				if(null == mRpsService) {
					mRpsService = RPSWebServiceFactory.getRPSService4D2D(mProtocol, mHost, mPort);
				}
				
				IRPSService4D2D rpsService4D2D = null;
				if(null != mRpsService) {
					rpsService4D2D = mRpsService.getServiceForD2D();
				}
				
				if(null == rpsService4D2D) {
					logger.error("create service For D2D failed,rpsService4D2D is null, protocol="+mProtocol+", host="+mHost+", port="+mPort);
					try {
						// This second sleep makes a failed service lookup wait two intervals, 6000
						// ms, before the next try.
						Thread.sleep(mIntervalTime_ms);
					}  catch (InterruptedException e) {
					}
					continue;
				}
			
				//Process job history info
				List<MiniJobHistory> cloneMiniJobHistoryList = popAllMiniJobHistory();
				// Queued histories are reported before the node query and in their own call, with
				// their own cancel pass.
				if(false == cloneMiniJobHistoryList.isEmpty())
				{
					List<FlashJobMonitor> jobMonitorsFromJobHistory = new ArrayList<FlashJobMonitor>();
					for(MiniJobHistory miniJobHistory : cloneMiniJobHistoryList)
					{
						jobMonitorsFromJobHistory.add(miniJobHistory.convertToJobMonitor());
					}
					
					DataStoreStatusListElem[] rtVal= rpsService4D2D.reportASBUJobMonitor(jobMonitorsFromJobHistory);
					cancelJobByRtVal(rtVal, jobMonitorsFromJobHistory);
				}
					
				//Process job monitor info.
				List<JobInfo> cloneJobInfoList = new ArrayList<JobInfo>();
				synchronized(mJobInfoList) 
				{
					for(JobInfo jobInfo : mJobInfoList) 
					{
						cloneJobInfoList.add(new JobInfo(jobInfo.mNodeUuid, jobInfo.mDataStoreUuid));
					}
					
				}
				
				List<String> nodeIDList = new ArrayList<String>();
				for(JobInfo jobInfo : cloneJobInfoList) 
				{
					nodeIDList.add(jobInfo.mNodeUuid);
				}
				
				if(nodeIDList.isEmpty() == true) 
				{
					continue;
				}
				
				StringBuffer jobMonString = new StringBuffer();
				try {
					if(logger.getLogger().isDebugEnabled())
					{
						logger.debug("ndoeIDList is:"+ nodeIDList.toString());
					}
					// A nonzero return is treated as failure; on success the JSON is appended to
					// jobMonString.
					int iVal = ASBUJNI.getJobMonitorInfo(null, nodeIDList, jobMonString);
					if(0 != iVal) {
						logger.error("call ASBUJNI.getJobMonitorInfo failed.Return value is "+ iVal);
						continue;
					}
				} catch (Throwable e)  {
					logger.error("call ASBUJNI.getJobMonitorInfo has exception.Exception details as follow.", e);
					continue;
				}
				
				if(jobMonString.length() < 1) {
					logger.error("ASBUJNI.getJobMonitorInfo return an empty jobMonitor string. nodeIDList is " + nodeIDList.toString());
					continue;
				}
				
				JobMonitorResult result = new Gson().fromJson(jobMonString.toString(), JobMonitorResult.class);
				// A null result from Gson is treated as a failed parse and skips the report.
				if(null == result) {
					logger.error("covert jobMonString to JobMonitorResult object failed.jobMonitorString=" + jobMonString.toString());
					continue;
				}
				
				List<FlashJobMonitor> jobMonitors = result.convertToJobMonitor();
			
				if(null != jobMonitors && jobMonitors.isEmpty() == false) {
					
						DataStoreStatusListElem[] rtVal= rpsService4D2D.reportASBUJobMonitor(jobMonitors);
						cancelJobByRtVal(rtVal, jobMonitors);
					
				} else {
					logger.debug("jobMonitors is null.jobMonString is "+jobMonString.toString());
				}
			}
			catch(Throwable e)
			{
				// Catching Throwable includes an InterruptedException from the first sleep, so an
				// interrupt does not end the thread; only mStopThread does.
				logger.error("Exception occured.", e);
			}
		}
		
		logger.info("thread has exist");
	}
	
	/**
	 * A job is cancelled for any overall status other than RUNNING, STARTING and
	 * ABNORMAL_RESTORE_ONLY.
	 */
	private boolean needCancelJob(DataStoreStatusListElem dataStoreStatusListElem)
	{
		long lOverallStatus = dataStoreStatusListElem.getDataStoreStatus().getOverallStatus();
		return (lOverallStatus != DataStoreRunningState.RUNNING.getValue() && 
				lOverallStatus != DataStoreRunningState.STARTING.getValue() &&
				lOverallStatus != DataStoreRunningState.ABNORMAL_RESTORE_ONLY.getValue());
	}
	
	private boolean cancelJobByRtVal(DataStoreStatusListElem[] rtVal, List<FlashJobMonitor> jobMonitors)
	{
		// Results are paired with monitors by index, so the counts must match. On a mismatch
		// nothing is cancelled and false is returned, which run ignores.
		if(rtVal.length != jobMonitors.size()) 
		{
			logger.error("Return value count was not equal with jobMonitorscount.(Return value was from RPS webService API reportASBUJobMonitors)");
			return false;
		}
		
		// Several monitors can carry the same job id. If job 42 appears twice with a stopped data
		// store, cancelJob runs once. An id is recorded only after a successful cancel, so a
		// failed cancel is tried again for a later duplicate.
		Set<String> canceledJob = new HashSet<String>();
		
		for(int i = 0; i < rtVal.length; ++i)
		{
			FlashJobMonitor flashJobMonitor = jobMonitors.get(i);
			String sJobID = Long.toString(flashJobMonitor.getJobId());
			if(needCancelJob(rtVal[i]) == false)
			{
				logger.debug("Job do not need canceled(DataStoreStatusListElem = "+ rtVal[i].getDataStoreStatus().getOverallStatus() +").master JobID="+sJobID);
			}
			else
			{
				try 
				{
					if(canceledJob.contains(sJobID))
					{
						logger.debug("Job has been canceled,do not need cancel again.master JobID="+sJobID);
					}
					else
					{
						// A return of 0 from ASBUJNI.cancelJob means success.
						if(0 == ASBUJNI.cancelJob(null, sJobID, 0))
						{
							logger.info("cancel job success(Need to cancel job by Rps webService return value).master JobID="+sJobID);
							canceledJob.add(sJobID);
							// Once the job is cancelled, nodes on that data store are dropped so
							// later rounds stop querying them.
							removeJobInfo(flashJobMonitor.getDataStoreUUID());
						}
						else
						{
							logger.error("cancel job failed.master JobID="+sJobID);
						}
					}
				}catch (Throwable e)  
				{
					logger.error("error occured when cancel job(Need to cancel job by Rps webService return value).", e);
				}
			}
		}
		return true;
	}
}
