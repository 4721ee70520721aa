/*
 * One catalog child as GetChildrenEx fills it in NativeFacadeImpl. pathID is passed back as the
 * parent ID to list its children and to GetFullPath, and folder decides whether search may descend
 * into it; matching uses name alone.
 */
package com.ca.asbu.webservice.jni.model;

public class JCatalogDetail {
	private String name;
	private long pathID;
	private long childrenCount;
	private long size;
	private long modifiedDate;
	private boolean folder;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getPathID() {
		return pathID;
	}

	public void setPathID(long pathID) {
		this.pathID = pathID;
	}

	public long getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(long childrenCount) {
		this.childrenCount = childrenCount;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}
}
