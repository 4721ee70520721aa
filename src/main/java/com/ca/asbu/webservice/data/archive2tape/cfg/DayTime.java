/*
 * Time of day as an hour and a minute, stored without range checks; the no-argument constructor
 * leaves both at zero.
 */
package com.ca.asbu.webservice.data.archive2tape.cfg;

public class DayTime {
	private int hour;
	private int minute;

	public DayTime() {
	}

	public DayTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
