package com.mimenex.asbu.webservice.service.scheduler;

import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveConfig;
import com.ca.asbu.webservice.data.archive2tape.cfg.DayTime;
import com.ca.asbu.webservice.data.archive2tape.cfg.ScheduleDetailItem;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 * Builds and schedules the archive to tape jobs: for each schedule item of a day of
 * the week one job of ArchiveToTapeJob and one AdvancedScheduleTrigger, in the groups
 * of the plan's task.
 */
public class ScheduleUtils {
	/**
	 * Starts at 0:00 when no start time is given; this default must match newAdvancedTrigger's so
	 * the id names the trigger it goes with.
	 */
	private static final Logger logger = Logger.getLogger(ScheduleUtils.class);

	private static final int MINUTES_PER_HOUR = 60;
	private static final int MINUTES_PER_DAY = 24 * 60;

	/**
	 * The id of the job and trigger of a schedule item; unique within a plan's task.
	 * @param dayOfWeek 1 - 7, Sunday - Saturday
	 * @param scheduleDetail
	 * @return
	 */
	public static String generateJobID(int dayOfWeek, ScheduleDetailItem scheduleDetail) {
		StringBuilder id = new StringBuilder(ScheduleService.ASBU_JOB_NAME);
		id.append('_').append(dayOfWeek);
		// Ends at 23:59 (minute 1439) when no end time is given, the same default
		// newAdvancedTrigger uses.
		id.append('_').append(getMinuteOfDay(scheduleDetail.getStartTime(), 0));
		id.append('_').append(getMinuteOfDay(scheduleDetail.getEndTime(), MINUTES_PER_DAY - 1));
		// Example: Tuesday, 8:00 to 18:00, every 2 hours gives ASBU_JOB_NAME + "_3_480_1080_120_"
		// + job type.
		id.append('_').append(getIntervalMinutes(scheduleDetail));
		id.append('_').append(scheduleDetail.getJobType());
		return id.toString();
	}

	/**
	 * The job of a schedule item, in the job group of the plan's task.
	 * @param conf
	 * @param jobType
	 * @param jobId
	 * @return
	 */
	public static JobDetail newJobDetail(ArchiveConfig conf, int jobType, String jobId) {
		return JobBuilder.newJob(ArchiveToTapeJob.class)
				.withIdentity(getJobKey(conf, jobId))
				.withDescription("archive to tape job, plan " + conf.getPlanGlobalUUID() + ", task "
						+ conf.getArchiveToTapeTaskId() + ", job type " + jobType)
				.build();
	}

	/**
	 * The trigger of a schedule item, in the trigger group of the plan's task, for the
	 * job newJobDetail makes of the same id.
	 * @param conf
	 * @param jobType
	 * @param triggerStart the trigger fires from this time on
	 * @param jobId
	 * @param scheduleDetail
	 * @param dayOfWeek 1 - 7, Sunday - Saturday
	 * @return
	 * @throws ParseException
	 */
	public static AdvancedScheduleTrigger newAdvancedTrigger(ArchiveConfig conf, int jobType, Date triggerStart,
			String jobId, ScheduleDetailItem scheduleDetail, int dayOfWeek) throws ParseException {
		int startMinuteOfDay = getMinuteOfDay(scheduleDetail.getStartTime(), 0);
		int endMinuteOfDay = getMinuteOfDay(scheduleDetail.getEndTime(), MINUTES_PER_DAY - 1);

		AdvancedScheduleTrigger trigger = new AdvancedScheduleTrigger(jobId,
				ScheduleService.ASBU_TRIGGER_GROUP_NAME + getGroupSuffix(conf), dayOfWeek, startMinuteOfDay,
				endMinuteOfDay, getIntervalMinutes(scheduleDetail));
		trigger.setJobKey(getJobKey(conf, jobId));
		// A null start makes the trigger start firing now.
		trigger.setStartTime(triggerStart == null ? new Date() : triggerStart);
		trigger.setDescription("job type " + jobType);
		return trigger;
	}

	/**
	 * Schedules the job with its trigger; a job of the same key is replaced.
	 * @param scheduleDetail
	 * @param jobId
	 * @param scheduler
	 * @param jobDetail
	 * @param trigger
	 * @throws SchedulerException
	 */
	public static void scheduleJob(ScheduleDetailItem scheduleDetail, String jobId, Scheduler scheduler,
			JobDetail jobDetail, AdvancedScheduleTrigger trigger) throws SchedulerException {
		// With no scheduler the job is logged and skipped, and no exception reaches the caller.
		if (scheduler == null) {
			logger.error("scheduleJob() - no scheduler, job " + jobId + " not scheduled");
			return;
		}
		// With replace set to true, a job of the same key and its triggers are replaced rather
		// than refused, so scheduling the same item again is allowed.
		scheduler.scheduleJob(jobDetail, Collections.singleton(trigger), true);
		logger.info("scheduleJob() - job " + jobDetail.getKey() + " scheduled, cron expression: "
				+ trigger.getCronExpression() + ", repeat: " + scheduleDetail.isRepeatEnabled()
				+ ", next fire time: " + trigger.getNextFireTime());
	}

	private static JobKey getJobKey(ArchiveConfig conf, String jobId) {
		return new JobKey(jobId, ScheduleService.ASBU_JOB_GROUP_NAME + getGroupSuffix(conf));
	}

	private static String getGroupSuffix(ArchiveConfig conf) {
		// Example: plan P, task T gives "_P_T", so each plan's task has its own job and trigger
		// groups.
		return "_" + conf.getPlanGlobalUUID() + "_" + conf.getArchiveToTapeTaskId();
	}

	private static int getMinuteOfDay(DayTime time, int defaultMinuteOfDay) {
		if (time == null) {
			return defaultMinuteOfDay;
		}
		// Out of range values are clamped, not refused: 25:70 becomes 23:59, minute 1439.
		int hour = Math.min(Math.max(time.getHour(), 0), 23);
		int minute = Math.min(Math.max(time.getMinute(), 0), MINUTES_PER_HOUR - 1);
		return hour * MINUTES_PER_HOUR + minute;
	}

	// the repeat interval in minutes, 0 when the item does not repeat
	private static int getIntervalMinutes(ScheduleDetailItem scheduleDetail) {
		if (!scheduleDetail.isRepeatEnabled()) {
			return 0;
		}
		int interval = scheduleDetail.getInterval();
		if (interval <= 0) {
			// A repeat with no positive interval takes the trigger's default; the division by 60 *
			// 1000 turns milliseconds into whole minutes.
			return AdvancedScheduleTrigger.getRepeatInterval() / (MINUTES_PER_HOUR * 1000);
		}
		long minutes;
		switch (scheduleDetail.getIntervalUnit()) {
		case ScheduleIntervalUnit.Hour:
			// Multiplies as long so a large interval cannot overflow before it is capped at a day.
			minutes = (long) interval * MINUTES_PER_HOUR;
			break;
		case ScheduleIntervalUnit.Day:
			minutes = (long) interval * MINUTES_PER_DAY;
			break;
		case ScheduleIntervalUnit.Minute:
			minutes = interval;
			break;
		default:
			logger.warn("getIntervalMinutes() - unknown interval unit " + scheduleDetail.getIntervalUnit()
					+ ", taken as minutes");
			minutes = interval;
			break;
		}
		// once a day at most: a longer interval fires at the start time only
		return (int) Math.min(minutes, MINUTES_PER_DAY);
	}
}
