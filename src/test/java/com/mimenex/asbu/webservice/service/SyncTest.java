package com.mimenex.asbu.webservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mimenex.asbu.webservice.service.sync.ActivityLogSyncher;
import com.mimenex.asbu.webservice.service.sync.JobHistorySyncher;
import com.mimenex.asbu.webservice.service.sync.RPSJobMonitorSyncher;
import com.ca.arcflash.listener.service.event.ActivityLogArg;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobHistoryArg;
import com.ca.asbu.webservice.IASBUWebService;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSourceConfig;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobTriggerAgent;
import com.ca.asbu.webservice.data.archive2tape.job.constant.EnumArchiveSourceType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

import standin.ConsoleServer;
import standin.RPSServer;
import standin.StandInServers;

/**
 * The sync of the job history and activity log files the backend leaves to the registered console,
 * and the job monitor reports to the RPS of a job (stand-in console and RPS).
 */
public class SyncTest {

	@Test
	public void jobHistoryAndActivityLogFilesAreReportedToTheConsoleAndDeleted() throws Exception {
		StandIns.data("{console: {}}");
		IASBUWebService service = StandIns.register();
		try {
			File history = StandIns.backendFile("JobHistory", "s-history.txt", "{\"jobId\":7,\"planUUID\":\"s-plan\"}");
			// Activity log entries end with $$$; the console is expected to receive the text with
			// a newline appended.
			File log = StandIns.backendFile("ActivityLog", "s-activity.log", "s-plan archived$$$");
			new JobHistorySyncher(service.getServerUUID(), FlashEvent.Source.ASBU).doSync();
			ActivityLogSyncher.getInstance().sync(null);
			// The deletion is awaited first, because the reports are checked only after both files
			// are gone.
			StandIns.await("the files are deleted", () -> !history.exists() && !log.exists());
			assertTrue(ConsoleServer.reports().stream().anyMatch(report -> report instanceof JobHistoryArg
					&& ((JobHistoryArg) report).getJobHistoryText().contains("\"planUUID\":\"s-plan\"")));
			assertTrue(ConsoleServer.reports().stream().anyMatch(report -> report instanceof ActivityLogArg
					&& ((ActivityLogArg) report).getLogText().equals("s-plan archived$$$\n")));
		} finally {
			StandIns.unregister(service);
		}
	}

	@Test
	public void withoutAConsoleTheFilesAreKept() throws Exception {
		StandIns.data("{console: {}}");
		IASBUWebService service = StandIns.register();
		// Unregistered before the files exist, so there is no console to report to.
		StandIns.unregister(service);
		File history = StandIns.backendFile("JobHistory", "k-history.txt", "{\"jobId\":8}");
		File log = StandIns.backendFile("ActivityLog", "k-activity.log", "kept$$$");
		try {
			new JobHistorySyncher(service.getServerUUID(), FlashEvent.Source.ASBU).doSync();
			ActivityLogSyncher.getInstance().sync(null);
			// There is nothing to poll for when files are kept, so a fixed two-second wait gives
			// the synchers time to act.
			Thread.sleep(2000);
			assertTrue(history.exists());
			assertTrue(log.exists());
		} finally {
			history.delete();
			log.delete();
		}
	}

	@Test
	public void aFileThatCannotBeReadIsKept() throws Exception {
		StandIns.data("{console: {}}");
		IASBUWebService service = StandIns.register();
		// not UTF-16 text: an odd number of bytes
		File history = StandIns.backendFile("JobHistory", "u-history.txt", "");
		Files.write(history.toPath(), "{\"jobId\":9}".getBytes(StandardCharsets.UTF_8));
		File log = StandIns.backendFile("ActivityLog", "u-activity.log", "");
		Files.write(log.toPath(), "unread!!$$$".getBytes(StandardCharsets.UTF_8));
		// A readable file in the same folder: once it is deleted, the activity log sync has run,
		// and the two unreadable files can then be checked.
		File synced = StandIns.backendFile("ActivityLog", "v-activity.log", "synced$$$");
		try {
			new JobHistorySyncher(service.getServerUUID(), FlashEvent.Source.ASBU).doSync();
			ActivityLogSyncher.getInstance().sync(null);
			StandIns.await("the readable file is deleted", () -> !synced.exists());
			assertTrue(history.exists());
			assertTrue(log.exists());
		} finally {
			history.delete();
			log.delete();
			StandIns.unregister(service);
		}
	}

	@Test
	public void theRPSReceivesTheJobMonitorsAndAJobWhoseDataStoreStopsIsCanceled() throws Exception {
		StandIns.data("{rps: {dataStores: {'m-ds': 'RUNNING'}}, console: {}}");
		IASBUWebService service = StandIns.register();
		try {
			// the backend's job of an RPS plan
			ArchiveJobSourceConfig source = new ArchiveJobSourceConfig();
			source.setSourceType(EnumArchiveSourceType.SOURCETYPE_LINUX_TO_RPS);
			source.getSourceLinuxToRPS().setRpsInfo(StandIns.rps("m-rps", "m-ds"));
			StandIns.submit(service, StandIns.plan("m-plan", "m-plan-v1", source));
			ArchiveJobTriggerAgent agent = new ArchiveJobTriggerAgent();
			agent.setAgentId("m-node");
			// Triggers the plan for node m-node directly, bypassing the scheduler; 0 is the
			// expected result.
			assertEquals(0, service.triggerArchiveJob(Collections.singletonList(agent), "m-plan", "m-plan-v1", "m-plan-task"));
			long job = StandIns.jobs(service, "m-plan").get(0).getJobId();

			RPSJobMonitorSyncher.getInstance().addRpsJobInfo("m-rps", "http", "127.0.0.1", StandInServers.rpsPort(),
					"m-ds", "m-node");
			StandIns.await("the RPS receives the job's monitor", () -> RPSServer.jobMonitors().stream()
					.anyMatch(monitor -> monitor.getJobId() == job && "m-ds".equals(monitor.getDataStoreUUID())));

			// a job history that names the RPS goes to it as a finished job
			StandIns.backendFile("JobHistory", "m-history.txt", "{\"rpsUUID\":\"m-rps\",\"jobId\":99,\"jobType\":1,"
					+ "\"jobStatus\":1,\"nodeUuid\":\"m-node\",\"dataStoreUUID\":\"m-ds\",\"planUUID\":\"m-plan\"}");
			new JobHistorySyncher(service.getServerUUID(), FlashEvent.Source.ASBU).doSync();
			StandIns.await("the RPS receives the job history", () -> RPSServer.jobMonitors().stream()
					.anyMatch(monitor -> monitor.getJobId() == 99 && monitor.isFinished()));

			// Stopping m-ds in the data is expected to cancel the job, which then shows as
			// finished in its detail.
			StandIns.data("{rps: {dataStores: {'m-ds': 'STOPPED'}}, console: {}}");
			StandIns.await("the job is canceled",
					() -> service.getJobMonitorDetailInfo("m-plan", job).contains("\"finished\":true"));
		} finally {
			StandIns.unregister(service);
		}
	}
}
