/*
 * Six independent flags that control how a restore writes to the file system: whether to create
 * the base folder or the whole path, and what to do with files that already exist.
 */
package com.ca.asbu.webservice.data.restore;

public class FileSystemOption {
	/**
	 * All flags start false. Nothing here keeps doNotCreateBase and createBase apart, or makes
	 * overWriteFiles, renameFiles and skipExistingFiles exclusive.
	 */
	private boolean doNotCreateBase;
	private boolean createBase;
	private boolean createEntirePath;
	private boolean overWriteFiles;
	private boolean renameFiles;
	private boolean skipExistingFiles;

	public boolean isDoNotCreateBase() {
		return doNotCreateBase;
	}

	public void setDoNotCreateBase(boolean doNotCreateBase) {
		this.doNotCreateBase = doNotCreateBase;
	}

	public boolean isCreateBase() {
		return createBase;
	}

	public void setCreateBase(boolean createBase) {
		this.createBase = createBase;
	}

	public boolean isCreateEntirePath() {
		return createEntirePath;
	}

	public void setCreateEntirePath(boolean createEntirePath) {
		this.createEntirePath = createEntirePath;
	}

	public boolean isOverWriteFiles() {
		return overWriteFiles;
	}

	public void setOverWriteFiles(boolean overWriteFiles) {
		this.overWriteFiles = overWriteFiles;
	}

	public boolean isRenameFiles() {
		return renameFiles;
	}

	public void setRenameFiles(boolean renameFiles) {
		this.renameFiles = renameFiles;
	}

	public boolean isSkipExistingFiles() {
		return skipExistingFiles;
	}

	public void setSkipExistingFiles(boolean skipExistingFiles) {
		this.skipExistingFiles = skipExistingFiles;
	}
}
