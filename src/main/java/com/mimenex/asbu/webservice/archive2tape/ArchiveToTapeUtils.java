/*
 * Persists archive-to-tape configurations as one XML file per plan and task under a root folder
 * supplied by ServiceContext, and keeps a static in-memory list that mirrors those files.
 * loadAllArchiveToTape fills the list from disk on first use or when forced, and getArchiveToTape
 * searches it by task id. saveArchiveToTape first looks up the previous config, then stamps the
 * config time on the new one's first source item. It then swaps the cached entry, encrypts the
 * stored credentials through ASBUJNI and writes the result with JAXB. The delete methods remove
 * files, empty plan folders and the matching cached entries.
 */
package com.mimenex.asbu.webservice.archive2tape;

import com.mimenex.asbu.webservice.service.ServiceContext;
import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveConfig;
import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveSourceItem;
import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveUtils;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSourceConfig;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveSourceAgentInfo;
import com.ca.asbu.webservice.data.archive2tape.job.NodeInfo;
import com.ca.asbu.webservice.data.archive2tape.job.RPSInfo;
import com.ca.asbu.webservice.data.archive2tape.job.constant.EnumArchiveSourceType;
import com.ca.asbu.webservice.jni.ASBUJNI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXB;

import org.apache.log4j.Logger;

public class ArchiveToTapeUtils {

	private static final Logger logger = Logger.getLogger(ArchiveToTapeUtils.class);

	/**
	 * Cache shared by every method here; it is filled lazily by loadAllArchiveToTape and then
	 * edited in place by save and delete, so it tracks the files without rereading them.
	 */
	private static List<ArchiveConfig> archiveToTapeConfigs = new ArrayList<ArchiveConfig>();

