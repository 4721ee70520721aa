package com.mimenex.asbu.webservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.asbu.webservice.IASBUWebService;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJob;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSourceConfig;
import com.ca.asbu.webservice.data.archive2tape.job.constant.EnumArchiveSourceType;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A scheduled archive to tape run (ArchiveToTapeJob) of a saved plan, against the stand-in agent, RPS
 * and console: the backend receives the trigger for the nodes the console still protects.
 */
public class ArchiveToTapeJobTest {

	private IASBUWebService service;

	@Before
	public void registerToTheConsole() throws Exception {
		// Agent login a-login-1 has two sessions and a-login-2 has one, r-ds is running and l-ds
		// is stopped, and the console lists only a-node-1 for a-plan, so a-node-2 is expected to
		// be skipped.
		StandIns.data("{agent: {agents: {'a-login-1': [{schedueType: 1, sessionId: 11}, {schedueType: 2, sessionId: 12}],"
				+ " 'a-login-2': [{schedueType: 1, sessionId: 21}]}},"
				+ " rps: {asbuAgentInstalled: true, dataStores: {'r-ds': 'RUNNING', 'l-ds': 'STOPPED'}, planSessions: ["
				+ "  {planId: 'r-plan-v1', agentSessions: [{agentId: 'r-node-1', sessions: [{sessionId: 31}]},"
				+ "   {agentId: 'r-node-2', sessions: [{sessionId: 41}, {sessionId: 42}]}]},"
				+ "  {planId: 'l-plan-v1', agentSessions: [{agentId: 'l-node-1', sessions: [{sessionId: 51}]}]}]},"
				+ " console: {plans: [{planGlobalUuid: 'a-plan', planVersionUuid: 'a-plan-v1', taskId: 'a-plan-task', nodes: ['a-node-1']},"
				+ "  {planGlobalUuid: 'r-plan', planVersionUuid: 'r-plan-v1', taskId: 'r-plan-task', nodes: ['r-node-1', 'r-node-2']},"
				+ "  {planGlobalUuid: 'l-plan', planVersionUuid: 'l-plan-v1', taskId: 'l-plan-task', nodes: ['l-node-1']}]}}");
		service = StandIns.register();
	}

	@After
	public void unregister() {
		StandIns.unregister(service);
	}

	@Test
	public void anAgentPlanTriggersTheAgentsSessionsOfTheNodesTheConsoleStillLists() throws Exception {
		ArchiveJobSourceConfig source = new ArchiveJobSourceConfig();
		source.setSourceType(EnumArchiveSourceType.STANDALONE_D2D);
		source.getSourceAgentStandalone().getAgentList().add(StandIns.agent("a-node-1", "a-login-1"));
		source.getSourceAgentStandalone().getAgentList().add(StandIns.agent("a-node-2", "a-login-2"));
		// No policy id; the plan's version becomes a-plan-v1 and its task a-plan-task, matching
		// the console data.
		ArchiveJob plan = StandIns.plan("a-plan", null, source);
		StandIns.submit(service, plan);
		StandIns.run("a-plan");

		List<FlashJobMonitor> jobs = StandIns.jobs(service, "a-plan");
		// A single job for a-node-1: a-node-2 is absent from the console's node list, and its two
		// sessions come from a-login-1's entries.
		assertEquals(1, jobs.size());
		assertEquals("a-node-1", jobs.get(0).getD2dUuid());
		String job = service.getJobMonitorDetailInfo("a-plan", jobs.get(0).getJobId());
		assertTrue(job, job.contains("{\"agentId\":\"a-node-1\",\"sessions\":2}"));

		// a paused plan is not run
		plan.getArchiveConfig().setDisabled(true);
		StandIns.submit(service, plan);
		StandIns.run("a-plan");
		// Still one monitor: the disabled plan's run adds no job.
		assertEquals(1, StandIns.jobs(service, "a-plan").size());
	}

	@Test
	public void anRPSPlanTriggersTheRPSSessionsUnlessItsDataStoreIsStopped() throws Exception {
		ArchiveJobSourceConfig source = new ArchiveJobSourceConfig();
		source.setSourceType(EnumArchiveSourceType.SOURCETYPE_RPS_BACKUP);
		source.getSourceAgentToRPS().setRpsInfo(StandIns.rps("r-rps", "r-ds"));
		source.getSourceAgentToRPS().getAgentList().add(StandIns.agent("r-node-1", null));
		source.getSourceAgentToRPS().getAgentList().add(StandIns.agent("r-node-2", null));
		StandIns.submit(service, StandIns.plan("r-plan", "r-plan-v1", source));
		StandIns.run("r-plan");

		List<FlashJobMonitor> jobs = StandIns.jobs(service, "r-plan");
		// One job per RPS node; the detail expects r-node-2's two sessions from the planSessions
		// data.
		assertEquals(2, jobs.size());
		assertEquals("r-ds", jobs.get(0).getDataStoreUUID());
		String job = service.getJobMonitorDetailInfo("r-plan", jobs.get(0).getJobId());
		assertTrue(job, job.contains("{\"agentId\":\"r-node-2\",\"sessions\":2}"));

		source = new ArchiveJobSourceConfig();
		source.setSourceType(EnumArchiveSourceType.SOURCETYPE_LINUX_TO_RPS);
		source.getSourceLinuxToRPS().setRpsInfo(StandIns.rps("r-rps", "l-ds"));
		source.getSourceLinuxToRPS().getAgentList().add(StandIns.agent("l-node-1", null));
		StandIns.submit(service, StandIns.plan("l-plan", "l-plan-v1", source));
		StandIns.run("l-plan");
		// l-ds is STOPPED in the data, so the run is expected to trigger nothing.
		assertTrue(StandIns.jobs(service, "l-plan").isEmpty());
	}
}
