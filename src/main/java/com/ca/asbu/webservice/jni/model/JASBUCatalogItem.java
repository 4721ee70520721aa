/*
 * Carries one catalog entry: its name, a type code, counts, a file date as a long, a split
 * JCatalogDate and a JCatalogContext. Its only logic is getters and setters; WSJNI.getChildren and
 * browseAShare take lists of this type.
 */
package com.ca.asbu.webservice.jni.model;

public class JASBUCatalogItem {

	public JASBUCatalogItem() {
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getCatalogCount() {
		return catalogCount;
	}
	public void setCatalogCount(long catalogCount) {
		this.catalogCount = catalogCount;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getChildrenCount() {
		return childrenCount;
	}
	public void setChildrenCount(long childrenCount) {
		this.childrenCount = childrenCount;
	}
	public JCatalogContext getContext() {
		return context;
	}
	public void setContext(JCatalogContext context) {
		this.context = context;
	}
	public long getFileDate() {
		return fileDate;
	}
	public void setFileDate(long fileDate) {
		this.fileDate = fileDate;
	}
	
	private String name;
	private long catalogCount;
	private int type;
	private long childrenCount;
	private long fileDate;
	
	/**
	 * Unlike the other fields this has package access, so code in this package can read or replace
	 * it without going through getContext or setContext.
	 */
	JCatalogContext context;
	public JCatalogDate getCatalogDate() {
		return catalogDate;
	}
	public void setCatalogDate(JCatalogDate catalogDate) {
		this.catalogDate = catalogDate;
	}
	/**
	 * Kept apart from fileDate: this gives the date as separate parts, while fileDate is a single
	 * long, and nothing here keeps the two in step.
	 */
	private JCatalogDate catalogDate;
	
	
}
