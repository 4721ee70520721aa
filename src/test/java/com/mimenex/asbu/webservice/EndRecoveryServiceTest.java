/*
 * Exercises the end user recovery calls of the running service against an agent machine built for
 * each test under the host root folder. The calls covered are user validation, shares and paged
 * catalog items, browsing, restore submission and server time. makeMachine writes shares C and D
 * with known files, so counts, names and sizes can be asserted exactly. Restore submission is
 * checked twice: once in the job script file, and once in the converted jobs WindowsHost records,
 * which submittedRestoreJobs polls for. RestoreService is also called directly, as it runs in this
 * JVM.
 */
package com.mimenex.asbu.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mimenex.asbu.webservice.service.ServiceException;
import com.ca.asbu.webservice.IASBUWebService;
import com.ca.asbu.webservice.data.Machine;
import com.ca.asbu.webservice.data.browse.BrowseItem;
import com.ca.asbu.webservice.data.browse.NetWrokLocations;
import com.ca.asbu.webservice.data.catalog.ASBUCatalogItem;
import com.ca.asbu.webservice.data.catalog.RestoreOptions;
import com.ca.asbu.webservice.data.restore.RestoreJob;
import com.ca.asbu.webservice.jni.model.JRestoreJobScript;
import com.ca.asbu.webservice.service.RestoreService;
import com.ca.asbu.webservice.service.internal.RestoreJobConverter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.Before;
import org.junit.Test;

import standin.WindowsHost;

/**
 * The end user recovery operations, through the SOAP endpoint of the running web application;
 * the Windows host stand-in answers from an agent machine made for each test under its folder.
 */
public class EndRecoveryServiceTest {

	private IASBUWebService service;

	/** this test's agent machine: shares C (docs with f1.txt - f5.txt) and D (data with a.txt) */
	private String machine;

	private File machineFolder;

	@Before
	public void makeMachine() throws Exception {
		service = TestServer.client();
		// The first 8 characters of a random UUID keep each test's machine folder apart, since the
		// host root is shared by the whole run.
		machine = "agent-" + UUID.randomUUID().toString().substring(0, 8);
		// TestServer sets asbu.host.root before the web application starts. Each top folder under
		// the machine folder is one share, here C and D.
		machineFolder = new File(System.getProperty("asbu.host.root"), machine);
		new File(machineFolder, "C/docs").mkdirs();
		new File(machineFolder, "D/data").mkdirs();
		// Each file holds "file " and its number, 6 bytes in UTF-8, which the size check in
		// catalogItemsByPageAndShareItems relies on.
		for (int i = 1; i <= 5; i++) {
			write(new File(machineFolder, "C/docs/f" + i + ".txt"), "file " + i);
		}
		write(new File(machineFolder, "D/data/a.txt"), "a");
	}

	@Test
	public void validateUserAndGetMachines() {
		List<NetWrokLocations> locations = service.validateUser("alice", "secret", "DOMAIN", machine);
		// The shares come back in the order C, D, and a share's path has the form \\machine\share.
		assertEquals(2, locations.size());
		assertEquals("C", locations.get(0).getName());
		assertEquals("\\\\" + machine + "\\D", locations.get(1).getPath());

		List<String> names = new ArrayList<String>();
		for (Machine m : service.getMachines()) {
			names.add(m.getName());
		}
		assertTrue(names.toString(), names.contains(machine));
	}

	@Test
	public void anEmptyOrBlankUserOrAnUnknownMachineIsRefused() {
		// An empty user, a blank user, an unknown machine and an empty user for browsing all
		// fault.
		assertThrows(SOAPFaultException.class, () -> service.validateUser("", "secret", "DOMAIN", machine));
		assertThrows(SOAPFaultException.class, () -> service.validateUser("  ", "secret", "DOMAIN", machine));
		assertThrows(SOAPFaultException.class, () -> service.validateUser("alice", "secret", "DOMAIN", machine + "-gone"));
		assertThrows(SOAPFaultException.class, () -> service.getBrowseItems("", "secret", "DOMAIN", machine, "D"));
	}

