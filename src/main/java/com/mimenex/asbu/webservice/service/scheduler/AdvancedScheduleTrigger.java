package com.mimenex.asbu.webservice.service.scheduler;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.TriggerKey;
import org.quartz.impl.triggers.CronTriggerImpl;

/**
 * A trigger that fires on one day of the week from a start to an end time of that day:
 * every interval when repeat is on, once at the start time otherwise.
 * 
 * The cron expression fires on that day in the hours of the window, at the minutes of
 * the start time's step; the times outside the window or off the interval are skipped.
 */
public class AdvancedScheduleTrigger extends CronTriggerImpl {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(AdvancedScheduleTrigger.class);

	private static final int MINUTES_PER_HOUR = 60;

	// the default repeat interval: 15 minutes
	private static final int DEFAULT_REPEAT_INTERVAL = 15 * 60 * 1000;

	private int startMinuteOfDay;

	private int endMinuteOfDay;

	private int intervalMinutes;

	/**
	 * @param name
	 * @param group
	 * @param dayOfWeek 1 - 7, Sunday - Saturday (as java.util.Calendar)
	 * @param startMinuteOfDay the first fire time, minutes after midnight
	 * @param endMinuteOfDay the last possible fire time, minutes after midnight
	 * @param intervalMinutes the repeat interval in minutes, 0 to fire once at the start time
	 * @throws ParseException
	 */
	public AdvancedScheduleTrigger(String name, String group, int dayOfWeek, int startMinuteOfDay, int endMinuteOfDay,
			int intervalMinutes) throws ParseException {
		// Checked before anything is set. Calendar's 1 to 7 are the same Sunday to Saturday
		// numbers Quartz uses.
		if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
			throw new IllegalArgumentException("Invalid day of week: " + dayOfWeek);
		}
		setKey(new TriggerKey(name, group));
		this.startMinuteOfDay = startMinuteOfDay;
		// An end before the start is raised to the start, leaving a single fire time, e.g. start
		// 600 with end 540 gives 600 to 600.
		this.endMinuteOfDay = Math.max(startMinuteOfDay, endMinuteOfDay);
		// A negative interval counts as 0, fire once.
		this.intervalMinutes = Math.max(0, intervalMinutes);

		// E.g. 570 gives hour 9, minute 30. Values of 1440 or more give an hour above 23, which
		// setCronExpression rejects with ParseException.
		int startHour = this.startMinuteOfDay / MINUTES_PER_HOUR;
		int startMinute = this.startMinuteOfDay % MINUTES_PER_HOUR;
		int endHour = this.endMinuteOfDay / MINUTES_PER_HOUR;
		String cron;
		// E.g. 570 on day 2 gives "0 30 9 ? * 2".
		if (this.intervalMinutes == 0 || this.startMinuteOfDay == this.endMinuteOfDay) {
			cron = "0 " + startMinute + " " + startHour + " ? * " + dayOfWeek;
		} else {
			// every step minutes from the start minute's place in the hour, within the window's hours
			int step = gcd(this.intervalMinutes, MINUTES_PER_HOUR);
			// The step is gcd(interval, 60), so every interval time is a cron time. E.g. start
			// 570, end 720, interval 45 gives step 15 and "0 0/15 9-12 ? * 2". An interval that is
			// a multiple of 60 always lands on the start's minute.
			String minutes = (step == MINUTES_PER_HOUR) ? String.valueOf(startMinute) : (startMinute % step) + "/" + step;
			cron = "0 " + minutes + " " + startHour + "-" + endHour + " ? * " + dayOfWeek;
		}
		logger.debug("AdvancedScheduleTrigger() - " + name + ", cron expression: " + cron);
		setCronExpression(cron);
		// Missed fires are skipped, not run late.
		setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
	}

	/**
	 * The default repeat interval.
	 * @return the interval in milliseconds
	 */
	public static int getRepeatInterval() {
		// In milliseconds (900000), unlike the minutes the trigger itself uses.
		return DEFAULT_REPEAT_INTERVAL;
	}

	@Override
	protected Date getTimeAfter(Date afterTime) {
		Date time = super.getTimeAfter(afterTime);
		// Skips cron times outside the window or off the interval, asking again from each skipped
		// time. The start time is always a cron time that fits, so the loop ends within a week of
		// candidates.
		while (time != null && !isInWindow(time)) {
			time = super.getTimeAfter(time);
		}
		return time;
	}

	private boolean isInWindow(Date time) {
		// Uses the trigger's time zone, the same one the cron expression is read in.
		Calendar cal = Calendar.getInstance(getTimeZone());
		cal.setTime(time);
		int minuteOfDay = cal.get(Calendar.HOUR_OF_DAY) * MINUTES_PER_HOUR + cal.get(Calendar.MINUTE);
		// Both ends are inclusive: with 540 to 600 and interval 30, 10:00 still fires.
		if (minuteOfDay < startMinuteOfDay || minuteOfDay > endMinuteOfDay) {
			return false;
		}
		if (intervalMinutes == 0) {
			return minuteOfDay == startMinuteOfDay;
		}
		// Counted from the start, not from midnight: start 9:30 with interval 45 gives 9:30,
		// 10:15, 11:00.
		return (minuteOfDay - startMinuteOfDay) % intervalMinutes == 0;
	}

	private static int gcd(int a, int b) {
		// Euclid's algorithm, e.g. gcd(45, 60) = 15. It is only called with a positive interval.
		while (b != 0) {
			int t = a % b;
			a = b;
			b = t;
		}
		return a;
	}
}
