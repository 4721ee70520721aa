/*
 * Builds Quartz jobs from the archive-to-tape configurations, rebuilding them all each time it
 * runs. One scheduler is made on first use from a classpath properties file, started, and then
 * shared by every later call. configScheduleJob first deletes the existing jobs. It then schedules
 * one job for each detail item of each day in each configuration. A configuration with no day
 * items gets a default schedule that covers every day. stopSchedule removes the jobs and shuts the
 * scheduler down.
 */
package com.mimenex.asbu.webservice.service.scheduler;

import com.mimenex.asbu.webservice.archive2tape.ArchiveToTapeService;
import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveConfig;
import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveSchedule;
import com.ca.asbu.webservice.data.archive2tape.cfg.DailyScheduleDetailItem;
import com.ca.asbu.webservice.data.archive2tape.cfg.DayTime;
import com.ca.asbu.webservice.data.archive2tape.cfg.ScheduleDetailItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

public class ScheduleService {

	/**
	 * Eager singleton, created when the class loads.
	 */
	private static ScheduleService instance = new ScheduleService();
	private static final Logger logger = Logger.getLogger(ScheduleService.class);
	
	/**
	 * Null until getArchiveToTapeSchedule first builds it; reused from then on.
	 */
	private Scheduler asbuJobScheduler;

	public static String ASBU_JOB_NAME = "ASBUJob";
	public static String ASBU_JOB_GROUP_NAME = "ASBUJobGroup";
	public static String ASBU_TRIGGER_NAME = "ASBUTrigger";
	public static String ASBU_TRIGGER_GROUP_NAME = "ASBUTriggerGroup";



	private ScheduleService() {

	}

	public static ScheduleService getInstance() {
		return instance;
	}


	/**
	 * Returns the cached scheduler if there is one. Otherwise it loads the properties, builds the
	 * scheduler and starts it. On failure the error is logged and whatever the field holds is
	 * returned: null if the properties or factory failed, or an unstarted scheduler if only start
	 * failed.
	 */
	private Scheduler getArchiveToTapeSchedule() {
		if (asbuJobScheduler != null) {
			return asbuJobScheduler;
		}
		try {
			InputStream is = getClass().getResourceAsStream(
					"/com/mimenex/asbu/webservice/service/scheduler/asbuJobScheduler-quartz.properties");
			Properties properties = new Properties();
			properties.load(is);
			is.close();
			// StdSchedulerFactory takes all of the scheduler's settings from the loaded
			// properties.
			asbuJobScheduler = new StdSchedulerFactory(properties).getScheduler();
			asbuJobScheduler.start();
		} catch (SchedulerException e) {
			logger.error((e.getMessage() == null) ? e : e.getMessage());
		} catch (IOException e) {
			logger.error("getBackupSchedule failed", e);
		}

		return asbuJobScheduler;
	}

	private void removeScheduleJob() {
		try {
			// The prefix match also catches groups whose names only begin with the ASBU job group
			// name. Quartz's deleteJob also removes the triggers attached to each job.
			for (JobKey jobKey : getArchiveToTapeSchedule().getJobKeys(GroupMatcher.jobGroupStartsWith(ASBU_JOB_GROUP_NAME))) {
				getArchiveToTapeSchedule().deleteJob(jobKey);
			}

		} catch (SchedulerException e) {
			logger.error("removeScheduleJob()," + e);
		}
	}

	public void configScheduleJob() {
		logger.debug("configAdvancedSchedule() - start");
		try {
			// Clearing first lets repeated calls replace the jobs rather than add to them.
			removeScheduleJob();
			List <ArchiveConfig> confs = ArchiveToTapeService.getInstance().getArchiveToTapeConfig();
			for(ArchiveConfig conf: confs) {
				if(conf == null){
					logger.debug("config is null, check next");
					continue;
				}
				ArchiveSchedule schedule = null;
				// A configuration with an empty day list gets a built-in schedule. The
				// configuration itself is left unchanged.
				if(conf.getSchedule().getDayItems().isEmpty()){
					logger.debug("No schedule config, use default one");
					schedule = new ArchiveSchedule();
					// Default: days 1 through 7, each with one item from 00:00 to 23:59 with
					// repeat enabled. That gives seven jobs per configuration.
					for(int i = 1; i <= 7; i++){
						DailyScheduleDetailItem di= new DailyScheduleDetailItem();
						di.setDayOfWeek(i);
						ScheduleDetailItem sd = new ScheduleDetailItem();
						sd.setStartTime(new DayTime(0,0));
						sd.setEndTime(new DayTime(23,59));
						sd.setRepeatEnabled(true);
						di.getScheduleDetailItems().add(sd);
						schedule.getDayItems().add(di);
					}
				}else{
					schedule = conf.getSchedule();
				}
				// Every trigger built for this configuration shares this one start time.
				Date startTime = new Date();
				for(DailyScheduleDetailItem item :schedule.getDayItems()){
					if(item.getScheduleDetailItems() != null) {
						for(ScheduleDetailItem detail : item.getScheduleDetailItems()) {
							// Each item has its own try block, so a failing item is logged and the
							// rest are still scheduled.
							try {
								scheduleAdvJob(conf, item.getDayOfWeek(), detail, startTime);
							} catch (Exception e) {
								logger.error("Failed to schedule a job of task " + conf.getArchiveToTapeTaskId(), e);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("Failed to configure backup schedule", e);
		}
		logger.debug("configAdvancedSchedule() - end");
	}

	/**
	 * removeScheduleJob goes through the lazy getter, so a scheduler is created first if none
	 * existed. Only then is it shut down.
	 */
	public void stopSchedule() throws SchedulerException {
		removeScheduleJob();
		if(null != asbuJobScheduler){
			asbuJobScheduler.shutdown();
		}
	}


	/**
	 * The job ID comes from the day and the detail item, and ScheduleUtils builds both the job and
	 * the trigger with it. The trigger's data map always carries the plan UUIDs, and carries the
	 * policy and task IDs only when they are not blank.
	 */
	private Trigger scheduleAdvJob(ArchiveConfig conf, int dayOfWeek, ScheduleDetailItem scheduleDetail, Date triggerStart)
			throws Exception {
		int backupType = scheduleDetail.getJobType();
		
		String id = ScheduleUtils.generateJobID(dayOfWeek, scheduleDetail);

		// build the job
		JobDetail jd = ScheduleUtils.newJobDetail(conf,backupType, id);
		// build the trigger
		AdvancedScheduleTrigger trigger = ScheduleUtils.newAdvancedTrigger(conf, backupType, triggerStart, id, scheduleDetail,
				dayOfWeek);
		trigger.getJobDataMap().put(ArchiveToTapeJob.PLANVERSIONUUID, conf.getPlanVersionUUID());
		trigger.getJobDataMap().put(ArchiveToTapeJob.PLANGLOBALUUID, conf.getPlanGlobalUUID());
		// IDs that are null or only whitespace are left out of the map, not stored as empty
		// values.
		if((conf.getPolicyId() != null) && (conf.getPolicyId().trim().length() > 0)){
			trigger.getJobDataMap().put(ArchiveToTapeJob.POLICYID, conf.getPolicyId());
		}
		
		if((conf.getArchiveToTapeTaskId() != null) && (conf.getArchiveToTapeTaskId().trim().length() > 0)){
			trigger.getJobDataMap().put(ArchiveToTapeJob.TASKID, conf.getArchiveToTapeTaskId());
		}

		ScheduleUtils.scheduleJob(scheduleDetail,id,getArchiveToTapeSchedule(), jd, trigger);
		
		return trigger;
	}

}
