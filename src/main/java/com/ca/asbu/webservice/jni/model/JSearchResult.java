/*
 * Carries one batch of catalog details from a search, with a flag telling whether the search has
 * finished.
 */
package com.ca.asbu.webservice.jni.model;

import java.util.ArrayList;
import java.util.List;

public class JSearchResult {
	private List<JCatalogDetail> details;
	private boolean finished;

	/**
	 * Creates an empty list on first use so callers always get a list they can add to.
	 */
	public List<JCatalogDetail> getDetails() {
		if (details == null) {
			details = new ArrayList<JCatalogDetail>();
		}
		return details;
	}

	public void setDetails(List<JCatalogDetail> details) {
		this.details = details;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
