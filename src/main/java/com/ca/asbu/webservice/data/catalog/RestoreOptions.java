/*
 * Holds the user's choices for a restore: comments, owner, credentials, where to restore to, and
 * the file system options. Values are kept as given, and the class enforces no rule between them.
 */
package com.ca.asbu.webservice.data.catalog;

import com.ca.asbu.webservice.data.restore.FileSystemOption;

public class RestoreOptions {
	private String comments;
	/**
	 * Stored as given; it is not computed from any list of items.
	 */
	private int noOfSelectedItems;
	private String owner;
	private String userName;
	private String passWord;
	private String userDomain;
	/**
	 * The original and alternate flags are independent booleans. Nothing here stops both being
	 * true or both false, and destinationPath is kept whatever they say.
	 */
	private boolean restoreToOriginalLocation;
	private boolean restoreToAlternateLocation;
	private String destinationPath;
	private FileSystemOption fileSystemOptions;

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public int getNoOfSelectedItems() {
		return noOfSelectedItems;
	}

	public void setNoOfSelectedItems(int noOfSelectedItems) {
		this.noOfSelectedItems = noOfSelectedItems;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getUserDomain() {
		return userDomain;
	}

	public void setUserDomain(String userDomain) {
		this.userDomain = userDomain;
	}

	public boolean isRestoreToOriginalLocation() {
		return restoreToOriginalLocation;
	}

	public void setRestoreToOriginalLocation(boolean restoreToOriginalLocation) {
		this.restoreToOriginalLocation = restoreToOriginalLocation;
	}

	public boolean isRestoreToAlternateLocation() {
		return restoreToAlternateLocation;
	}

	public void setRestoreToAlternateLocation(boolean restoreToAlternateLocation) {
		this.restoreToAlternateLocation = restoreToAlternateLocation;
	}

	public String getDestinationPath() {
		return destinationPath;
	}

	public void setDestinationPath(String destinationPath) {
		this.destinationPath = destinationPath;
	}

	/**
	 * Never returns null: the first read, or a read after setFileSystemOptions(null), creates a
	 * FileSystemOption with every flag false and keeps it, so later changes to that object stick.
	 */
	public FileSystemOption getFileSystemOptions() {
		if (fileSystemOptions == null) {
			fileSystemOptions = new FileSystemOption();
		}
		return fileSystemOptions;
	}

	public void setFileSystemOptions(FileSystemOption fileSystemOptions) {
		this.fileSystemOptions = fileSystemOptions;
	}
}
