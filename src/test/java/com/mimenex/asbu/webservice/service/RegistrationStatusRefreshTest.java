package com.mimenex.asbu.webservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimenex.asbu.webservice.TestServer;
import com.mimenex.asbu.webservice.archive2tape.udp.RegistrationStatusRefresh;
import com.ca.arcflash.webservice.edge.d2dreg.ApplicationType;
import com.ca.arcflash.webservice.edge.d2dreg.EdgeRegInfo;
import com.ca.asbu.webservice.IASBUWebService;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJob;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The registration status refresh acts on what the (stand-in) console knows of this server.
 */
public class RegistrationStatusRefreshTest {

	private IASBUWebService service;

	private File planFile;

	@Before
	public void registerWithAPlan() throws Exception {
		StandIns.data("{console: {}}");
		service = StandIns.register();
		ArchiveJob plan = StandIns.plan("g-plan", null, null);
		plan.getArchiveConfig().setDisabled(true);
		StandIns.submit(service, plan);
		// Where the submitted plan's task config lands: a folder named after the plan, holding
		// <plan>-task.xml.
		planFile = new File(TestServer.installFolder(), "End User Recovery/Configuration/archtotape/g-plan/g-plan-task.xml");
		assertTrue(planFile.isFile());
	}

	@After
	public void unregister() {
		StandIns.unregister(service);
	}

	@Test
	public void nodeDeletedClearsTheRegistrationAndThePlans() throws Exception {
		refreshWhenTheConsoleAnswers("NodeDeleted");
		StandIns.await("the registration is removed", () -> service.getEdgeRegInfo(ApplicationType.CentralManagement) == null);
		assertFalse(planFile.exists());
	}

	@Test
	public void noPlanClearsThePlans() throws Exception {
		refreshWhenTheConsoleAnswers("NoPlan");
		// NoPlan is expected to remove the plan file and the plan UUID but keep the console
		// registration, as checked below.
		StandIns.await("the plans are removed", () -> !planFile.exists()
				&& service.getEdgeRegInfo(ApplicationType.CentralManagement).getPlanUUID() == null);
		EdgeRegInfo registration = service.getEdgeRegInfo(ApplicationType.CentralManagement);
		assertEquals(StandIns.CONSOLE, registration.getEdgeUUID());
	}

	private void refreshWhenTheConsoleAnswers(String status) throws Exception {
		// The console data is keyed by this server's UUID, so the refresh sees only the given
		// status.
		StandIns.data("{console: {nodes: {'" + service.getServerUUID() + "': {status: '" + status + "'}}}}");
		// The tests poll for the effects with StandIns.await, up to 300 checks 100 ms apart.
		new RegistrationStatusRefresh().startRefreshThread();
	}
}
