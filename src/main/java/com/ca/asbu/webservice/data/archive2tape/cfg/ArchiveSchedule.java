/*
 * Weekly schedule as a list of per-day items; the list is created empty on first read, so the
 * getter never returns null.
 */
package com.ca.asbu.webservice.data.archive2tape.cfg;

import java.util.ArrayList;
import java.util.List;

public class ArchiveSchedule {
	private List<DailyScheduleDetailItem> dayItems;

	public List<DailyScheduleDetailItem> getDayItems() {
		if (dayItems == null) {
			dayItems = new ArrayList<DailyScheduleDetailItem>();
		}
		return dayItems;
	}

	public void setDayItems(List<DailyScheduleDetailItem> dayItems) {
		this.dayItems = dayItems;
	}
}
