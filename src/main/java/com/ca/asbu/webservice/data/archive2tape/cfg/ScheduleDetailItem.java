/*
 * One time window of a day's schedule: a start and an end DayTime, a repeat flag with an interval
 * and an integer interval unit, and an integer job type.
 */
package com.ca.asbu.webservice.data.archive2tape.cfg;

public class ScheduleDetailItem {
	/**
	 * Both times start as null, and nothing here checks that startTime comes before endTime.
	 */
	private DayTime startTime;
	private DayTime endTime;
	private boolean repeatEnabled;
	private int interval;
	private int intervalUnit;
	private int jobType;

	public DayTime getStartTime() {
		return startTime;
	}

	public void setStartTime(DayTime startTime) {
		this.startTime = startTime;
	}

	public DayTime getEndTime() {
		return endTime;
	}

	public void setEndTime(DayTime endTime) {
		this.endTime = endTime;
	}

	public boolean isRepeatEnabled() {
		return repeatEnabled;
	}

	public void setRepeatEnabled(boolean repeatEnabled) {
		this.repeatEnabled = repeatEnabled;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getIntervalUnit() {
		return intervalUnit;
	}

	public void setIntervalUnit(int intervalUnit) {
		this.intervalUnit = intervalUnit;
	}

	public int getJobType() {
		return jobType;
	}

	public void setJobType(int jobType) {
		this.jobType = jobType;
	}
}
