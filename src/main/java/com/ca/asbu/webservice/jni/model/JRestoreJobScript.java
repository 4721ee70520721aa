/*
 * Holds the settings of one restore job as a mutable bean: the target host and the account used
 * there, the owner and comments, the selected catalog items with their count, the destination
 * path, an options value and a conflict-handling value. ASBURestoreJob gets one from
 * RestoreJobConverter.convert2JobScript and hands it to the native facade's submitRestoreJob.
 */
package com.ca.asbu.webservice.jni.model;

import com.ca.asbu.webservice.data.catalog.ASBUCatalogItem;

import java.util.ArrayList;
import java.util.List;

public class JRestoreJobScript {
	private String hostName;
	private String userName;
	private String passWord;
	private String userDomain;
	private String owner;
	private String comments;
	/**
	 * This count is set on its own and is not derived from catalogItems, so callers must keep the
	 * two in step themselves.
	 */
	private int noOfSelectedItems;
	private List<ASBUCatalogItem> catalogItems;
	private String destinationPath;
	private int fOptions;
	private int onConflictMethod;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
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

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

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

	/**
	 * Creates an empty list on first use so callers never get null and can add items straight to
	 * the returned list; after setCatalogItems(null) the next call creates a fresh empty list.
	 */
	public List<ASBUCatalogItem> getCatalogItems() {
		if (catalogItems == null) {
			catalogItems = new ArrayList<ASBUCatalogItem>();
		}
		return catalogItems;
	}

	public void setCatalogItems(List<ASBUCatalogItem> catalogItems) {
		this.catalogItems = catalogItems;
	}

	public String getDestinationPath() {
		return destinationPath;
	}

	public void setDestinationPath(String destinationPath) {
		this.destinationPath = destinationPath;
	}

	public int getfOptions() {
		return fOptions;
	}

	public void setfOptions(int fOptions) {
		this.fOptions = fOptions;
	}

	public int getOnConflictMethod() {
		return onConflictMethod;
	}

	public void setOnConflictMethod(int onConflictMethod) {
		this.onConflictMethod = onConflictMethod;
	}
}
