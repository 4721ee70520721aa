/*
 * Describes one backup item, with type, size, names, GUID, sub-session, catalog file path and
 * volume flags. Because access is FIELD, JAXB binds each private field straight to an attribute of
 * a JBackupItem element, and the getters and setters are not used for XML. WSJNI.GetBackupItem
 * takes a list of these.
 */
package com.ca.asbu.webservice.jni.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JBackupItem")
@XmlAccessorType(XmlAccessType.FIELD)
public class JBackupItem {
	
	@XmlAttribute(name="type")
	private String type;

	/**
	 * Kept as a String, so the size travels as text and is never parsed or checked here.
	 */
	@XmlAttribute(name="volDataSizeB")
	private String volDataSizeB;
	
	/**
	 * A primitive long, so an item that never had it set is written as 0, not left out.
	 */
	@XmlAttribute(name="childrenCount")
	private long childrenCount;
	
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVolDataSizeB() {
		return volDataSizeB;
	}

	public void setVolDataSizeB(String volDataSizeB) {
		this.volDataSizeB = volDataSizeB;
	}

	@XmlAttribute(name="displayName")
	private String displayName;
	
	@XmlAttribute(name="guid")
	private String guid;
	
	@XmlAttribute(name="subSessionID")
	private String subSessionID;
	
	/**
	 * Stores the path as given; nothing here opens it, but it is the kind of value
	 * WSJNI.OpenCatalog accepts.
	 */
	@XmlAttribute(name="catalogFilePath")
	private String catalogFilePath;
	
	public void setChildrenCount(long childrenCount) {
		this.childrenCount = childrenCount;
	}

	/**
	 * The XML attribute keeps the "is" prefix, but the bean accessors are isBootVol and
	 * setBootVol, so a bean-based tool sees a property named bootVol. This gap also applies to the
	 * other is-prefixed flags below.
	 */
	@XmlAttribute(name="isBootVol")
	private boolean isBootVol;
	
	@XmlAttribute(name="isSysVol")
	private boolean isSysVol;

	@XmlAttribute(name="isRefsVol")
	private boolean isRefsVol;

	@XmlAttribute(name="isNTFSVol")
	private boolean isNTFSVol;

	@XmlAttribute(name="isDedupVol")
	private boolean isDedupVol;
	
	@XmlAttribute(name="hasReplicaDB")
	private boolean hasReplicaDB;
	
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getSubSessionID() {
		return subSessionID;
	}

	public void setSubSessionID(String subSessionID) {
		this.subSessionID = subSessionID;
	}

	public String getCatalogFilePath() {
		return catalogFilePath;
	}

	public void setCatalogFilePath(String catalogFilePath) {
		this.catalogFilePath = catalogFilePath;
	}

	public long getChildrenCount() {
		return childrenCount;
	}

	public boolean isBootVol() {
		return isBootVol;
	}

	public void setBootVol(boolean isBootVol) {
		this.isBootVol = isBootVol;
	}

	public boolean isSysVol() {
		return isSysVol;
	}

	public void setSysVol(boolean isSysVol) {
		this.isSysVol = isSysVol;
	}

	public boolean isRefsVol() {
		return isRefsVol;
	}

	public void setRefsVol(boolean isRefsVol) {
		this.isRefsVol = isRefsVol;
	}

	public boolean isNTFSVol() {
		return isNTFSVol;
	}

	public void setNTFSVol(boolean isNTFSVol) {
		this.isNTFSVol = isNTFSVol;
	}

	public boolean isDedupVol() {
		return isDedupVol;
	}

	public void setDedupVol(boolean isDedupVol) {
		this.isDedupVol = isDedupVol;
	}

	/**
	 * The getter is named isHasReplicaDB because an "is" prefix was added to hasReplicaDB; the
	 * attribute name stays hasReplicaDB.
	 */
	public boolean isHasReplicaDB() {
		return hasReplicaDB;
	}

	public void setHasReplicaDB(boolean hasReplicaDB) {
		this.hasReplicaDB = hasReplicaDB;
	}
	

}
