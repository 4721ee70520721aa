/*
 * Integer codes for the minute, hour and day interval units.
 */
package com.mimenex.asbu.webservice.service.scheduler;

public class ScheduleIntervalUnit {
	public static final int Minute = 0x00;
	public static final int Hour = 0x01;
	public static final int Day = 0x02;
	
}
