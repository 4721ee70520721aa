/*
 * One entry of a folder listing: its name, its full path and whether it is a folder.
 * NativeFacadeImpl.browse receives these from the native browse call.
 */
package com.ca.asbu.webservice.data.browse;

public class BrowseItem {
	private String name;
	private String path;
	private boolean folder;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}
}
