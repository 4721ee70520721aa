/*
 * Checks the Quartz triggers that ScheduleService.configScheduleJob builds from a plan config
 * saved as XML under a temporary archive-to-tape folder. setUp points ServiceContext's data and
 * archive-to-tape paths at the temporary folder and gets the private archive-to-tape scheduler by
 * reflection. tearDown removes the configs, deletes the jobs in the ASBU groups and restores the
 * paths. The tests collect each trigger's fire times over one week starting on a Monday, computed
 * by at().
 */
package com.mimenex.asbu.webservice.service.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXB;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.JobDataMap;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.impl.matchers.GroupMatcher;

import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveConfig;
import com.ca.asbu.webservice.data.archive2tape.cfg.DailyScheduleDetailItem;
import com.ca.asbu.webservice.data.archive2tape.cfg.DayTime;
import com.ca.asbu.webservice.data.archive2tape.cfg.ScheduleDetailItem;
import com.mimenex.asbu.webservice.archive2tape.ArchiveToTapeUtils;
import com.mimenex.asbu.webservice.service.ServiceContext;

public class ScheduleServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Scheduler scheduler;
	private String dataFolder;
	private String archiveToTapeFolder;

	@Before
	public void setUp() throws Exception {
		// as ContextListener.configServiceContext does
		dataFolder = ServiceContext.getInstance().getDataFolderPath();
		archiveToTapeFolder = ServiceContext.getInstance().getArchiveToTapeFilePath();
		ServiceContext.getInstance().setDataFolderPath(folder.getRoot().getPath());
		ServiceContext.getInstance().setArchiveToTapeFilePath(folder.getRoot().getPath() + "/archtotape");
		// Starts from no saved plan configs, so only the plan saved by the test is scheduled.
		ArchiveToTapeUtils.removeAllArchiveToTapeCfg();
		// getArchiveToTapeSchedule is private; reflection gives the test the scheduler whose jobs
		// it inspects and deletes.
		Method schedule = ScheduleService.class.getDeclaredMethod("getArchiveToTapeSchedule");
		schedule.setAccessible(true);
		scheduler = (Scheduler) schedule.invoke(ScheduleService.getInstance());
	}

	@After
	public void tearDown() throws Exception {
		ArchiveToTapeUtils.removeAllArchiveToTapeCfg();
		// Jobs left in ASBU groups would add triggers to the next test's counts.
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.groupStartsWith(ScheduleService.ASBU_JOB_GROUP_NAME))) {
			scheduler.deleteJob(key);
		}
		ServiceContext.getInstance().setDataFolderPath(dataFolder);
		ServiceContext.getInstance().setArchiveToTapeFilePath(archiveToTapeFolder);
	}

	@Test
	public void eachDayItemGetsATriggerInItsWindowWithThePlanIds() throws Exception {
		ArchiveConfig conf = plan();
		// Monday from 8:10 to 10:30 every 45 minutes, and Thursday from 22:00 to 23:00 with
		// interval 0, so with no repeat.
		conf.getSchedule().getDayItems().add(day(Calendar.MONDAY, item(8, 10, 10, 30, 45)));
		conf.getSchedule().getDayItems().add(day(Calendar.THURSDAY, item(22, 0, 23, 0, 0)));
		save(conf);

		ScheduleService.getInstance().configScheduleJob();

		List<Trigger> triggers = planTriggers();
		assertEquals(2, triggers.size());
		List<Date> fireTimes = new ArrayList<Date>();
		for (Trigger trigger : triggers) {
			// Walks each trigger's fire times from 23:59 on the day before the Monday up to
			// midnight of the next Monday, one full week.
			for (Date t = trigger.getFireTimeAfter(at(-1, 23, 59)); t.before(at(7, 0, 0)); t = trigger.getFireTimeAfter(t)) {
				fireTimes.add(t);
			}
			JobDataMap data = trigger.getJobDataMap();
			assertEquals("plan-1", data.getString(ArchiveToTapeJob.PLANGLOBALUUID));
			assertEquals("version-1", data.getString(ArchiveToTapeJob.PLANVERSIONUUID));
			assertEquals("policy-1", data.getString(ArchiveToTapeJob.POLICYID));
			assertEquals("task-1", data.getString(ArchiveToTapeJob.TASKID));
		}
		Collections.sort(fireTimes);
		// Monday gives 8:10, 8:55, 9:40 and 10:25, since the next step, 11:10, is past the 10:30
		// end; Thursday, day 3 from Monday, fires once at 22:00.
		assertEquals(Arrays.asList(at(0, 8, 10), at(0, 8, 55), at(0, 9, 40), at(0, 10, 25), at(3, 22, 0)), fireTimes);
	}

	@Test
	public void aPlanWithoutDayItemsRunsEveryDayEveryQuarterHour() throws Exception {
		save(plan());

		ScheduleService.getInstance().configScheduleJob();

		List<Trigger> triggers = planTriggers();
		// With no day items, seven triggers are expected, one per weekday.
		assertEquals(7, triggers.size());
		Set<Date> firstTimes = new HashSet<Date>();
		for (Trigger trigger : triggers) {
			Date first = trigger.getFireTimeAfter(at(-1, 23, 59));
			firstTimes.add(first);
			// The second fire time is 15 minutes after the first: 15 * 60 * 1000 ms.
			assertEquals(15 * 60 * 1000L, trigger.getFireTimeAfter(first).getTime() - first.getTime());
		}
		for (int day = 0; day < 7; day++) {
			// Each midnight from that Monday through the following Sunday must be a first fire
			// time; remove returns false on a missing or repeated date.
			assertTrue(firstTimes.remove(at(day, 0, 0)));
		}
	}

	private List<Trigger> planTriggers() throws Exception {
		List<Trigger> triggers = new ArrayList<Trigger>();
		for (JobKey key : scheduler.getJobKeys(GroupMatcher.groupStartsWith(ScheduleService.ASBU_JOB_GROUP_NAME))) {
			triggers.addAll(scheduler.getTriggersOfJob(key));
		}
		return triggers;
	}

	private static ArchiveConfig plan() {
		ArchiveConfig conf = new ArchiveConfig();
		conf.setPlanGlobalUUID("plan-1");
		conf.setPlanVersionUUID("version-1");
		conf.setPolicyId("policy-1");
		conf.setArchiveToTapeTaskId("task-1");
		return conf;
	}

	private static void save(ArchiveConfig conf) {
		File file = new File(ServiceContext.getInstance().getArchiveToTapeFilePath(), "plan-1/task-1.xml");
		file.getParentFile().mkdirs();
		JAXB.marshal(conf, file);
	}

	private static DailyScheduleDetailItem day(int dayOfWeek, ScheduleDetailItem item) {
		DailyScheduleDetailItem day = new DailyScheduleDetailItem();
		day.setDayOfWeek(dayOfWeek);
		day.getScheduleDetailItems().add(item);
		return day;
	}

	private static ScheduleDetailItem item(int startHour, int startMinute, int endHour, int endMinute, int interval) {
		ScheduleDetailItem item = new ScheduleDetailItem();
		item.setStartTime(new DayTime(startHour, startMinute));
		item.setEndTime(new DayTime(endHour, endMinute));
		// Repeat is turned on only for a positive interval; interval 0 leaves a single start time.
		item.setRepeatEnabled(interval > 0);
		item.setInterval(interval);
		item.setIntervalUnit(ScheduleIntervalUnit.Minute);
		return item;
	}

	// the time of a day counted from the first Monday after today
	private static Date at(int days, int hour, int minute) {
		Calendar time = Calendar.getInstance();
		// Adds at least one day, so when today is Monday the following Monday is used, and at(0,
		// ...) falls on a coming Monday, never today.
		do {
			time.add(Calendar.DAY_OF_YEAR, 1);
		} while (time.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
		time.add(Calendar.DAY_OF_YEAR, days);
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed so these dates equal the trigger fire times in the
		// list and set comparisons.
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time.getTime();
	}
}
