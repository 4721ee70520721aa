package com.ca.asbu.webservice.jni;

import com.ca.arcflash.webservice.service.ServiceException;
import com.ca.asbu.webservice.data.archive2tape.ASBUDeviceInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUGroupInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUMediaInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUServerInfo;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJob;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSourceConfig;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobTriggerAgent;
import com.ca.asbu.webservice.data.archive2tape.mediapool.ArchiveJobMediaPoolSet;
import com.ca.asbu.webservice.data.archive2tape.mediapool.ArchiveJobMediaPoolSetCheckResult;

import java.util.List;

public class ASBUJNI {
	
	public static native int validate(String hostname, String username, String password, int timeout, StringBuffer majorMinorBuilNumber) throws ServiceException;
	public static native int getServerList(String hostname, List<ASBUServerInfo> servers) throws ServiceException;
	public static native int syncServerList(String name, String password, String addressList, int mode, List<ASBUServerInfo> machines) throws ServiceException;
	public static native int getGroupList(String hostname, List<ASBUGroupInfo> result) throws ServiceException;
	public static native int getMediaList(String hostname, int groupSerialNumber, List<ASBUMediaInfo> result) throws ServiceException;
	public static native int submitArchiveJob(String hostname, ArchiveJob job) throws ServiceException;
	public static native int deleteArchiveJob(String hostname, String username, String jobName) throws ServiceException;
	public static native int triggerArchiveJob(List<ArchiveJobTriggerAgent> agentTriggerInfoList, String hostname, String username, String password) throws ServiceException;
	public static native int getArchiveJob(String hostname, ArchiveJob job, String jobname);
	public static native String getMessage(int code);
	public static native int cleanup();
	
	public static native int getArchiveJobMediaPool(String hostname, String storageGroupSerialNumber,  List<ArchiveJobMediaPoolSet> result) throws ServiceException;
	public static native int checkArchiveJobMediaPoolSetName(String hostname, String mediaPoolSetName, boolean checkDuplicates, ArchiveJobMediaPoolSetCheckResult result) throws ServiceException;

	public static native long getJobHistoryPaths4IncrementalSync(List<String> paths) throws ServiceException;
	public static native long getActivityLogPaths4Sync(int type, String computerName, List<String> paths) throws ServiceException;
	public static native long getArchiveSource(String hostname, String job, ArchiveJobSourceConfig sourceConfig) throws ServiceException;
	
	public static native String decryptString(String cipherText);
	public static native String encryptString(String plainText);
	public static native int logActivity(long type, long sessionID, String[] messages);
	
	public static native int getDeviceList(String recoveryPoolGroupName, int deviceType, List<ASBUDeviceInfo> devices) throws ServiceException;
	public static native int getServerUUID(String hostname, StringBuffer uuid) throws ServiceException;
	public static native int getJobMonitorInfo(String servername, List<String> machine_list, StringBuffer jobInfo) throws ServiceException;
	
	public  static native int cancelJob(String servername, String jobID, long sessionID) throws ServiceException;
	public  static native int getJobMonitorDetailInfo(String servername, String jobID, long sessionID, StringBuffer status) throws ServiceException;

	public  static native int StartASBUProxy();
	public  static native int StopASBUProxy();
	public static native int getServerStatus(StringBuffer snapProxyStatus, StringBuffer backupProxyStatus) throws ServiceException;
	public static native int getLocalServiceStatus(String serviceName);
	public static native int setServerStatus(long errorCode, long serverType, String clientIdentifier);
	public static native int clearServerStatus(long errorCode);

}
