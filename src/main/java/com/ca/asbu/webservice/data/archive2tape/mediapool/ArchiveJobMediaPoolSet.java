/*
 * Names a media pool set and its group for an archive job; both strings stay null until set.
 */
package com.ca.asbu.webservice.data.archive2tape.mediapool;

public class ArchiveJobMediaPoolSet {
	private String mediaPoolSetName;
	private String groupName;

	public String getMediaPoolSetName() {
		return mediaPoolSetName;
	}

	public void setMediaPoolSetName(String mediaPoolSetName) {
		this.mediaPoolSetName = mediaPoolSetName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
