package com.ca.asbu.webservice.data.archive2tape.cfg;

import java.util.Objects;

public class ArchiveUtils {

	private ArchiveUtils() {
	}

	/**
	 * Tells whether the settings of two source items differ. The configTime is
	 * not a setting and is left out; a missing item counts as a change.
	 */
	public static boolean isArchiveSourceChanged(ArchiveSourceItem oldItem, ArchiveSourceItem newItem) {
		// One or both items null counts as a change, even when both are null.
		if (oldItem == null || newItem == null) {
			return true;
		}
		// Objects.equals counts two null IDs or paths as equal.
		return !Objects.equals(oldItem.getNodeId(), newItem.getNodeId())
				|| !Objects.equals(oldItem.getSessionPath(), newItem.getSessionPath())
				|| oldItem.getSourceType() != newItem.getSourceType();
	}
}
