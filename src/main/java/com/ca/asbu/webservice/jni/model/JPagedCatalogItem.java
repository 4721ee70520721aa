/*
 * One page of catalog children: total is the parent's full child count, while items holds only the
 * entries of the requested page. getItems never returns null.
 */
package com.ca.asbu.webservice.jni.model;

import java.util.ArrayList;
import java.util.List;

public class JPagedCatalogItem {
	private long total;
	private List<JCatalogDetail> items;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List<JCatalogDetail> getItems() {
		if (items == null) {
			items = new ArrayList<JCatalogDetail>();
		}
		return items;
	}

	public void setItems(List<JCatalogDetail> items) {
		this.items = items;
	}
}
