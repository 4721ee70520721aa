/*
 * Holds a catalog date as six separate long parts. Nothing checks ranges, so a month of 13 or a
 * negative hour is stored as given.
 */
package com.ca.asbu.webservice.jni.model;

public class JCatalogDate {
		
	private long Hour;
	private long Min;
	private long Sec;
	private long Day;
	private long Month;
	private long Year;
	
	public long getHour() {
		return Hour;
	}
	/**
	 * The field is capitalised and the parameter is not, so the bare assignment reaches the field
	 * without needing this.
	 */
	public void setHour(long hour) {
		Hour = hour;
	}
	public long getMin() {
		return Min;
	}
	public void setMin(long min) {
		Min = min;
	}
	public long getSec() {
		return Sec;
	}
	public void setSec(long sec) {
		Sec = sec;
	}
	public long getDay() {
		return Day;
	}
	public void setDay(long day) {
		Day = day;
	}
	public long getMonth() {
		return Month;
	}
	public void setMonth(long month) {
		Month = month;
	}
	public long getYear() {
		return Year;
	}
	public void setYear(long year) {
		Year = year;
	}
}
