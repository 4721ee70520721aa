package com.ca.asbu.webservice.util;

import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.apache.log4j.Logger;

/**
 * The part of a job history (a job that ended) that is reported to the recovery point server.
 * The job history text is JSON:
 * <pre>
 * {"rpsUUID":"...","jobId":1,"jobType":2,"jobStatus":3,"nodeUuid":"...","dataStoreUUID":"...","planUUID":"..."}
 * </pre>
 */
public class MiniJobHistory {
	
	private static final Logger logger = Logger.getLogger(MiniJobHistory.class);
	
	/**
	 * The only field that is required. A history without it is not one of a recovery point server
	 * and gives null.
	 */
	@SerializedName("rpsUUID")
	public String mRpsUUID;
	
	@SerializedName("jobId")
	private long mJobId;
	
	@SerializedName("jobType")
	private long mJobType;
	
	@SerializedName("jobStatus")
	private long mJobStatus;
	
	@SerializedName("nodeUuid")
	private String mNodeUuid;
	
	@SerializedName("dataStoreUUID")
	private String mDataStoreUUID;
	
	@SerializedName("planUUID")
	private String mPlanUUID;
	
	/**
	 * parse a job history text
	 * 
	 * @param jobHistory
	 * @return the job history, or null when the text is no job history of a recovery point server
	 */
	public static MiniJobHistory createMiniJobHistory(String jobHistory) {
		// Null or blank text gives null without parsing.
		if (jobHistory == null || jobHistory.trim().isEmpty()) {
			return null;
		}
		
		try {
			MiniJobHistory history = new Gson().fromJson(jobHistory, MiniJobHistory.class);
			// An empty rpsUUID counts as missing. Numbers absent from the JSON stay 0 and strings
			// stay null.
			if (history == null || history.mRpsUUID == null || history.mRpsUUID.isEmpty()) {
				return null;
			}
			return history;
		} catch (RuntimeException e) {
			logger.debug("createMiniJobHistory() - can't parse the job history: " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * convert the job history to a finished job monitor
	 * 
	 * @return
	 */
	public FlashJobMonitor convertToJobMonitor() {
		FlashJobMonitor jobMonitor = new FlashJobMonitor();
		jobMonitor.setJobId(mJobId);
		jobMonitor.setJobType(mJobType);
		jobMonitor.setJobStatus(mJobStatus);
		jobMonitor.setD2dUuid(mNodeUuid);
		jobMonitor.setDataStoreUUID(mDataStoreUUID);
		jobMonitor.setPlanUUID(mPlanUUID);
		// A history is a job that ended, so the monitor is always finished, unlike those of
		// JobMonitorResult, which take the flag from the backend.
		jobMonitor.setFinished(true);
		return jobMonitor;
	}
}
