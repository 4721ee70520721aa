/*
 * Carries the catalog handle from openSearchCatalogEx to searchNextEx and closeSearchCatalog.
 */
package com.ca.asbu.webservice.data.catalog;

public class SearchContext {
	private long handle;

	public long getHandle() {
		return handle;
	}

	public void setHandle(long handle) {
		this.handle = handle;
	}
}
