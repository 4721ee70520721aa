/*
 * Drives the deployed web service through a session-keeping SOAP client from TestServer, and
 * checks the effects on disk, in the Quartz scheduler and in DisabledPlan. The tests cover login
 * and the tape library listings, session faults, submitting, reading and deleting archive jobs,
 * triggering and cancelling a job, server status, and registering with a console. The server and
 * its folders are shared by every test in the JVM, so plan ids are random UUIDs and tests delete
 * or clear what they create.
 */
package com.mimenex.asbu.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mimenex.asbu.webservice.service.CommonService;
import com.mimenex.asbu.webservice.service.scheduler.ScheduleIntervalUnit;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.edge.d2dreg.ApplicationType;
import com.ca.arcflash.webservice.edge.d2dreg.EdgeRegInfo;
import com.ca.asbu.webservice.ASBUServiceErrorCode;
import com.ca.asbu.webservice.IASBUWebService;
import com.ca.asbu.webservice.data.AsbuServerStatus;
import com.ca.asbu.webservice.data.DisabledPlan;
import com.ca.asbu.webservice.data.archive2tape.ASBUMediaInfo;
import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveConfig;
import com.ca.asbu.webservice.data.archive2tape.cfg.DailyScheduleDetailItem;
import com.ca.asbu.webservice.data.archive2tape.cfg.DayTime;
import com.ca.asbu.webservice.data.archive2tape.cfg.ScheduleDetailItem;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJob;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobTriggerAgent;
import com.ca.asbu.webservice.jni.ASBUJNI;
import com.ca.asbu.webservice.util.JobMonitorResult;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.xml.soap.SOAPFault;
import javax.xml.ws.soap.SOAPFaultException;

import org.junit.Before;
import org.junit.Test;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.impl.SchedulerRepository;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * The archive to tape and console operations, through the SOAP endpoint of the running web application.
 */
public class ArchiveToTapeServiceTest {

	private static final String CONSOLE_WSDL = "http://127.0.0.1:1/management/EdgeServiceImpl?wsdl";

	private IASBUWebService service;

	/**
	 * The configuration folder under the install folder; archive configs, the registration file
	 * and the listeners file are written here.
	 */
	private File configuration;

	@Before
	public void login() {
		service = TestServer.client();
		assertEquals(0, service.login("localhost", "caroot", "secret", 0));
		configuration = new File(TestServer.installFolder(), "End User Recovery/Configuration");
	}

	@Test
	public void loginThenTheTapeLibraryLists() {
		assertEquals("TAPESRV-PRIMARY", service.getServerList().get(0).getServerName());
		assertEquals("PGRP1", service.getGroupList().get(1).getGroupName());
		List<ASBUMediaInfo> media = service.getMediaList(1);
		assertEquals(2, media.size());
		assertEquals("ARCHIVE-WEEKLY-0001", media.get(0).getMediaName());
		assertEquals(2, service.getDeviceList(1).size());
	}

	@Test
	public void withoutLoginAnOperationAnswersTheSessionTimeout() {
		IASBUWebService other = TestServer.client();
		// other has its own HTTP session, so the login done in @Before does not cover it.
		assertEquals(ASBUServiceErrorCode.Common_ServiceSessionTimeout, fault(() -> other.getGroupList()).getFaultCode());
		// a refused login leaves the session without a connection
		SOAPFault refused = fault(() -> other.login("localhost", "caroot", "", 0));
		// An empty password gives fault code "1" with a message naming the empty password.
		assertEquals("1", refused.getFaultCode());
		assertTrue(refused.getFaultString(), refused.getFaultString().contains("password is empty"));
		assertEquals(ASBUServiceErrorCode.Common_ServiceSessionTimeout, fault(() -> other.getGroupList()).getFaultCode());
	}

