/*
 * Wraps the list of catalog items picked for a restore. getCatalogItems creates an empty list on
 * first read, so it never returns null.
 */
package com.ca.asbu.webservice.data.restore;

import com.ca.asbu.webservice.data.catalog.ASBUCatalogItem;

import java.util.ArrayList;
import java.util.List;

public class CatalogItemsList {
	private List<ASBUCatalogItem> catalogItems;

	public List<ASBUCatalogItem> getCatalogItems() {
		if (catalogItems == null) {
			catalogItems = new ArrayList<ASBUCatalogItem>();
		}
		return catalogItems;
	}

	public void setCatalogItems(List<ASBUCatalogItem> catalogItems) {
		this.catalogItems = catalogItems;
	}
}
