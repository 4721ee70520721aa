/*
 * Schedule for one day of the week: the dayOfWeek number and the time windows that run on it, each
 * a ScheduleDetailItem.
 */
package com.ca.asbu.webservice.data.archive2tape.cfg;

import java.util.ArrayList;
import java.util.List;

public class DailyScheduleDetailItem {
	private int dayOfWeek;
	private List<ScheduleDetailItem> scheduleDetailItems;

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * Created empty on first read, so the getter never returns null and callers can append
	 * directly.
	 */
	public List<ScheduleDetailItem> getScheduleDetailItems() {
		if (scheduleDetailItems == null) {
			scheduleDetailItems = new ArrayList<ScheduleDetailItem>();
		}
		return scheduleDetailItems;
	}

	public void setScheduleDetailItems(List<ScheduleDetailItem> scheduleDetailItems) {
		this.scheduleDetailItems = scheduleDetailItems;
	}
}