	@Test
	public void submitGetAndDeleteAnArchiveJob() throws Exception {
		// A random plan id keeps this test's config folder, job group and disabled plan entry
		// apart from the other tests on the shared server.
		String plan = UUID.randomUUID().toString();
		String task = "task-" + plan;
		assertEquals(0, service.submitArchiveJob(Collections.singletonList(archiveJob(plan, task))));

		// The config is saved as archtotape/<plan>/<task>.xml under the configuration folder.
		File configFile = new File(configuration, "archtotape/" + plan + "/" + task + ".xml");
		assertTrue(configFile.isFile());
		// The scheduler is found by name in Quartz's SchedulerRepository, which works because the
		// web application runs in this JVM.
		Scheduler scheduler = SchedulerRepository.getInstance().lookup("ASBUJobScheduler");
		// The job group name ends in _<plan>_<task>, the suffix ScheduleUtils.getGroupSuffix
		// builds, so this group holds only this plan's jobs. Its first job key leads to the
		// trigger.
		List<? extends Trigger> triggers = scheduler.getTriggersOfJob(scheduler.getJobKeys(
				GroupMatcher.jobGroupEquals("ASBUJobGroup_" + plan + "_" + task)).iterator().next());
		Calendar next = Calendar.getInstance();
		next.setTime(triggers.get(0).getNextFireTime());
		// archiveJob schedules Tuesdays from 8:00 to 18:00 every 2 hours, which ScheduleUtils
		// turns into start minute 480, end minute 1080 and interval 120. The next fire must
		// therefore fall on a Tuesday between hours 8 and 18.
		assertEquals(Calendar.TUESDAY, next.get(Calendar.DAY_OF_WEEK));
		assertTrue(next.get(Calendar.HOUR_OF_DAY) >= 8 && next.get(Calendar.HOUR_OF_DAY) <= 18);
		// archiveJob submits the config as disabled, and the submit records the plan in the
		// DisabledPlan singleton, read directly in this JVM.
		assertTrue(DisabledPlan.getInstance().isPlanDisabled(plan));

		ArchiveJob job = service.getArchiveJob(plan);
		assertEquals(task, job.getTaskId());
		assertEquals(task, job.getArchiveConfig().getArchiveToTapeTaskId());

		// Delete takes task ids, not plan ids. Afterwards the config file is gone and reading the
		// plan faults with code "2".
		assertEquals(0, service.deleteArchiveJob(Collections.singletonList(task)));
		assertFalse(configFile.exists());
		assertEquals("2", fault(() -> service.getArchiveJob(plan)).getFaultCode());
	}

	@Test
	public void aJobWithoutArchiveConfigKeepsNoConfigAndTheNextJobIsSaved() throws Exception {
		String plan = UUID.randomUUID().toString();
		ArchiveJob withoutConfig = archiveJob(plan, "task-" + plan);
		withoutConfig.setArchiveConfig(null);
		String next = UUID.randomUUID().toString();
		// The first job has no config. The batch still returns 0, writes nothing for that plan,
		// and saves the second job.
		assertEquals(0, service.submitArchiveJob(Arrays.asList(withoutConfig, archiveJob(next, "task-" + next))));

		assertFalse(new File(configuration, "archtotape/" + plan).exists());
		assertTrue(new File(configuration, "archtotape/" + next + "/task-" + next + ".xml").isFile());
		assertEquals(0, service.deleteArchiveJob(Collections.singletonList("task-" + next)));
	}

	@Test
	public void triggerMonitorAndCancelAJob() {
		String plan = UUID.randomUUID().toString();
		ArchiveJobTriggerAgent agent = new ArchiveJobTriggerAgent();
		agent.setAgentId("agent-" + plan);
		assertEquals(0, service.triggerArchiveJob(Collections.singletonList(agent), plan, plan + "-v1", "task-1"));

		// getJobMonitorInfo answers JSON, which Gson reads into JobMonitorResult before
		// conversion. The single monitor carries the agent id as its D2D UUID.
		List<FlashJobMonitor> monitors = new Gson().fromJson(service.getJobMonitorInfo(Collections.singletonList(plan)),
				JobMonitorResult.class).convertToJobMonitor();
		assertEquals(1, monitors.size());
		assertEquals(agent.getAgentId(), monitors.get(0).getD2dUuid());
		long jobId = monitors.get(0).getJobId();
		// The detail info is JSON text as well. Only its finished flag is checked, and cancelJob
		// turns it from false to true.
		assertTrue(service.getJobMonitorDetailInfo(plan, jobId).contains("\"finished\":false"));

		assertEquals(0, service.cancelJob(plan, jobId));
		assertTrue(service.getJobMonitorDetailInfo(plan, jobId).contains("\"finished\":true"));
	}

	@Test
	public void serverUUIDAndStatus() {
		// The service answers the node UUID CommonService holds, read here directly because both
		// run in one JVM.
		assertEquals(CommonService.getInstance().getNodeUUID(), service.getServerUUID());
		// Sets status 7 with return value 1 and a message. The finally clears it whatever the
		// asserts do, so later tests do not see it.
		ASBUJNI.setServerStatus(7, 1, "the tape engine is stopped");
		try {
			AsbuServerStatus status = service.getAsbuServerStatus();
			assertEquals(1, status.getReturnVal());
			assertEquals("7", status.getStatusString());
			assertEquals("the tape engine is stopped", status.getMsgString());
		} finally {
			ASBUJNI.clearServerStatus(7);
		}
	}