	@Test
	public void catalogItemsByPageAndShareItems() {
		Machine m = new Machine();
		m.setName(machine);
		// A null parent lists the machine's shares. The two ints are a start index and a page
		// size, here 0 and 10.
		ASBUCatalogItem[] shares = service.getASBUCatalogItems(null, 0, 10, m);
		assertEquals(2, shares.length);
		assertEquals("C", shares[0].getName());
		assertEquals(WindowsHost.TYPE_FOLDER, shares[0].getType());
		ASBUCatalogItem docs = service.getASBUCatalogItems(shares[0], 0, 10, m)[0];
		assertEquals("docs", docs.getName());
		// docs counts the 5 files written in makeMachine.
		assertEquals(5, docs.getChildrenCount());

		// the page of 2 from the second
		ASBUCatalogItem[] page = service.getASBUCatalogItems(docs, 1, 2, m);
		assertEquals(2, page.length);
		assertEquals("f2.txt", page[0].getName());
		assertEquals("f3.txt", page[1].getName());
		assertEquals(WindowsHost.TYPE_FILE, page[1].getType());
		// f3.txt holds "file 3", 6 bytes.
		assertEquals(6, page[1].getSize());
		// Index 4 with page size 2 reaches only f5.txt, so a page past the end comes back short
		// rather than faulting.
		assertEquals(1, service.getASBUCatalogItems(docs, 4, 2, m).length);

		// An empty path lists the 2 shares. Deeper paths use backslashes, and a folder that is not
		// there faults.
		assertEquals(2, service.getShareItems(machine, "").length);
		ASBUCatalogItem[] files = service.getShareItems(machine, "C\\docs");
		assertEquals(5, files.length);
		assertEquals("f5.txt", files[4].getName());
		assertThrows(SOAPFaultException.class, () -> service.getShareItems(machine, "C\\gone"));
	}

	@Test
	public void browseItemsAndAbsolutePathForShare() {
		List<BrowseItem> items = service.getBrowseItems("alice", "secret", "DOMAIN", machine, "D");
		assertEquals(1, items.size());
		assertEquals("data", items.get(0).getName());
		// The item path uses a forward slash, while the request path for the next level uses a
		// backslash.
		assertEquals("D/data", items.get(0).getPath());
		assertTrue(items.get(0).isFolder());
		assertEquals("a.txt", service.getBrowseItems("alice", "secret", "DOMAIN", machine, "D\\data").get(0).getName());

		// The arguments run share, domain, user, password, machine. A share maps to its folder
		// under the machine folder, and an unknown share gives null.
		assertEquals(new File(machineFolder, "D").getAbsolutePath(),
				service.getAbsolutePathForShare("D", "DOMAIN", "alice", "secret", machine));
		assertNull(service.getAbsolutePathForShare("E", "DOMAIN", "alice", "secret", machine));
	}

	@Test
	public void submitRestoreJobWritesTheScriptAndSubmitsTheConvertedJob() throws Exception {
		Machine m = new Machine();
		m.setName(machine);
		// Index 1 is share D, the single catalog item both jobs restore.
		ASBUCatalogItem share = service.getASBUCatalogItems(null, 0, 10, m)[1];

		// two jobs at once: to an alternate location, then to the original one
		RestoreJob alternate = restoreJob(machine, share);
		alternate.getRestoreOptions().setRestoreToAlternateLocation(true);
		alternate.getRestoreOptions().setDestinationPath("\\\\" + machine + "\\C\\restored");
		alternate.getRestoreOptions().getFileSystemOptions().setCreateEntirePath(true);
		alternate.getRestoreOptions().getFileSystemOptions().setOverWriteFiles(true);
		assertEquals(0, service.submitRestoreJob(alternate));
		RestoreJob original = restoreJob(machine, share);
		original.getRestoreOptions().setRestoreToOriginalLocation(true);
		original.getRestoreOptions().getFileSystemOptions().setDoNotCreateBase(true);
		original.getRestoreOptions().getFileSystemOptions().setSkipExistingFiles(true);
		assertEquals(0, service.submitRestoreJob(original));

		// Both jobs name the same machine, and the script file is named after it,
		// <machine>-jobScript.xml in the JobScript folder.
		File script = new File(TestServer.installFolder(), "End User Recovery/JobScript/" + machine + "-jobScript.xml");
		assertTrue(new String(Files.readAllBytes(script.toPath()), "UTF-8").contains("<agentMachineName>" + machine + "</agentMachineName>"));

		// The converted jobs reach WindowsHost after the submit returns, so the test polls until
		// both are recorded.
		List<JRestoreJobScript> submitted = submittedRestoreJobs(machine, 2);
		assertEquals(2, submitted.size());
		// The two may arrive in either order, so the one carrying a destination path is taken as
		// the alternate job.
		JRestoreJobScript toAlternate = submitted.get(submitted.get(0).getDestinationPath() != null ? 0 : 1);
		JRestoreJobScript toOriginal = submitted.get(submitted.get(0).getDestinationPath() != null ? 1 : 0);
		assertEquals("\\\\" + machine + "\\C\\restored", toAlternate.getDestinationPath());
		assertEquals(RestoreJobConverter.QJDTO_R_CREATEWHOLEPATH | RestoreJobConverter.QJDTO_R_CREATETOPDIRS, toAlternate.getfOptions());
		assertEquals(RestoreJobConverter.ONCONFLICT_REPLACE, toAlternate.getOnConflictMethod());
		// Original location with do not create base gives QJDTO_R_ORGLOCATION with CREATEEMPTYDIR,
		// as in RestoreJobConverterTest.
		assertEquals(RestoreJobConverter.QJDTO_R_ORGLOCATION | RestoreJobConverter.QJDTO_R_CREATEEMPTYDIR, toOriginal.getfOptions());
		assertEquals(RestoreJobConverter.ONCONFLICT_SKIP, toOriginal.getOnConflictMethod());
		assertEquals("alice", toOriginal.getUserName());
		assertEquals("D", toOriginal.getCatalogItems().get(0).getName());
	}

