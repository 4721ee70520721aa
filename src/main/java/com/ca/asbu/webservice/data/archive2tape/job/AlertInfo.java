/*
 * Alert about a job: an integer alert type, the node and server names, the job number, start and
 * end times, a text and a list of log items.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

import java.util.ArrayList;
import java.util.List;

public class AlertInfo {
	private int alertType;
	private String strNodeName;
	private long jobNo;
	private String strServerName;
	/**
	 * The start and end times are longs whose getters and setters use the UTCStartTime and
	 * UTCEndTime property names, not the field names.
	 */
	private long utcStartTime;
	private long utcEndTime;
	private String strText;
	private List<AlertInfoLogItem> listLogItems;

	public int getAlertType() {
		return alertType;
	}

	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}

	public String getStrNodeName() {
		return strNodeName;
	}

	public void setStrNodeName(String strNodeName) {
		this.strNodeName = strNodeName;
	}

	public long getJobNo() {
		return jobNo;
	}

	public void setJobNo(long jobNo) {
		this.jobNo = jobNo;
	}

	public String getStrServerName() {
		return strServerName;
	}

	public void setStrServerName(String strServerName) {
		this.strServerName = strServerName;
	}

	public long getUTCStartTime() {
		return utcStartTime;
	}

	public void setUTCStartTime(long utcStartTime) {
		this.utcStartTime = utcStartTime;
	}

	public long getUTCEndTime() {
		return utcEndTime;
	}

	public void setUTCEndTime(long utcEndTime) {
		this.utcEndTime = utcEndTime;
	}

	public String getStrText() {
		return strText;
	}

	public void setStrText(String strText) {
		this.strText = strText;
	}

	/**
	 * Created empty on first read, so callers can add AlertInfoLogItem entries without a null
	 * check; after setListLogItems(null), the next read creates a new empty list.
	 */
	public List<AlertInfoLogItem> getListLogItems() {
		if (listLogItems == null) {
			listLogItems = new ArrayList<AlertInfoLogItem>();
		}
		return listLogItems;
	}

	public void setListLogItems(List<AlertInfoLogItem> listLogItems) {
		this.listLogItems = listLogItems;
	}
}
