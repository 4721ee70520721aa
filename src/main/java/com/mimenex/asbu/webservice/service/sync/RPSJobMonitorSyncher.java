/*
 * Keeps one RpsJobMonitorThread per RPS uuid and sends data to it. addRpsJobInfo checks its
 * arguments, then either adds the node and data store pair to the existing thread for that RPS or
 * creates and starts a new thread that polls every 3 seconds. addMiniJobHistory parses a history
 * string and hands it to the first thread that accepts it. stopAndClearAllReportThread flags every
 * thread to stop and drops them. All access to the thread list happens under that list's own
 * monitor.
 */
package com.mimenex.asbu.webservice.service.sync;

import com.ca.asbu.webservice.util.LoggerNoRepeat;
import com.ca.asbu.webservice.util.MiniJobHistory;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RPSJobMonitorSyncher{
	private static final LoggerNoRepeat logger = new LoggerNoRepeat(Logger.getLogger(RPSJobMonitorSyncher.class));
	private static RPSJobMonitorSyncher mInstance = new RPSJobMonitorSyncher();
	private RPSJobMonitorSyncher() { 
		
	}
	
	private List<RpsJobMonitorThread> mRpsJobMonitorThreads = new ArrayList<RpsJobMonitorThread>();
	public static RPSJobMonitorSyncher getInstance() {
		return mInstance;
	}	
	
	

	
	/**
	 * Null or empty strings and negative ports are rejected, but port 0 passes. When the RPS uuid
	 * is already known, the protocol, host and port of this call are ignored and only the node and
	 * data store pair is recorded.
	 */
	public void addRpsJobInfo(String sRpsUuid, String protocol, String host, int port, String sDataStoreUuid, String sNodeUuid) {
		if(logger.getLogger().isDebugEnabled())
		{
			logger.debug("add a jobMonitor info.rpsUuid=" + sRpsUuid + ", protocol="+ protocol + ", host=" + host + ", port=" + port + ", sDataStoreUuid="+sDataStoreUuid+ "sNodeUuid" + sNodeUuid);
		}
		if(null == sRpsUuid || sRpsUuid.isEmpty() == true ||
		   null == protocol || protocol.isEmpty() == true ||
		   null == host || host.isEmpty() == true ||
		   null == sDataStoreUuid || sDataStoreUuid.isEmpty() == true ||
		   null == sNodeUuid || sNodeUuid.isEmpty() == true ||
		   port < 0)
		{
			logger.error("params is invalid");
			return ;
		}
		
		synchronized(mRpsJobMonitorThreads)
		{
			boolean bRpsJobMonitorThreadHasExist = false;
			for(RpsJobMonitorThread curRps : mRpsJobMonitorThreads) 
			{
				if(curRps.getRpsUuid().equals(sRpsUuid)) 
				{
					curRps.addJobInfo(sNodeUuid, sDataStoreUuid);
					bRpsJobMonitorThreadHasExist = true;
					break;
				}
			}
		
			if(false == bRpsJobMonitorThreadHasExist)
			{
				// 3 * 1000 = 3000 ms between polling rounds. The thread is started while the lock
				// is held, so another caller cannot create a second thread for the same uuid.
				RpsJobMonitorThread rpsJobMonitorThread = new RpsJobMonitorThread(sRpsUuid, protocol, host, port, 3 * 1000);
				rpsJobMonitorThread.addJobInfo(sNodeUuid, sDataStoreUuid);
				mRpsJobMonitorThreads.add(rpsJobMonitorThread);
				rpsJobMonitorThread.start();
			}
		}
	}
	
	
	
	/**
	 * Returns false only when parsing fails, which createMiniJobHistory signals by returning null.
	 * A history that no thread claims is logged and dropped, and the method still returns true.
	 */
	public boolean addMiniJobHistory(String sJobHistory) 
	{
		if(logger.getLogger().isDebugEnabled())
		{
			logger.debug("A job history will be synchronized.JobHistory is:"+sJobHistory);
		}
		
		MiniJobHistory newMiniJobHistory = MiniJobHistory.createMiniJobHistory(sJobHistory);
		if(null == newMiniJobHistory)
		{
			logger.error("Can't create jobHistory object from jobHistory string.Job history is :" + sJobHistory);
			return false;
		}
		
		synchronized(mRpsJobMonitorThreads)
		{
			boolean bAddSuccess = false;
			for(RpsJobMonitorThread rpsJobMonitorThread : mRpsJobMonitorThreads)
			{
				// A thread accepts only histories whose RPS uuid matches its own, so at most one
				// thread takes each history.
				if(rpsJobMonitorThread.addMiniJobHistory(newMiniJobHistory))
				{
					bAddSuccess = true;
					break;
				}
			}
			
			if(false == bAddSuccess)
			{
				logger.info("Job history sync before rpsJobMonitor thread start,this job history will be ignored.Job history is :" + sJobHistory);
			}
		}
		return true;
	}
	
	/**
	 * StopThread only sets a flag, so each thread finishes its current sleep and round before it
	 * exits. Clearing the list means a later addRpsJobInfo for the same uuid starts a new thread.
	 */
	public void stopAndClearAllReportThread()
	{
		synchronized(mRpsJobMonitorThreads)
		{
			for(RpsJobMonitorThread rpsJobMonitorThread : mRpsJobMonitorThreads)
			{
				rpsJobMonitorThread.StopThread();
			}
			
			mRpsJobMonitorThreads.clear();
		}
		logger.debug("interrupt all threads,and clear all rps jobMonitor info.");
	}
	

	
}
