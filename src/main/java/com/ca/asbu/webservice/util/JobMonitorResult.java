package com.ca.asbu.webservice.util;

import com.ca.arcflash.webservice.data.FlashJobMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The job monitor information the backend answers (ASBUJNI.getJobMonitorInfo), read with Gson:
 * <pre>
 * {"jobMonitors":[{"jobId":1,"jobType":2,"jobStatus":3,"nodeUuid":"...","dataStoreUUID":"...","planUUID":"...","finished":false}, ...]}
 * </pre>
 */
public class JobMonitorResult {
	
	/**
	 * Null when the JSON has no jobMonitors member; convertToJobMonitor() then answers an empty
	 * list.
	 */
	private List<JobMonitorItem> jobMonitors;
	
	/** one running job of the backend */
	private static class JobMonitorItem {
		/**
		 * Gson fills these private fields by their names, so renaming one drops that value from
		 * the JSON.
		 */
		private long jobId;
		private long jobType;
		private long jobStatus;
		private String nodeUuid;
		private String dataStoreUUID;
		private String planUUID;
		private boolean finished;
	}
	
	/**
	 * convert the job monitors to the ones reported to the recovery point server
	 * 
	 * @return
	 */
	public List<FlashJobMonitor> convertToJobMonitor() {
		List<FlashJobMonitor> result = new ArrayList<FlashJobMonitor>();
		if (jobMonitors == null) {
			return result;
		}
		
		for (JobMonitorItem item : jobMonitors) {
			// A JSON null in the array gives a null element, which is skipped and not reported.
			if (item == null) {
				continue;
			}
			FlashJobMonitor jobMonitor = new FlashJobMonitor();
			jobMonitor.setJobId(item.jobId);
			jobMonitor.setJobType(item.jobType);
			jobMonitor.setJobStatus(item.jobStatus);
			jobMonitor.setD2dUuid(item.nodeUuid);
			jobMonitor.setDataStoreUUID(item.dataStoreUUID);
			jobMonitor.setPlanUUID(item.planUUID);
			jobMonitor.setFinished(item.finished);
			result.add(jobMonitor);
		}
		return result;
	}
}