	@Test
	public void anAgentMachineNameOutOfTheJobScriptFolderIsRefused() {
		// "../" would place the script one folder above JobScript. The submit faults, and no file
		// appears there.
		RestoreJob job = restoreJob("../" + machine, null);
		assertThrows(SOAPFaultException.class, () -> service.submitRestoreJob(job));
		assertFalse(new File(TestServer.installFolder(), "End User Recovery/" + machine + "-jobScript.xml").exists());
	}

	@Test
	public void serverTimeCalendarAndTimezoneOffset() {
		long now = System.currentTimeMillis();
		// Allows up to a minute between the server's clock reading and the test's.
		assertTrue(Math.abs(service.getServerTime().getTime() - now) < 60000);
		assertTrue(Math.abs(service.getServerCalendar().getTimeInMillis() - now) < 60000);
		// month 1 - 12
		for (int month : new int[] { 1, 7 }) {
			// GregorianCalendar counts months from 0, hence month - 1. TimeZone.getOffset includes
			// daylight saving at that instant, which is why a January and a July date are both
			// compared.
			long local = new GregorianCalendar(2024, month - 1, 15, 12, 0).getTimeInMillis();
			assertEquals(TimeZone.getDefault().getOffset(local), service.getServerTimezoneOffset(2024, month, 15, 12, 0));
		}
	}

	@Test
	public void pathMaxLengthAndRecoveryPointItemsChildCount() throws Exception {
		assertTrue(RestoreService.getInstance().getPathMaxLength() > 0);
		// Accepts an absolute folder, where docs gives its 5 files, or a machine name, which gives
		// its 2 shares. A path that is not there throws ServiceException.
		assertEquals(5, RestoreService.getInstance().getRecoveryPointItemsChildCount(new File(machineFolder, "C/docs").getAbsolutePath()));
		assertEquals(2, RestoreService.getInstance().getRecoveryPointItemsChildCount(machine));
		assertThrows(ServiceException.class, () -> RestoreService.getInstance().getRecoveryPointItemsChildCount(machine + "/gone"));
	}

	/**
	 * A null item leaves the catalog list empty, as the refused-name test uses it.
	 */
	private static RestoreJob restoreJob(String machine, ASBUCatalogItem item) {
		RestoreJob job = new RestoreJob();
		job.setAgentMachineName(machine);
		if (item != null) {
			job.getCatalogItemsList().getCatalogItems().add(item);
		}
		RestoreOptions options = job.getRestoreOptions();
		options.setUserName("alice");
		options.setPassWord("secret");
		options.setNoOfSelectedItems(1);
		return job;
	}

	/** the restore jobs the Quartz job submitted for the machine, waiting up to 10 s for count of them */
	private static List<JRestoreJobScript> submittedRestoreJobs(String machine, int count) throws InterruptedException {
		List<JRestoreJobScript> scripts = new ArrayList<JRestoreJobScript>();
		// Up to 100 rounds of 100 ms, about 10 s in all. Each round rebuilds the list from every
		// recorded job, so none is counted twice, and it stops once count are found. On timeout it
		// returns what it has, and the caller's size check fails.
		for (int i = 0; i < 100 && scripts.size() < count; i++) {
			Thread.sleep(100);
			scripts.clear();
			for (JRestoreJobScript script : WindowsHost.getRestoreJobs()) {
				if (machine.equals(script.getHostName())) {
					scripts.add(script);
				}
			}
		}
		return scripts;
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
}
