/*
 * Describes one catalog entry for browsing: name, size, modified time, a one-character type code
 * and child count, plus a CatalogContext holding the low-level catalog positions.
 * NativeFacadeImpl.getChildren hands an item like this to the native as the parent to list.
 */
package com.ca.asbu.webservice.data.catalog;

import java.util.Date;

public class ASBUCatalogItem {
	private String name;
	private long size;
	private Date modifiedDate;
	private char type;
	private long childrenCount;
	private CatalogContext context;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public char getType() {
		return type;
	}

	public void setType(char type) {
		this.type = type;
	}

	public long getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(long childrenCount) {
		this.childrenCount = childrenCount;
	}

	public CatalogContext getContext() {
		return context;
	}

	public void setContext(CatalogContext context) {
		this.context = context;
	}
}
