package com.mimenex.asbu.webservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mimenex.asbu.webservice.TestServer;
import com.mimenex.asbu.webservice.service.scheduler.ScheduleService;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.asbu.webservice.IASBUWebService;
import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveConfig;
import com.ca.asbu.webservice.data.archive2tape.cfg.DailyScheduleDetailItem;
import com.ca.asbu.webservice.data.archive2tape.cfg.DayTime;
import com.ca.asbu.webservice.data.archive2tape.cfg.ScheduleDetailItem;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJob;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSourceConfig;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveSourceAgentInfo;
import com.ca.asbu.webservice.data.archive2tape.job.RPSInfo;
import com.ca.asbu.webservice.util.JobMonitorResult;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.SchedulerRepository;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.listeners.JobListenerSupport;

import standin.StandInServers;

/**
 * What the tests of the background work share: the stand-in agent, RPS and console servers (started
 * once per test JVM on free ports, answering from the data file a test writes), the web application's
 * client registered to the console stand-in, the plans, and their scheduled runs started at once.
 */
final class StandIns {

	static final String CONSOLE = "console-standin";

	private StandIns() {
	}

	/** the stand-ins answer from this data (JSON, names may go unquoted and strings single-quoted) */
	static synchronized void data(String json) throws Exception {
		// A console port of 0 means the servers have not started yet. The method is synchronized
		// so concurrent callers start them only once.
		if (StandInServers.consolePort() == 0) {
			System.setProperty(StandInServers.AGENT_PORT_SETTING, "0");
			System.setProperty(StandInServers.RPS_PORT_SETTING, "0");
			System.setProperty(StandInServers.CONSOLE_PORT_SETTING, "0");
			StandInServers.start();
		}
		// Each call overwrites the same file. SyncTest changes a data store's state mid-test
		// through this method, so the servers read the file again when answering.
		File file = new File(TestServer.installFolder().getParentFile(), "test-standins.json");
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		System.setProperty(StandInServers.DATA_SETTING, file.getAbsolutePath());
	}

	/** a client, logged in and registered to the console stand-in */
	static IASBUWebService register() {
		IASBUWebService service = TestServer.client();
		// login is expected to return 0 and register "0" for success.
		assertEquals(0, service.login("localhost", "caroot", "secret", 0));
		assertEquals("0", service.register(CONSOLE, "plan-1", "console-host", StandInServers.consoleUrl() + "?wsdl",
				"en", true, "asbu-host"));
		return service;
	}

	static void unregister(IASBUWebService service) {
		service.unregister(CONSOLE, "console-host", true);
	}

	/** a plan of that source, its task "<plan>-task" scheduled tomorrow at 3:00 */
	static ArchiveJob plan(String plan, String policyId, ArchiveJobSourceConfig source) {
		ScheduleDetailItem item = new ScheduleDetailItem();
		// Equal start and end times with no repeat give a single run at 3:00.
		item.setStartTime(new DayTime(3, 0));
		item.setEndTime(new DayTime(3, 0));
		DailyScheduleDetailItem day = new DailyScheduleDetailItem();
		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so % 7 + 1 gives tomorrow. Saturday 7 gives
		// 1 (Sunday), and Monday 2 gives 3. The schedule thus never falls on today, and runs come
		// from run().
		day.setDayOfWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1);
		day.getScheduleDetailItems().add(item);
		ArchiveConfig config = new ArchiveConfig();
		config.setArchiveToTapeTaskId(plan + "-task");
		config.setPolicyId(policyId);
		config.getSchedule().getDayItems().add(day);
		ArchiveJob job = new ArchiveJob();
		job.setPlanGlobalUUID(plan);
		job.setPlanVersionUUID(plan + "-v1");
		job.setTaskId(plan + "-task");
		job.setArchiveConfig(config);
		job.setJobSource(source);
		return job;
	}

	static void submit(IASBUWebService service, ArchiveJob plan) {
		assertEquals(0, service.submitArchiveJob(Collections.singletonList(plan)));
	}

	/** runs the plan's scheduled job now, as its trigger would, and waits until it is done */
	static void run(String plan) throws Exception {
		Scheduler scheduler = SchedulerRepository.getInstance().lookup("ASBUJobScheduler");
		// The job group is "<ASBU_JOB_GROUP_NAME>_<plan>_<plan>-task". next() throws if the plan
		// was never scheduled.
		JobKey key = scheduler.getJobKeys(GroupMatcher.jobGroupEquals(ScheduleService.ASBU_JOB_GROUP_NAME + "_" + plan
				+ "_" + plan + "-task")).iterator().next();
		CountDownLatch done = new CountDownLatch(1);
		JobListenerSupport listener = new JobListenerSupport() {
			@Override
			public String getName() {
				return "run " + plan;
			}

			@Override
			public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
				done.countDown();
			}
		};
		// The listener is added before the trigger fires, so the end of a fast run is not missed.
		// It matches this job's key only.
		scheduler.getListenerManager().addJobListener(listener, KeyMatcher.keyEquals(key));
		try {
			// The trigger's data map carries the plan ids the job reads, as ScheduleServiceTest
			// checks.
			scheduler.triggerJob(key, scheduler.getTriggersOfJob(key).get(0).getJobDataMap());
			// Fails if the run has not ended within 60 s.
			assertTrue("the run of " + plan + " ended", done.await(60, TimeUnit.SECONDS));
		} finally {
			// The listener is removed even on time-out, so a later run of the same plan can add
			// its listener under the same name.
			scheduler.getListenerManager().removeJobListener(listener.getName());
		}
	}

	/** the backend's job monitors of the plan's triggered jobs */
	static List<FlashJobMonitor> jobs(IASBUWebService service, String plan) {
		return new Gson().fromJson(service.getJobMonitorInfo(Collections.singletonList(plan)), JobMonitorResult.class)
				.convertToJobMonitor();
	}

	static ArchiveSourceAgentInfo agent(String agentId, String loginId) {
		ArchiveSourceAgentInfo agent = new ArchiveSourceAgentInfo();
		agent.setAgentId(agentId);
		agent.setLoginId(loginId);
		agent.setProtocol("http");
		agent.setHostName("127.0.0.1");
		agent.setPort(StandInServers.agentPort());
		return agent;
	}

	static RPSInfo rps(String rpsId, String dataStoreId) {
		RPSInfo rps = new RPSInfo();
		rps.setRPSId(rpsId);
		rps.setDataStoreId(dataStoreId);
		rps.setProtocol("http");
		rps.setHostName("127.0.0.1");
		rps.setPort(StandInServers.rpsPort());
		rps.setUserName("DOMAIN\\administrator");
		rps.setUserPass("secret");
		return rps;
	}

	/** writes a file (UTF-16, as the backend does) in that folder of the install folder */
	static File backendFile(String folder, String name, String text) throws Exception {
		File file = new File(TestServer.installFolder(), folder + "/" + name);
		file.getParentFile().mkdirs();
		// Java's UTF-16 encoder writes big-endian text with a byte order mark.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_16));
		return file;
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// 300 polls 100 ms apart give about 30 s before failing.
		for (int i = 0; i < 300; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail(what);
	}
}
