/*
 * Carries the raw catalog coordinates of one entry: session, path and name IDs, data and session
 * types, file size, chunk and record positions, and a tape data flag. Values are stored exactly as
 * given; no field is checked or derived from another.
 */
package com.ca.asbu.webservice.data.catalog;

public class CatalogContext {
	private char dataType;
	private char sesType;
	private int sesStatus;
	private long sessionID;
	private long pathID;
	private long longNameID;
	private long shortNameID;
	/**
	 * A raw long here, unlike the Date in ASBUCatalogItem; this class does no conversion between
	 * the two.
	 */
	private long modifiedDate;
	/**
	 * The file size is kept as two separate parts, high and low, and this class never combines
	 * them.
	 */
	private long fileSizeHigh;
	private long fileSizeLow;
	/**
	 * Chunk number and chunk offset are stored side by side with no range checks.
	 */
	private long chunkNum;
	private long chunkOffset;
	private long recordPos;
	private long tapedataFlag;

	public char getDataType() {
		return dataType;
	}

	public void setDataType(char dataType) {
		this.dataType = dataType;
	}

	public char getSesType() {
		return sesType;
	}

	public void setSesType(char sesType) {
		this.sesType = sesType;
	}

	public int getSesStatus() {
		return sesStatus;
	}

	public void setSesStatus(int sesStatus) {
		this.sesStatus = sesStatus;
	}

	public long getSessionID() {
		return sessionID;
	}

	public void setSessionID(long sessionID) {
		this.sessionID = sessionID;
	}

	public long getPathID() {
		return pathID;
	}

	public void setPathID(long pathID) {
		this.pathID = pathID;
	}

	public long getLongNameID() {
		return longNameID;
	}

	public void setLongNameID(long longNameID) {
		this.longNameID = longNameID;
	}

	public long getShortNameID() {
		return shortNameID;
	}

	public void setShortNameID(long shortNameID) {
		this.shortNameID = shortNameID;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public long getFileSizeHigh() {
		return fileSizeHigh;
	}

	public void setFileSizeHigh(long fileSizeHigh) {
		this.fileSizeHigh = fileSizeHigh;
	}

	public long getFileSizeLow() {
		return fileSizeLow;
	}

	public void setFileSizeLow(long fileSizeLow) {
		this.fileSizeLow = fileSizeLow;
	}

	public long getChunkNum() {
		return chunkNum;
	}

	public void setChunkNum(long chunkNum) {
		this.chunkNum = chunkNum;
	}

	public long getChunkOffset() {
		return chunkOffset;
	}

	public void setChunkOffset(long chunkOffset) {
		this.chunkOffset = chunkOffset;
	}

	public long getRecordPos() {
		return recordPos;
	}

	public void setRecordPos(long recordPos) {
		this.recordPos = recordPos;
	}

	public long getTapedataFlag() {
		return tapedataFlag;
	}

	public void setTapedataFlag(long tapedataFlag) {
		this.tapedataFlag = tapedataFlag;
	}
}
