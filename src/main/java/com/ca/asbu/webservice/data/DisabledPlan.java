/*
 * Keeps one shared map from plan ID to DisabledNodes for the process. put and remove change the
 * map and then rewrite the whole map as XML, through JAXB, into DisabledPlan.xml in the folder
 * setPath gave; recoverFromDisk replaces the map with the file's content. Without a prior setPath
 * call, changes stay in memory and a warning is logged. Every public instance method is
 * synchronized, so a change and its write happen together.
 */
package com.ca.asbu.webservice.data;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.log4j.Logger;

/**
 * The paused plans, by plan ID. Every change is written to one file in the
 * folder setPath names; recoverFromDisk reads it back.
 */
public class DisabledPlan {

	private static final Logger logger = Logger.getLogger(DisabledPlan.class);

	public static final String FILE_NAME = "DisabledPlan.xml";

	private static final DisabledPlan instance = new DisabledPlan();

	/**
	 * JAXB root of the file: the records are written as DisabledPlan elements under a
	 * DisabledPlans root.
	 */
	@XmlRootElement(name = "DisabledPlans")
	public static class DisabledPlansWrapper {
		private List<DisabledNodes> plans;

		@XmlElement(name = "DisabledPlan")
		public List<DisabledNodes> getPlans() {
			if (plans == null) {
				plans = new ArrayList<DisabledNodes>();
			}
			return plans;
		}

		public void setPlans(List<DisabledNodes> plans) {
			this.plans = plans;
		}
	}

	/**
	 * LinkedHashMap keeps the records in the order they were first put; putting an existing ID
	 * replaces its record but keeps its place.
	 */
	private final Map<String, DisabledNodes> plans = new LinkedHashMap<String, DisabledNodes>();
	private String path;

	private DisabledPlan() {
	}

	public static DisabledPlan getInstance() {
		return instance;
	}

	public synchronized void setPath(String path) {
		this.path = path;
	}

	public synchronized DisabledNodes get(String planId) {
		if (planId == null) {
			return null;
		}
		return plans.get(planId);
	}

	public synchronized void put(DisabledNodes nodes) {
		if (nodes == null || nodes.getplanID() == null) {
			logger.warn("put() - no plan ID, ignored");
			return;
		}
		plans.put(nodes.getplanID(), nodes);
		logger.debug("plan disabled: " + nodes.getplanID());
		saveToDisk();
	}

	public synchronized void remove(String planId) {
		if (planId == null) {
			return;
		}
		if (plans.remove(planId) != null) {
			logger.debug("plan enabled: " + planId);
		}
		// The file is rewritten even when no record was removed.
		saveToDisk();
	}

	public synchronized boolean isPlanDisabled(String planId) {
		DisabledNodes nodes = get(planId);
		return nodes != null && nodes.isDisablePlan();
	}

	public synchronized void recoverFromDisk() {
		File file = getFile();
		if (file == null || !file.isFile()) {
			logger.debug("recoverFromDisk() - no file to read: " + file);
			return;
		}
		try {
			// clear runs only after the unmarshal succeeds, so a failed read is logged and leaves
			// the map as it was.
			DisabledPlansWrapper wrapper = JAXB.unmarshal(file, DisabledPlansWrapper.class);
			plans.clear();
			for (DisabledNodes nodes : wrapper.getPlans()) {
				if (nodes != null && nodes.getplanID() != null) {
					plans.put(nodes.getplanID(), nodes);
				}
			}
			logger.info("recoverFromDisk() - " + plans.size() + " disabled plan(s) read from " + file);
		} catch (Exception e) {
			logger.error("recoverFromDisk() - failed to read " + file, e);
		}
	}

	private void saveToDisk() {
		File file = getFile();
		if (file == null) {
			logger.warn("saveToDisk() - no folder set, disabled plans not saved");
			return;
		}
		try {
			File folder = file.getParentFile();
			// If a missing folder cannot be created, nothing is written, but the change stays in
			// the map.
			if (folder != null && !folder.exists() && !folder.mkdirs()) {
				logger.error("saveToDisk() - failed to create folder " + folder);
				return;
			}
			DisabledPlansWrapper wrapper = new DisabledPlansWrapper();
			wrapper.getPlans().addAll(plans.values());
			JAXB.marshal(wrapper, file);
		} catch (Exception e) {
			logger.error("saveToDisk() - failed to write " + file, e);
		}
	}

	private File getFile() {
		if (path == null) {
			return null;
		}
		return new File(path, FILE_NAME);
	}
}
