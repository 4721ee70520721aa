/*
 * Stand-in for the backup server behind the native library ASBUNativeFacade (the ASBUJNI natives),
 * which can't be had here. stubs/native/ASBUNativeFacade.c hands each ASBUJNI call to the static
 * method of the same name and signature below. It answers from its inventory file (the tape
 * library: /standin/tape-library.json on the classpath, read afresh on each call), from what
 * earlier calls told it (connections, triggered jobs and server status kept in memory; the
 * submitted archive jobs kept in the file ArchiveJobs.json under the install folder, read when
 * first needed and written on each change, so that they outlive a restart as on the real backup
 * server) and from the job history and activity log folders under the install folder (the setting
 * asbu.registry.MimeNex).
 */
package standin;

import com.ca.arcflash.webservice.service.ServiceException;
import com.ca.asbu.common.WindowsRegistry;
import com.ca.asbu.webservice.data.archive2tape.ASBUDeviceInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUGroupInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUMediaInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUServerInfo;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJob;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSession;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSourceConfig;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobTriggerAgent;
import com.ca.asbu.webservice.data.archive2tape.job.RPSInfo;
import com.ca.asbu.webservice.data.archive2tape.mediapool.ArchiveJobMediaPoolSet;
import com.ca.asbu.webservice.data.archive2tape.mediapool.ArchiveJobMediaPoolSetCheckResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.apache.log4j.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ASBUBackend {

	private static final Logger logger = Logger.getLogger(ASBUBackend.class);

	/* the answers of the int natives; getMessage tells what each means */
	public static final int OK = 0;
	public static final int ERR_LOGIN_REFUSED = 1;
	public static final int ERR_NO_ARCHIVE_JOB = 2;
	public static final int ERR_NO_SUCH_JOB = 3;
	public static final int ERR_BAD_ARGUMENT = 4;
	public static final int ERR_INVENTORY = 5;
	public static final int ERR_NO_INSTALL_FOLDER = 6;
	public static final int ERR_FILE = 7;

	/* the job monitor's job type and states */
	public static final long JOB_TYPE_ARCHIVE_TO_TAPE = 1;
	public static final long JOB_STATUS_RUNNING = 1;
	public static final long JOB_STATUS_CANCELED = 2;

	/** the tape library file, on the classpath */
	public static final String INVENTORY = "/standin/tape-library.json";
	/** the setting (registry value) that names the install folder */
	public static final String INSTALL_FOLDER_SETTING = WindowsRegistry.SETTING_PREFIX + "MimeNex";
	public static final String JOB_HISTORY_FOLDER = "JobHistory";
	public static final String ACTIVITY_LOG_FOLDER = "ActivityLog";
	/** the file under the install folder that keeps the submitted archive jobs */
	public static final String ARCHIVE_JOBS_FILE = "ArchiveJobs.json";

	private static final String CIPHER_PREFIX = "ASBUENC:";
	private static final int CIPHER_KEY = 0x5A;

	private static final Gson GSON = new Gson();
	private static final Type ARCHIVE_JOBS_TYPE = new TypeToken<LinkedHashMap<String, LinkedHashMap<String, String>>>() {
	}.getType();

	/* what earlier calls told the backend */
	private static final Object LOCK = new Object();
	private static final Set<String> connections = new HashSet<String>();
	/** plan global UUID -> task id -> the submitted ArchiveJob as JSON text */
	private static final Map<String, Map<String, String>> archiveJobs = new LinkedHashMap<String, Map<String, String>>();
	private static boolean archiveJobsRead;
	/** job number -> triggered job */
	private static final Map<Long, TriggeredJob> jobs = new LinkedHashMap<Long, TriggeredJob>();
	private static long nextJobNumber = 1;
	/** server status code -> (type, message) */
	private static final Map<Long, ServerStatus> serverStatus = new TreeMap<Long, ServerStatus>();
	private static boolean proxyRunning;
	private static long activityLogCounter;

	private ASBUBackend() {
	}

	/** the tape library file's content */
	private static class Inventory {
		List<ASBUServerInfo> servers;
		List<ASBUGroupInfo> groups;
		List<ASBUMediaInfo> media;
		List<ASBUDeviceInfo> devices;
		List<ArchiveJobMediaPoolSet> mediaPoolSets;
	}

	/** one triggered job: the JSON of getJobMonitorDetailInfo */
	private static class TriggeredJob {
		long jobId;
		String planGlobalUUID;
		String planVersionUUID;
		String taskId;
		String dataStoreUUID;
		long jobStatus = JOB_STATUS_RUNNING;
		boolean finished;
		List<TriggeredAgent> agents = new ArrayList<TriggeredAgent>();
	}

	private static class TriggeredAgent {
		String agentId;
		int sessions;
	}

	/** one entry of getJobMonitorInfo, as JobMonitorResult reads it */
	private static class JobMonitorItem {
		long jobId;
		long jobType;
		long jobStatus;
		String nodeUuid;
		String dataStoreUUID;
		String planUUID;
		boolean finished;
	}

	private static class JobMonitorAnswer {
		List<JobMonitorItem> jobMonitors = new ArrayList<JobMonitorItem>();
	}

	private static class ServerStatus {
		final long type;
		final String message;

		ServerStatus(long type, String message) {
			this.type = type;
			this.message = message;
		}
	}

	// ---------------------------------------------------------------- connections

	public static int validate(String hostname, String username, String password, int authType,
			StringBuffer connectionId) throws ServiceException {
		logger.info("validate: host=" + hostname + ", user=" + username + ", authType=" + authType);
		checkUser(username, password);
		if (connectionId == null) {
			throw refused(ERR_BAD_ARGUMENT, "no buffer for the connection ID");
		}
		String id = UUID.randomUUID().toString();
		synchronized (LOCK) {
			connections.add(id);
		}
		connectionId.append(id);
		logger.info("validate: connection " + id + " for user " + username);
		return OK;
	}

	public static int syncServerList(String connectionId, String username, String password, int authType,
			List<ASBUServerInfo> machines) throws ServiceException {
		logger.info("syncServerList: connection=" + connectionId + ", user=" + username + ", authType=" + authType);
		noteConnection(connectionId);
		checkUser(username, password);
		requireList(machines);
		machines.addAll(nonNull(readInventory().servers));
		logger.debug("syncServerList: " + machines.size() + " servers");
		return OK;
	}

	public static int cleanup() {
		synchronized (LOCK) {
			logger.info("cleanup: forgetting " + connections.size() + " connections");
			connections.clear();
		}
		return OK;
	}

	// ---------------------------------------------------------------- the tape library

	public static int getServerList(String connectionId, List<ASBUServerInfo> servers) throws ServiceException {
		logger.info("getServerList: connection=" + connectionId);
		noteConnection(connectionId);
		requireList(servers);
		servers.addAll(nonNull(readInventory().servers));
		logger.debug("getServerList: " + servers.size() + " servers");
		return OK;
	}

	public static int getGroupList(String connectionId, List<ASBUGroupInfo> result) throws ServiceException {
		logger.info("getGroupList: connection=" + connectionId);
		noteConnection(connectionId);
		requireList(result);
		result.addAll(nonNull(readInventory().groups));
		logger.debug("getGroupList: " + result.size() + " groups");
		return OK;
	}

	public static int getMediaList(String connectionId, int groupNumber, List<ASBUMediaInfo> result)
			throws ServiceException {
		logger.info("getMediaList: connection=" + connectionId + ", group=" + groupNumber);
		noteConnection(connectionId);
		requireList(result);
		for (ASBUMediaInfo media : nonNull(readInventory().media)) {
			if (media.getGroupNumber() == groupNumber) {
				result.add(media);
			}
		}
		logger.debug("getMediaList: " + result.size() + " media in group " + groupNumber);
		return OK;
	}

	public static int getDeviceList(String connectionId, int groupNumber, List<ASBUDeviceInfo> devices)
			throws ServiceException {
		logger.info("getDeviceList: connection=" + connectionId + ", group=" + groupNumber);
		noteConnection(connectionId);
		requireList(devices);
		for (ASBUDeviceInfo device : nonNull(readInventory().devices)) {
			if (device.getGroupNumber() == groupNumber) {
				devices.add(device);
			}
		}
		logger.debug("getDeviceList: " + devices.size() + " devices in group " + groupNumber);
		return OK;
	}

	/** the media pool sets of the group named (all of them when no group is named) */
	public static int getArchiveJobMediaPool(String connectionId, String groupName, List<ArchiveJobMediaPoolSet> result)
			throws ServiceException {
		logger.info("getArchiveJobMediaPool: connection=" + connectionId + ", group=" + groupName);
		noteConnection(connectionId);
		requireList(result);
		for (ArchiveJobMediaPoolSet set : nonNull(readInventory().mediaPoolSets)) {
			if (isEmpty(groupName) || groupName.trim().equalsIgnoreCase(set.getGroupName())) {
				result.add(set);
			}
		}
		logger.debug("getArchiveJobMediaPool: " + result.size() + " media pool sets");
		return OK;
	}

	/** duplicated: a pool set of that name is in the inventory; valid: a name that is not duplicated */
	public static int checkArchiveJobMediaPoolSetName(String connectionId, String mediaPoolSetName,
			boolean autoGenerated, ArchiveJobMediaPoolSetCheckResult result) throws ServiceException {
		logger.info("checkArchiveJobMediaPoolSetName: connection=" + connectionId + ", name=" + mediaPoolSetName
				+ ", autoGenerated=" + autoGenerated);
		noteConnection(connectionId);
		if (result == null) {
			throw refused(ERR_BAD_ARGUMENT, "no check result to fill");
		}
		boolean duplicated = false;
		if (!isEmpty(mediaPoolSetName)) {
			for (ArchiveJobMediaPoolSet set : nonNull(readInventory().mediaPoolSets)) {
				if (mediaPoolSetName.trim().equalsIgnoreCase(set.getMediaPoolSetName())) {
					duplicated = true;
				}
			}
		}
		result.setDuplicated(duplicated);
		result.setValid(!isEmpty(mediaPoolSetName) && !duplicated);
		logger.debug("checkArchiveJobMediaPoolSetName: valid=" + result.isValid() + ", duplicated=" + duplicated);
		return OK;
	}

	// ---------------------------------------------------------------- archive jobs

	public static int submitArchiveJob(String connectionId, ArchiveJob job) throws ServiceException {
		logger.info("submitArchiveJob: connection=" + connectionId + ", plan="
				+ (job == null ? null : job.getPlanGlobalUUID()) + ", task=" + (job == null ? null : job.getTaskId()));
		noteConnection(connectionId);
		if (job == null || isEmpty(job.getPlanGlobalUUID())) {
			throw refused(ERR_BAD_ARGUMENT, "the archive job has no plan global UUID");
		}
		String json = GSON.toJson(job);
		synchronized (LOCK) {
			readArchiveJobs();
			// a job submitted again becomes the plan's latest
			Map<String, String> tasks = archiveJobs.remove(job.getPlanGlobalUUID());
			if (tasks == null) {
				tasks = new LinkedHashMap<String, String>();
			}
			String taskKey = String.valueOf(job.getTaskId());
			tasks.remove(taskKey);
			tasks.put(taskKey, json);
			archiveJobs.put(job.getPlanGlobalUUID(), tasks);
			writeArchiveJobs();
		}
		logger.debug("submitArchiveJob: kept " + json);
		return OK;
	}

	/** fills the job passed in with the plan's archive job (of the job's task id when it has one) */
	public static int getArchiveJob(String connectionId, ArchiveJob job, String planUUID) {
		logger.info("getArchiveJob: connection=" + connectionId + ", plan=" + planUUID);
		noteConnection(connectionId);
		if (job == null) {
			return ERR_BAD_ARGUMENT;
		}
		ArchiveJob kept = keptArchiveJob(planUUID, job.getTaskId());
		if (kept == null && job.getTaskId() != null) {
			kept = keptArchiveJob(planUUID, null);
		}
		if (kept == null) {
			logger.info("getArchiveJob: no archive job of plan " + planUUID);
			return ERR_NO_ARCHIVE_JOB;
		}
		job.setPlanGlobalUUID(kept.getPlanGlobalUUID());
		job.setPlanVersionUUID(kept.getPlanVersionUUID());
		job.setTaskId(kept.getTaskId());
		job.setArchiveConfig(kept.getArchiveConfig());
		job.setJobSource(kept.getJobSource());
		return OK;
	}

	/** fills the source passed in with the source of the plan's archive job of that task */
	public static long getArchiveSource(String planGlobalUUID, String taskId, ArchiveJobSourceConfig sourceConfig)
			throws ServiceException {
		logger.info("getArchiveSource: plan=" + planGlobalUUID + ", task=" + taskId);
		if (sourceConfig == null) {
			throw refused(ERR_BAD_ARGUMENT, "no source to fill");
		}
		ArchiveJob kept = keptArchiveJob(planGlobalUUID, taskId);
		if (kept == null) {
			throw refused(ERR_NO_ARCHIVE_JOB, "plan " + planGlobalUUID + ", task " + taskId);
		}
		ArchiveJobSourceConfig source = sourceOf(kept);
		if (source == null) {
			logger.info("getArchiveSource: the archive job of plan " + planGlobalUUID + " has no source");
			return OK;
		}
		sourceConfig.setSourceType(source.getSourceType());
		sourceConfig.setSourceAgentStandalone(source.getSourceAgentStandalone());
		sourceConfig.setSourceAgentToRPS(source.getSourceAgentToRPS());
		sourceConfig.setSourceLinuxToRPS(source.getSourceLinuxToRPS());
		sourceConfig.setSourceHBBUToRPS(source.getSourceHBBUToRPS());
		sourceConfig.setSourceHBBUToAgentProxy(source.getSourceHBBUToAgentProxy());
		logger.debug("getArchiveSource: source type " + source.getSourceType());
		return OK;
	}

	public static int deleteArchiveJob(String connectionId, String planGlobalUUID, String taskId)
			throws ServiceException {
		logger.info("deleteArchiveJob: connection=" + connectionId + ", plan=" + planGlobalUUID + ", task=" + taskId);
		noteConnection(connectionId);
		synchronized (LOCK) {
			readArchiveJobs();
			Map<String, String> tasks = archiveJobs.get(planGlobalUUID);
			if (tasks == null || tasks.remove(String.valueOf(taskId)) == null) {
				logger.info("deleteArchiveJob: no archive job of plan " + planGlobalUUID + ", task " + taskId);
				return ERR_NO_ARCHIVE_JOB;
			}
			if (tasks.isEmpty()) {
				archiveJobs.remove(planGlobalUUID);
			}
			writeArchiveJobs();
		}
		return OK;
	}

	/** a fresh copy of the kept archive job of the plan and task (the plan's latest one when no task is named) */
	private static ArchiveJob keptArchiveJob(String planGlobalUUID, String taskId) {
		String json = null;
		synchronized (LOCK) {
			readArchiveJobs();
			Map<String, String> tasks = planGlobalUUID == null ? null : archiveJobs.get(planGlobalUUID);
			if (tasks != null && !tasks.isEmpty()) {
				if (taskId != null) {
					json = tasks.get(taskId);
				} else {
					for (String each : tasks.values()) {
						json = each;
					}
				}
			}
		}
		return json == null ? null : GSON.fromJson(json, ArchiveJob.class);
	}

	/** reads the archive jobs kept in <install>ArchiveJobs.json, once (the caller holds LOCK) */
	private static void readArchiveJobs() {
		if (archiveJobsRead) {
			return;
		}
		Path file = installFolder(ARCHIVE_JOBS_FILE);
		if (file == null) {
			return;
		}
		archiveJobsRead = true;
		if (!Files.isRegularFile(file)) {
			return;
		}
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			Map<String, Map<String, String>> kept = GSON.fromJson(reader, ARCHIVE_JOBS_TYPE);
			if (kept != null) {
				archiveJobs.putAll(kept);
			}
			logger.info("read the archive jobs of " + archiveJobs.size() + " plans from " + file);
		} catch (IOException | JsonParseException e) {
			logger.error("cannot read " + file, e);
		}
	}

	/** writes the kept archive jobs to <install>ArchiveJobs.json (the caller holds LOCK) */
	private static void writeArchiveJobs() {
		Path file = installFolder(ARCHIVE_JOBS_FILE);
		if (file == null) {
			return;
		}
		try {
			Files.createDirectories(file.getParent());
			Files.write(file, GSON.toJson(archiveJobs).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			logger.error("cannot write " + file, e);
		}
	}

	private static ArchiveJobSourceConfig sourceOf(ArchiveJob job) {
		if (job.getJobSource() != null) {
			return job.getJobSource();
		}
		return job.getArchiveConfig() == null ? null : job.getArchiveConfig().getSelectedNodes();
	}

	/** the data store of the recovery point server the plan's archive job reads from, if any */
	private static String dataStoreOf(String planGlobalUUID, String taskId) {
		ArchiveJob kept = keptArchiveJob(planGlobalUUID, taskId);
		if (kept == null) {
			kept = keptArchiveJob(planGlobalUUID, null);
		}
		ArchiveJobSourceConfig source = kept == null ? null : sourceOf(kept);
		if (source == null) {
			return null;
		}
		RPSInfo rps = null;
		if (source.getSourceAgentToRPS() != null) {
			rps = source.getSourceAgentToRPS().getRpsInfo();
		} else if (source.getSourceLinuxToRPS() != null) {
			rps = source.getSourceLinuxToRPS().getRpsInfo();
		} else if (source.getSourceHBBUToRPS() != null) {
			rps = source.getSourceHBBUToRPS().getRpsInfo();
		}
		return rps == null ? null : rps.getDataStoreId();
	}

	// ---------------------------------------------------------------- triggered jobs

	/** starts a job (the next job number) for the agents of a plan's task; it runs until canceled */
	public static int triggerArchiveJob(List<ArchiveJobTriggerAgent> agents, String planGlobalUUID,
			String planVersionUUID, String taskId) throws ServiceException {
		logger.info("triggerArchiveJob: plan=" + planGlobalUUID + ", version=" + planVersionUUID + ", task=" + taskId
				+ ", agents=" + agents);
		if (agents == null || agents.isEmpty()) {
			throw refused(ERR_BAD_ARGUMENT, "no agents to archive");
		}
		if (isEmpty(planGlobalUUID)) {
			throw refused(ERR_BAD_ARGUMENT, "no plan global UUID");
		}
		TriggeredJob job = new TriggeredJob();
		job.planGlobalUUID = planGlobalUUID;
		job.planVersionUUID = planVersionUUID;
		job.taskId = taskId;
		job.dataStoreUUID = dataStoreOf(planGlobalUUID, taskId);
		for (ArchiveJobTriggerAgent agent : agents) {
			if (agent == null) {
				continue;
			}
			TriggeredAgent triggered = new TriggeredAgent();
			triggered.agentId = agent.getAgentId();
			List<ArchiveJobSession> sessions = agent.getSessionInfo();
			triggered.sessions = sessions == null ? 0 : sessions.size();
			job.agents.add(triggered);
		}
		// The job is only recorded. No session is read and nothing is written to tape, whereas a
		// job on the backup server ends by itself once its archive is done. This job stays at
		// JOB_STATUS_RUNNING with finished false until cancelJob marks it canceled, and
		// getJobMonitorInfo reports it that way.
		synchronized (LOCK) {
			job.jobId = nextJobNumber++;
			jobs.put(job.jobId, job);
		}
		logger.info("triggerArchiveJob: job " + job.jobId + " running for " + job.agents.size() + " agents");
		return OK;
	}

	/**
	 * appends the job monitor JSON: one entry per agent of each job whose plan or agent is in the
	 * list (all unfinished jobs when the list is empty)
	 */
	public static int getJobMonitorInfo(String connectionId, List<String> planOrNodeIds, StringBuffer jobInfo)
			throws ServiceException {
		logger.info("getJobMonitorInfo: connection=" + connectionId + ", ids=" + planOrNodeIds);
		if (jobInfo == null) {
			throw refused(ERR_BAD_ARGUMENT, "no buffer for the job monitor information");
		}
		boolean all = planOrNodeIds == null || planOrNodeIds.isEmpty();
		JobMonitorAnswer answer = new JobMonitorAnswer();
		synchronized (LOCK) {
			for (TriggeredJob job : jobs.values()) {
				if (all && job.finished) {
					continue;
				}
				boolean planListed = !all && (planOrNodeIds.contains(job.planGlobalUUID)
						|| (job.planVersionUUID != null && planOrNodeIds.contains(job.planVersionUUID)));
				for (TriggeredAgent agent : job.agents) {
					if (all || planListed || planOrNodeIds.contains(agent.agentId)) {
						JobMonitorItem item = new JobMonitorItem();
						item.jobId = job.jobId;
						item.jobType = JOB_TYPE_ARCHIVE_TO_TAPE;
						item.jobStatus = job.jobStatus;
						item.nodeUuid = agent.agentId;
						item.dataStoreUUID = job.dataStoreUUID;
						item.planUUID = job.planGlobalUUID;
						item.finished = job.finished;
						answer.jobMonitors.add(item);
					}
				}
			}
		}
		String json = GSON.toJson(answer);
		jobInfo.append(json);
		logger.debug("getJobMonitorInfo: " + json);
		return OK;
	}

	/** cancels job number sessionID (of plan jobID), or job number jobID when sessionID is 0 */
	public static int cancelJob(String connectionId, String jobID, long sessionID) throws ServiceException {
		logger.info("cancelJob: connection=" + connectionId + ", jobID=" + jobID + ", sessionID=" + sessionID);
		synchronized (LOCK) {
			TriggeredJob job = findJob(jobID, sessionID);
			if (job == null) {
				logger.info("cancelJob: no such job");
				return ERR_NO_SUCH_JOB;
			}
			if (!job.finished) {
				job.finished = true;
				job.jobStatus = JOB_STATUS_CANCELED;
				logger.info("cancelJob: job " + job.jobId + " canceled");
			}
		}
		return OK;
	}

	/** appends the job (JSON) with the same job number rules as cancelJob */
	public static int getJobMonitorDetailInfo(String connectionId, String jobID, long sessionID, StringBuffer status)
			throws ServiceException {
		logger.info("getJobMonitorDetailInfo: connection=" + connectionId + ", jobID=" + jobID + ", sessionID="
				+ sessionID);
		if (status == null) {
			throw refused(ERR_BAD_ARGUMENT, "no buffer for the job details");
		}
		String json;
		synchronized (LOCK) {
			TriggeredJob job = findJob(jobID, sessionID);
			if (job == null) {
				logger.info("getJobMonitorDetailInfo: no such job");
				return ERR_NO_SUCH_JOB;
			}
			json = GSON.toJson(job);
		}
		status.append(json);
		logger.debug("getJobMonitorDetailInfo: " + json);
		return OK;
	}

	/** call with LOCK held */
	private static TriggeredJob findJob(String jobID, long sessionID) {
		if (sessionID != 0) {
			TriggeredJob job = jobs.get(sessionID);
			if (job == null || isEmpty(jobID) || jobID.equals(job.planGlobalUUID) || jobID.equals(job.planVersionUUID)) {
				return job;
			}
			return null;
		}
		try {
			return jobID == null ? null : jobs.get(Long.parseLong(jobID.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- server identity and status

	public static int getServerUUID(String connectionId, StringBuffer uuid) throws ServiceException {
		logger.info("getServerUUID: connection=" + connectionId);
		if (uuid == null) {
			throw refused(ERR_BAD_ARGUMENT, "no buffer for the server UUID");
		}
		String answer = UUID.nameUUIDFromBytes(("ASBU:" + localHostName()).getBytes(StandardCharsets.UTF_8))
				.toString();
		uuid.append(answer);
		logger.debug("getServerUUID: " + answer);
		return OK;
	}

	public static int setServerStatus(long errorCode, long serverType, String message) {
		logger.info("setServerStatus: code=" + errorCode + ", type=" + serverType + ", message=" + message);
		synchronized (LOCK) {
			serverStatus.put(errorCode, new ServerStatus(serverType, message));
		}
		return OK;
	}

	public static int clearServerStatus(long errorCode) {
		logger.info("clearServerStatus: code=" + errorCode);
		synchronized (LOCK) {
			serverStatus.remove(errorCode);
		}
		return OK;
	}

	/** appends the codes set (';' between them) and their messages (';' between them); answers how many */
	public static int getServerStatus(StringBuffer status, StringBuffer message) throws ServiceException {
		logger.info("getServerStatus");
		if (status == null || message == null) {
			throw refused(ERR_BAD_ARGUMENT, "no buffer for the server status");
		}
		int count = 0;
		synchronized (LOCK) {
			for (Map.Entry<Long, ServerStatus> entry : serverStatus.entrySet()) {
				if (count > 0) {
					status.append(';');
					message.append(';');
				}
				status.append(entry.getKey());
				message.append(entry.getValue().message == null ? "" : entry.getValue().message);
				count++;
			}
		}
		logger.debug("getServerStatus: " + count + " set: " + status + " / " + message);
		return count;
	}

	public static int StartASBUProxy() {
		logger.info("StartASBUProxy");
		synchronized (LOCK) {
			proxyRunning = true;
		}
		return OK;
	}

	public static int StopASBUProxy() {
		synchronized (LOCK) {
			logger.info("StopASBUProxy (running: " + proxyRunning + ")");
			proxyRunning = false;
		}
		return OK;
	}

	// ---------------------------------------------------------------- messages and passwords

	public static String getMessage(int code) {
		logger.debug("getMessage: " + code);
		switch (code) {
		case OK:
			return "The operation completed successfully.";
		case ERR_LOGIN_REFUSED:
			return "The backup server refused the connection: the user name or the password is empty.";
		case ERR_NO_ARCHIVE_JOB:
			return "The backup server has no archive job of that plan and task.";
		case ERR_NO_SUCH_JOB:
			return "The backup server has no job of that job number.";
		case ERR_BAD_ARGUMENT:
			return "A required argument is missing or not valid.";
		case ERR_INVENTORY:
			return "The backup server cannot read its tape library inventory.";
		case ERR_NO_INSTALL_FOLDER:
			return "The install folder of the backup server is not set.";
		case ERR_FILE:
			return "The backup server cannot write the file.";
		default:
			return "Unknown error code " + code + ".";
		}
	}

	/** a reversible transform: prefix + Base64 of the UTF-8 bytes, each XOR a fixed key byte */
	public static String encryptString(String plainText) {
		logger.debug("encryptString");
		if (plainText == null) {
			return null;
		}
		byte[] bytes = plainText.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= CIPHER_KEY;
		}
		return CIPHER_PREFIX + Base64.getEncoder().encodeToString(bytes);
	}

	/** undoes encryptString; a text it did not make is answered unchanged */
	public static String decryptString(String cipherText) {
		logger.debug("decryptString");
		if (cipherText == null) {
			return null;
		}
		if (!cipherText.startsWith(CIPHER_PREFIX)) {
			logger.warn("decryptString: not an encrypted text, answered unchanged");
			return cipherText;
		}
		try {
			byte[] bytes = Base64.getDecoder().decode(cipherText.substring(CIPHER_PREFIX.length()));
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] ^= CIPHER_KEY;
			}
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			logger.warn("decryptString: not an encrypted text, answered unchanged");
			return cipherText;
		}
	}

	// ---------------------------------------------------------------- job history and activity log files

	/** the regular files of <install>JobHistory/, sorted by name */
	public static long getJobHistoryPaths4IncrementalSync(List<String> paths) throws ServiceException {
		logger.info("getJobHistoryPaths4IncrementalSync");
		requireList(paths);
		paths.addAll(filesIn(JOB_HISTORY_FOLDER, null));
		logger.debug("getJobHistoryPaths4IncrementalSync: " + paths);
		return OK;
	}

	/** the regular files of <install>ActivityLog/ (whose name starts with computerName, when given) */
	public static long getActivityLogPaths4Sync(int type, String computerName, List<String> paths)
			throws ServiceException {
		logger.info("getActivityLogPaths4Sync: type=" + type + ", computer=" + computerName);
		requireList(paths);
		paths.addAll(filesIn(ACTIVITY_LOG_FOLDER, computerName));
		logger.debug("getActivityLogPaths4Sync: " + paths);
		return OK;
	}

	/** writes the messages (a line each, UTF-16 as the sync reads it) to a new file in <install>ActivityLog/ named after this computer */
	public static int logActivity(long type, long sessionID, String[] messages) {
		logger.info("logActivity: type=" + type + ", session=" + sessionID + ", messages="
				+ (messages == null ? null : Arrays.asList(messages)));
		Path folder = installFolder(ACTIVITY_LOG_FOLDER);
		if (folder == null) {
			return ERR_NO_INSTALL_FOLDER;
		}
		long counter;
		synchronized (LOCK) {
			counter = ++activityLogCounter;
		}
		String name = localHostName() + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "_"
				+ counter + ".log";
		List<String> lines = new ArrayList<String>();
		if (messages != null) {
			for (String message : messages) {
				lines.add(message == null ? "" : message);
			}
		}
		try {
			Files.createDirectories(folder);
			Path file = folder.resolve(name);
			Files.write(file, lines, StandardCharsets.UTF_16);
			logger.debug("logActivity: wrote " + file);
			return OK;
		} catch (IOException e) {
			logger.error("logActivity: cannot write " + name + " in " + folder, e);
			return ERR_FILE;
		}
	}

	private static List<String> filesIn(String folderName, String namePrefix) {
		Path folder = installFolder(folderName);
		if (folder == null || !Files.isDirectory(folder)) {
			return Collections.emptyList();
		}
		try (Stream<Path> files = Files.list(folder)) {
			return files.filter(Files::isRegularFile)
					.filter(file -> isEmpty(namePrefix) || file.getFileName().toString().startsWith(namePrefix))
					.map(Path::toString).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			logger.error("cannot list " + folder, e);
			return Collections.emptyList();
		}
	}

	/** the folder of that name under the install folder (null when the install folder is not set) */
	private static Path installFolder(String folderName) {
		String install = System.getProperty(INSTALL_FOLDER_SETTING);
		if (isEmpty(install)) {
			logger.warn("the install folder (" + INSTALL_FOLDER_SETTING + ") is not set");
			return null;
		}
		return Paths.get(install, folderName);
	}

	private static String localHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "localhost";
		}
	}

	// ---------------------------------------------------------------- helpers

	private static Inventory readInventory() throws ServiceException {
		// The tape library is a fixed JSON resource, read again on every call, rather than the
		// server's real devices and media. Submitting, triggering or canceling jobs therefore
		// never changes what getServerList, getGroupList, getMediaList, getDeviceList or
		// getArchiveJobMediaPool report. A missing or unparsable resource becomes ERR_INVENTORY.
		InputStream in = ASBUBackend.class.getResourceAsStream(INVENTORY);
		if (in == null) {
			throw refused(ERR_INVENTORY, INVENTORY + " is not on the classpath");
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			Inventory inventory = GSON.fromJson(reader, Inventory.class);
			if (inventory == null) {
				throw refused(ERR_INVENTORY, INVENTORY + " is empty");
			}
			return inventory;
		} catch (IOException | JsonParseException e) {
			logger.error("cannot read " + INVENTORY, e);
			throw refused(ERR_INVENTORY, e.getMessage());
		}
	}

	private static void checkUser(String username, String password) throws ServiceException {
		// Any user name and password that are both non-empty pass, and no account or password is
		// checked against anything, whereas the backup server this stands in for checks the
		// credentials it is given. Here a refused login (ERR_LOGIN_REFUSED) comes only from a null
		// or blank value.
		if (isEmpty(username) || isEmpty(password)) {
			logger.info("refused: empty user name or password (user=" + username + ")");
			throw refused(ERR_LOGIN_REFUSED, null);
		}
	}

	private static void noteConnection(String connectionId) {
		if (connectionId == null) {
			return;
		}
		boolean known;
		synchronized (LOCK) {
			known = connections.contains(connectionId);
		}
		if (!known) {
			logger.debug("connection " + connectionId + " was not made by validate");
		}
	}

	private static void requireList(List<?> list) throws ServiceException {
		if (list == null) {
			throw refused(ERR_BAD_ARGUMENT, "no list to fill");
		}
	}

	private static <T> List<T> nonNull(List<T> list) {
		if (list == null) {
			return Collections.emptyList();
		}
		List<T> result = new ArrayList<T>(list);
		for (Iterator<T> it = result.iterator(); it.hasNext();) {
			if (it.next() == null) {
				it.remove();
			}
		}
		return result;
	}

	private static ServiceException refused(int code, String detail) {
		String message = getMessage(code) + (detail == null ? "" : " (" + detail + ")");
		logger.info("refused with code " + code + ": " + message);
		return new ServiceException(message, String.valueOf(code));
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