	public static void saveArchiveToTape(ArchiveConfig newArchConfig) {
		if (newArchConfig == null) {
			return;
		}
		String planId = newArchConfig.getPlanGlobalUUID();
		String taskId = newArchConfig.getArchiveToTapeTaskId();

		// The path depends on the plan UUID and task id, so both must be set on the new config.
		File cfgFile = getArchiveCfgFile4Plan(planId, taskId);

		ArchiveConfig existingArchConfig = null;
		if (cfgFile.exists()) {
			// The earlier config is found in the cache by task id alone, and this lookup also
			// triggers the lazy load on first use.
			existingArchConfig = getArchiveToTape(taskId);
		} else {
			try {
				cfgFile.getParentFile().mkdirs();
				cfgFile.createNewFile();
			} catch (IOException e) {
				// Creation failure is only logged; the method still goes on and marshals to the
				// same path below.
				logger.info("failed to create file:" + cfgFile.getAbsolutePath() + "," + e.getMessage());
			}
		}
		
		// Only the first source item of each config takes part in the change check and carries the
		// config time.
		ArchiveSourceItem existingSettingsSource = getSource(existingArchConfig);
		ArchiveSourceItem newSource = getSource(newArchConfig);
		//set configTime for all JobSetting/SourceItem by comparing the the old setting
		//If no setting changed, keep configTime back to (existingSettingsSource.configTime)
		//If any settings changed, update all JobSetting/Sources' configTime to currentTime
		if (null != newSource) {
			boolean settingsChanged = ArchiveUtils.isArchiveSourceChanged(existingSettingsSource, newSource);
			// Example: a first save has no existing source, so the time becomes now; a resave with
			// identical settings where the old item holds 1000 keeps 1000; an old time of 0 is
			// also replaced by now.
			if (settingsChanged
					|| null == existingSettingsSource
					|| existingSettingsSource.getConfigTime() == 0) {
				
				newSource.setConfigTime(System.currentTimeMillis());
			} else {
				newSource.setConfigTime(existingSettingsSource.getConfigTime());
			}
		}
		
		if (existingArchConfig != null) {
			// The existing object was taken from this list, so removing it drops the stale entry
			// before the new one is added.
			archiveToTapeConfigs.remove(existingArchConfig);
		}
		// The cached object is the same instance whose credentials are encrypted below, so after
		// this call the cache holds the encrypted values.
		archiveToTapeConfigs.add(newArchConfig);
		
		//encrypt userPass
		ArchiveJobSourceConfig sources = newArchConfig.getSelectedNodes();
		if (sources != null) {
			EnumArchiveSourceType sourceType = sources.getSourceType();
			// The holder for each source type is dereferenced without a null check, so the holder
			// matching the source type, and the type itself, must be non-null.
			switch (sourceType) {
			case STANDALONE_D2D:
				List<ArchiveSourceAgentInfo> agentList = sources.getSourceAgentStandalone().getAgentList();
				
				if (null != agentList) {
					for (ArchiveSourceAgentInfo agent : agentList) {
						// User passwords are encrypted unconditionally, while a login id is
						// encrypted only when present.
						String newUserPass = ASBUJNI.encryptString(agent.getUserPass());
						agent.setUserPass(newUserPass);
						if (null != agent.getLoginId()) {
							agent.setLoginId(ASBUJNI.encryptString(agent.getLoginId()));
						} else {
							logger.debug("agent.getLoginId() is null");
						}
					}
				}
				break;
			case SOURCETYPE_RPS_BACKUP:
				RPSInfo rpsInfo = sources.getSourceAgentToRPS().getRpsInfo();
				if(rpsInfo != null){
					String newUserPass = ASBUJNI.encryptString(rpsInfo.getUserPass());
					rpsInfo.setUserPass(newUserPass);
				}
				List<ArchiveSourceAgentInfo> agentlists = sources.getSourceAgentToRPS().getAgentList();
				if(agentlists != null){
					for (ArchiveSourceAgentInfo agent : agentlists) {
						String newUserPass = ASBUJNI.encryptString(agent.getUserPass());
						agent.setUserPass(newUserPass);
						if (null != agent.getLoginId()) {
							agent.setLoginId(ASBUJNI.encryptString(agent.getLoginId()));
						} else {
							logger.debug("agent.getLoginId() is null");
						}
					}
				}
				break;
			case SOURCETYPE_LINUX_TO_RPS:
				RPSInfo linuxrpsInfo = sources.getSourceLinuxToRPS().getRpsInfo();
				if(linuxrpsInfo != null){
					String newUserPass = ASBUJNI.encryptString(linuxrpsInfo.getUserPass());
					linuxrpsInfo.setUserPass(newUserPass);
				}
				List<ArchiveSourceAgentInfo> linuxagentlists = sources.getSourceLinuxToRPS().getAgentList();
				if(linuxagentlists != null){
					for (ArchiveSourceAgentInfo agent : linuxagentlists) {
						String newUserPass = ASBUJNI.encryptString(agent.getUserPass());
						agent.setUserPass(newUserPass);
						if (null != agent.getLoginId()) {
							agent.setLoginId(ASBUJNI.encryptString(agent.getLoginId()));
						} else {
							logger.debug("agent.getLoginId() is null");
						}
					}
				}
				break;
			// For host-based backups to RPS only the RPS credentials are encrypted; no agent list
			// is touched.
			case SOURCETYPE_HBBU_BACKUP_TO_RPS:
				RPSInfo hbbuproxyInfo = sources.getSourceHBBUToRPS().getRpsInfo();
				if (hbbuproxyInfo != null){
					String newUserPass = ASBUJNI.encryptString(hbbuproxyInfo.getUserPass());
					hbbuproxyInfo.setUserPass(newUserPass);
				}
				break;
			
			case SOURCETYPE_HBBU_BACKUP_TO_D2D_PROXY:
				NodeInfo proxyInfo = sources.getSourceHBBUToAgentProxy().getProxyInfo();
				if (null != proxyInfo) {
					String newUserPass =
						ASBUJNI.encryptString(proxyInfo.getUserPass());
					proxyInfo.setUserPass(newUserPass);
				}
				break;
			// Any other source type is written without encrypting anything.
			default:
				break;
			}
		} else {
			logger.error("sources of ArchiveConfig is empty.");
		}

		// The config is written even when it has no selected nodes.
		JAXB.marshal(newArchConfig, cfgFile);
	}

	/**
	 * Returns the first source item of the selected recovery points, or null when the config, the
	 * recovery points or the item list is null or empty.
	 */
	private static ArchiveSourceItem getSource(ArchiveConfig archConfig) {
		if (archConfig != null && archConfig.getSelectedRecPoints() != null && archConfig.getSelectedRecPoints().getSourceItems() != null
				&& archConfig.getSelectedRecPoints().getSourceItems().size() > 0) {
			return archConfig.getSelectedRecPoints().getSourceItems().get(0);
		} else {
			return null;
		}
	}

