/*
 * Checks RestoreJobConverter.convert2JobScript on jobs built by the convert helper. It covers
 * three things: that host, catalog item, comments, item count and account fields pass through; how
 * the location and base folder options combine into the bit flags of fOptions; and which
 * on-conflict method each file system option selects. Expected values are the converter's own
 * constants, so the tests fix which flags are ORed together, not their numeric values.
 */
package com.ca.asbu.webservice.service.internal;

import static com.ca.asbu.webservice.service.internal.RestoreJobConverter.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.function.Consumer;

import org.junit.Test;

import com.ca.asbu.webservice.data.catalog.ASBUCatalogItem;
import com.ca.asbu.webservice.data.catalog.RestoreOptions;
import com.ca.asbu.webservice.data.restore.FileSystemOption;
import com.ca.asbu.webservice.data.restore.RestoreJob;
import com.ca.asbu.webservice.jni.model.JRestoreJobScript;

public class RestoreJobConverterTest {

	@Test
	public void convertCopiesTheJobFields() {
		JRestoreJobScript script = convert(true, o -> o.setCreateBase(true));

		assertEquals("node1", script.getHostName());
		assertEquals("C:\\data\\a.txt", script.getCatalogItems().get(0).getName());
		assertEquals("restore a.txt", script.getComments());
		assertEquals(1, script.getNoOfSelectedItems());
		assertEquals("caroot", script.getOwner());
		assertEquals("admin", script.getUserName());
		assertEquals("secret", script.getPassWord());
		assertEquals("corp", script.getUserDomain());
	}

	@Test
	public void originalLocationKeepsItsFlagWithEachBaseOption() {
		JRestoreJobScript script = convert(true, o -> o.setDoNotCreateBase(true));
		// The helper always sets a destination path, yet a restore to the original location
		// carries none into the script.
		assertEquals(QJDTO_R_ORGLOCATION | QJDTO_R_CREATEEMPTYDIR, script.getfOptions());
		assertNull(script.getDestinationPath());
		// QJDTO_R_ORGLOCATION is ORed onto whatever the base option gives: create base adds
		// CREATEEMPTYDIR and CREATETOPDIRS, and create entire path adds CREATEWHOLEPATH and
		// CREATETOPDIRS.
		assertEquals(QJDTO_R_ORGLOCATION | QJDTO_R_CREATEEMPTYDIR | QJDTO_R_CREATETOPDIRS,
				convert(true, o -> o.setCreateBase(true)).getfOptions());
		assertEquals(QJDTO_R_ORGLOCATION | QJDTO_R_CREATEWHOLEPATH | QJDTO_R_CREATETOPDIRS,
				convert(true, o -> o.setCreateEntirePath(true)).getfOptions());
	}

	@Test
	public void alternateLocationTakesTheDestinationWithEachBaseOption() {
		JRestoreJobScript script = convert(false, o -> o.setDoNotCreateBase(true));
		// For an alternate location each base option gives the same flags as above without
		// QJDTO_R_ORGLOCATION, and the destination path is copied.
		assertEquals(QJDTO_R_CREATEEMPTYDIR, script.getfOptions());
		assertEquals("D:/restored", script.getDestinationPath());
		assertEquals(QJDTO_R_CREATEEMPTYDIR | QJDTO_R_CREATETOPDIRS,
				convert(false, o -> o.setCreateBase(true)).getfOptions());
		assertEquals(QJDTO_R_CREATEWHOLEPATH | QJDTO_R_CREATETOPDIRS,
				convert(false, o -> o.setCreateEntirePath(true)).getfOptions());
	}

	@Test
	public void eachConflictOptionSetsItsMethod() {
		assertEquals(ONCONFLICT_REPLACE, convert(true, o -> o.setOverWriteFiles(true)).getOnConflictMethod());
		assertEquals(ONCONFLICT_RENAME, convert(true, o -> o.setRenameFiles(true)).getOnConflictMethod());
		assertEquals(ONCONFLICT_SKIP, convert(true, o -> o.setSkipExistingFiles(true)).getOnConflictMethod());
	}

	/**
	 * Builds one job with fixed field values and a single catalog item. It sets exactly one of the
	 * two location flags from originalLocation, always sets a destination path, and then lets
	 * option set one file system option. Every call therefore varies only that option and the
	 * location.
	 */
	private static JRestoreJobScript convert(boolean originalLocation, Consumer<FileSystemOption> option) {
		RestoreJob job = new RestoreJob();
		job.setAgentMachineName("node1");
		ASBUCatalogItem item = new ASBUCatalogItem();
		item.setName("C:\\data\\a.txt");
		job.getCatalogItemsList().getCatalogItems().add(item);
		RestoreOptions options = job.getRestoreOptions();
		options.setComments("restore a.txt");
		options.setNoOfSelectedItems(1);
		options.setOwner("caroot");
		options.setUserName("admin");
		options.setPassWord("secret");
		options.setUserDomain("corp");
		options.setRestoreToOriginalLocation(originalLocation);
		options.setRestoreToAlternateLocation(!originalLocation);
		options.setDestinationPath("D:/restored");
		option.accept(options.getFileSystemOptions());
		return new RestoreJobConverter().convert2JobScript(job);
	}
}
