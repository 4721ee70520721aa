/*
 * Wraps the list of ArchiveSourceItem records that ArchiveConfig holds as selectedRecPoints; the
 * list is created empty on first read.
 */
package com.ca.asbu.webservice.data.archive2tape.cfg;

import java.util.ArrayList;
import java.util.List;

public class ArchiveSourceItems {
	private List<ArchiveSourceItem> sourceItems;

	public List<ArchiveSourceItem> getSourceItems() {
		if (sourceItems == null) {
			sourceItems = new ArrayList<ArchiveSourceItem>();
		}
		return sourceItems;
	}

	public void setSourceItems(List<ArchiveSourceItem> sourceItems) {
		this.sourceItems = sourceItems;
	}
}
