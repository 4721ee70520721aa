/*
 * Checks that DisabledPlan writes plans to the folder set by setPath, and that recoverFromDisk
 * reloads them from that folder. DisabledPlan is a singleton, so its state outlives each test.
 * Before each test it is pointed at a JUnit temporary folder. Afterwards the path is cleared and
 * the two plan ids the tests use are removed.
 */
package com.ca.asbu.webservice.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DisabledPlanTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The one shared instance, so a plan put in one test stays visible to the next unless
	 * forgetInMemory removes it.
	 */
	private final DisabledPlan plans = DisabledPlan.getInstance();

	@Before
	public void useTheFolder() {
		plans.setPath(folder.getRoot().getPath());
	}

	@After
	public void forgetThePlans() {
		forgetInMemory();
	}

	@Test
	public void recoverFromDiskBringsBackThePlansPut() {
		plans.put(nodes("plan-paused", true));
		DisabledNodes someNodes = nodes("plan-nodes", false);
		someNodes.getDisabledNodes().add("node1");
		plans.put(someNodes);

		// The path is cleared before the removals, so they touch memory only and the folder still
		// holds both plans for recoverFromDisk.
		forgetInMemory();
		plans.setPath(folder.getRoot().getPath());
		plans.recoverFromDisk();

		assertTrue(plans.isPlanDisabled("plan-paused"));
		assertFalse(plans.isPlanDisabled("plan-nodes"));
		assertEquals(Collections.singletonList("node1"), plans.get("plan-nodes").getDisabledNodes());
	}

	@Test
	public void aRemovedPlanStaysGoneAfterRecover() {
		plans.put(nodes("plan-paused", true));
		// This removal runs with the path set, so the plan also leaves the folder, which the
		// recovery below shows.
		plans.remove("plan-paused");

		// in memory only: recovering replaces it with what the folder holds
		plans.setPath(null);
		plans.put(nodes("plan-paused", true));
		plans.setPath(folder.getRoot().getPath());
		plans.recoverFromDisk();

		assertFalse(plans.isPlanDisabled("plan-paused"));
		assertNull(plans.get("plan-paused"));
	}

	/**
	 * Clears the path first so the removals leave the files in the temporary folder as they are.
	 */
	private void forgetInMemory() {
		plans.setPath(null);
		plans.remove("plan-paused");
		plans.remove("plan-nodes");
	}

	private static DisabledNodes nodes(String planId, boolean disablePlan) {
		DisabledNodes nodes = new DisabledNodes();
		nodes.setplanID(planId);
		nodes.setDisablePlan(disablePlan);
		return nodes;
	}
}