	private static File getArchiveCfgFile4Plan(String planID, String taskID) {
		// Example: plan P1 and task T7 give <root>/P1/T7.xml.
		return new File(ServiceContext.getInstance().getArchiveToTapeFilePath() + "/" + planID + "/" + taskID + ".xml");
	}

	/**
	 * Returns the static list itself rather than a copy. With force false, a non-empty cache is
	 * returned at once; an empty cache is always reloaded, so when no configs exist each call
	 * scans the disk again.
	 */
	public static List<ArchiveConfig> loadAllArchiveToTape(boolean force) {
		if (!archiveToTapeConfigs.isEmpty() && !force) {
			return archiveToTapeConfigs;
		}

		archiveToTapeConfigs.clear();
		File f = new File(ServiceContext.getInstance().getArchiveToTapeFilePath());
		if (f.exists()) {
			File[] files = f.listFiles();
			// Each child of the root is treated as a plan folder, and every file inside it is
			// parsed as one config.
			for (File plan : files) {
				File[] files2 = plan.listFiles();
				for (int i = 0; i < files2.length; i++) {
					ArchiveConfig cfg = loadArchiveToTape(files2[i]);
					if (cfg != null) {
						archiveToTapeConfigs.add(cfg);
					}
				}

			}
		}
		return archiveToTapeConfigs;
	}

	/**
	 * Returns the first cached config whose task id matches ignoring case, or null; a null id
	 * returns null without loading.
	 */
	public static ArchiveConfig getArchiveToTape(String taskId) {
		if (taskId == null) {
			return null;
		}

		loadAllArchiveToTape(false);
		for (ArchiveConfig cfg : archiveToTapeConfigs) {
			if (taskId.equalsIgnoreCase(cfg.getArchiveToTapeTaskId())) {
				return cfg;
			}
		}

		return null;
	}

	/**
	 * A missing file yields null, while a parse failure surfaces as the runtime exception JAXB
	 * throws.
	 */
	private static ArchiveConfig loadArchiveToTape(File cfg) {
		ArchiveConfig config = null;
		if (cfg.exists()) {
			config = JAXB.unmarshal(cfg, ArchiveConfig.class);
		}
		return config;
	}

	public static void deleteArchiveToTape4Plan(String planId, String taskId) {

		File f = getArchiveCfgFile4Plan(planId, taskId);
		if (f.exists()) {
			f.delete();
			logger.info("archive to tape deleted! task id : " + taskId + ", plan id : " + planId);
			// File.delete removes a folder only when it is empty, so the plan folder survives
			// while other tasks' files remain in it.
			f.getParentFile().delete();
		} else {
			logger.debug("policy file does not exist! task id : " + taskId + ", plan id : " + planId);
		}

		// The cached entry is dropped even when no file existed, and only the first
		// case-insensitive match is removed.
		for (int i = 0; i < archiveToTapeConfigs.size(); i++) {
			if (taskId.equalsIgnoreCase(archiveToTapeConfigs.get(i).getArchiveToTapeTaskId())) {
				archiveToTapeConfigs.remove(i);
				break;
			}
		}
	}

	public static void removeAllArchiveToTapeCfg() {
		archiveToTapeConfigs.clear();
		// Passing false deletes everything beneath the root but keeps the root folder itself.
		deletePath(new File(ServiceContext.getInstance().getArchiveToTapeFilePath()), false);

	}

	/**
	 * Children are deleted before their folder because File.delete fails on a non-empty directory;
	 * include decides whether the given path itself goes too.
	 */
	public static void deletePath(File path, boolean include) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (File f : files) {
				if (f.isDirectory()) {
					deletePath(f, true);
				} else {
					f.delete();
				}
			}

		}
		if (include) {
			path.delete();
		}
	}

	public static String getPlanIdByTaskId(String taskId) {
		// Unlike getArchiveToTape, this reads the cache without loading it and compares task ids
		// case-sensitively.
		if (archiveToTapeConfigs == null || archiveToTapeConfigs.isEmpty()) {
			logger.debug("archiveToTapeConfigs is empty or null.");
			return null;
		}

		for (ArchiveConfig job : archiveToTapeConfigs) {
			if (job.getArchiveToTapeTaskId().equals(taskId)) {
				return job.getPlanGlobalUUID();
			}
		}

		return null;
	}
}