	@Test
	public void registerThenUnregister() throws Exception {
		String console = UUID.randomUUID().toString();
		File regFile = new File(configuration, "RegConfigPM.xml");
		File listeners = new File(configuration, "Listeners-ASBU.xml");
		// A successful register returns "0" and writes both the registration file and a listeners
		// file holding the console URL.
		assertEquals("0", service.register(console, "plan-1", "console-host", CONSOLE_WSDL, "en", false, "asbu-host"));
		assertTrue(regFile.isFile());
		assertTrue(new String(Files.readAllBytes(listeners.toPath()), "UTF-8").contains(CONSOLE_WSDL));
		EdgeRegInfo regInfo = service.getEdgeRegInfo(ApplicationType.CentralManagement);
		assertEquals(console, regInfo.getEdgeUUID());
		assertEquals("console-host", regInfo.getEdgeHostName());

		// While one registration is held, another faults with Common_RegisterCPMAgain, and the
		// message names the console already registered.
		SOAPFault again = fault(() -> service.register("another-console", "plan-1", "another-host",
				CONSOLE_WSDL, "en", false, "asbu-host"));
		assertEquals(ASBUServiceErrorCode.Common_RegisterCPMAgain, again.getFaultCode());
		assertTrue(again.getFaultString().contains(console));

		// unregister returns 1 here. It removes the registration file, the URL from the listeners
		// file, and the registration info.
		assertEquals(1, service.unregister(console, "console-host", false));
		assertFalse(regFile.exists());
		assertFalse(new String(Files.readAllBytes(listeners.toPath()), "UTF-8").contains(CONSOLE_WSDL));
		assertNull(service.getEdgeRegInfo(ApplicationType.CentralManagement));
	}

	@Test
	public void aListenersFileThatCannotBeReadIsNotOverwritten() throws Exception {
		File listeners = new File(configuration, "Listeners-ASBU.xml");
		// XML cut off after an opening Listener element, so it cannot be parsed. Register must
		// still return "0" and leave the file byte for byte as written.
		byte[] unreadable = "<?xml version=\"1.0\"?><Listeners><Listener><type>CPM</type>".getBytes("UTF-8");
		Files.write(listeners.toPath(), unreadable);
		try {
			assertEquals("0", service.register("console-" + UUID.randomUUID(), "plan-1", "console-host", CONSOLE_WSDL,
					"en", true, "asbu-host"));
			assertEquals(new String(unreadable, "UTF-8"), new String(Files.readAllBytes(listeners.toPath()), "UTF-8"));
		} finally {
			// Deletes the file and unregisters so the registration made here does not trip the
			// repeated-register fault in other tests.
			listeners.delete();
			service.unregister("", "console-host", true);
		}
	}

	/** a disabled plan's job, scheduled on Tuesdays from 8:00 to 18:00 every 2 hours */
	private static ArchiveJob archiveJob(String plan, String task) {
		// ScheduleUtils reads this item as start minute 480 and end minute 1080. Repeat is on with
		// 2 Hour units, which getIntervalMinutes makes 120 minutes.
		ScheduleDetailItem item = new ScheduleDetailItem();
		item.setStartTime(new DayTime(8, 0));
		item.setEndTime(new DayTime(18, 0));
		item.setRepeatEnabled(true);
		item.setInterval(2);
		item.setIntervalUnit(ScheduleIntervalUnit.Hour);
		DailyScheduleDetailItem day = new DailyScheduleDetailItem();
		// Calendar.TUESDAY is 3, within the 1 - 7, Sunday - Saturday day numbers ScheduleUtils
		// takes.
		day.setDayOfWeek(Calendar.TUESDAY);
		day.getScheduleDetailItems().add(item);
		ArchiveConfig config = new ArchiveConfig();
		config.setArchiveToTapeTaskId(task);
		config.setDisabled(true);
		config.getSchedule().getDayItems().add(day);
		ArchiveJob job = new ArchiveJob();
		job.setPlanGlobalUUID(plan);
		job.setPlanVersionUUID(plan + "-v1");
		job.setTaskId(task);
		job.setArchiveConfig(config);
		return job;
	}

	/**
	 * Runs a call that must fault and returns its SOAPFault. If the call returns normally, fail
	 * throws, so the final null is never returned.
	 */
	private static SOAPFault fault(Runnable call) {
		try {
			call.run();
		} catch (SOAPFaultException e) {
			return e.getFault();
		}
		fail("no fault");
		return null;
	}
}
