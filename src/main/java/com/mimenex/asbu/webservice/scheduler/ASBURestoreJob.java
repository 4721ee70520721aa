/*
 * Quartz job that reads a restore job and a native facade from its job data map. It converts the
 * job with RestoreJobConverter into a JRestoreJobScript, submits it through the facade and logs
 * the job number returned.
 */
package com.mimenex.asbu.webservice.scheduler;

import com.ca.asbu.webservice.data.restore.RestoreJob;
import com.ca.asbu.webservice.jni.INativeFacade;
import com.ca.asbu.webservice.jni.model.JRestoreJobScript;
import com.ca.asbu.webservice.service.internal.RestoreJobConverter;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Submits a restore job to the backup server. RestoreService schedules it with
 * the restore job under "Job" and the native facade under "NativeFacade".
 */
public class ASBURestoreJob implements Job {
	private static final Logger logger = Logger.getLogger(ASBURestoreJob.class);

	/**
	 * Keys under which the scheduler must store the RestoreJob and the INativeFacade in the job
	 * detail's data map.
	 */
	public static final String JOB = "Job";
	public static final String NATIVE_FACADE = "NativeFacade";

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		logger.debug("execute() - start");

		// Values come from the JobDetail's own map, not the merged trigger map, so they must be
		// put on the job detail when scheduling.
		JobDataMap dataMap = context.getJobDetail().getJobDataMap();
		RestoreJob job = (RestoreJob) dataMap.get(JOB);
		INativeFacade nativeFacade = (INativeFacade) dataMap.get(NATIVE_FACADE);
		// A missing entry fails the run with a JobExecutionException instead of a later
		// NullPointerException. A value of the wrong type has already thrown ClassCastException at
		// the casts above.
		if (job == null || nativeFacade == null) {
			logger.error("execute() - no restore job or native facade in the job data");
			throw new JobExecutionException("No restore job or native facade in the job data");
		}

		try {
			JRestoreJobScript script = new RestoreJobConverter().convert2JobScript(job);
			long jobNumber = nativeFacade.submitRestoreJob(script);
			logger.info("Restore job submitted, job number: " + jobNumber);
		} catch (Throwable e) {
			logger.error("execute() - failed to submit the restore job", e);
			throw new JobExecutionException(e);
		}

		logger.debug("execute() - end");
	}
}
