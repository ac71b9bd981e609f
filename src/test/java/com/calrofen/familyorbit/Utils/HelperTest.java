/*
 * Tests the Helper date functions under a default zone away from UTC: day bounds in epoch seconds,
 * same-day and same-year checks, and date lists that step by two hours, days, two days and months.
 * The seconds helper builds the expected values in the same default zone, so they match the local
 * midnights the code should produce.
 */
package com.calrofen.familyorbit.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

	/**
	 * The default zone from before the test, restored after it so later tests in the JVM keep
	 * their zone.
	 */
	private TimeZone saved;

	@Before
	public void localZone() {
		// A zone away from UTC, so that bounds taken in UTC would be wrong.
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(saved);
	}

	private static long seconds(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time and its milliseconds, so the result is an exact second.
		calendar.clear();
		// Calendar months start at 0, so callers pass months 1 to 12.
		calendar.set(year, month - 1, day, hour, minute, second);
		return calendar.getTimeInMillis() / 1000;
	}

	@Test
	public void dayBoundsAreLocalMidnightAndLastSecondInSeconds() {
		Date afternoon = new Date(seconds(2024, 3, 5, 15, 20, 0) * 1000);
		long start = Helper.getStartOfDay(afternoon);
		long end = Helper.getEndOfDay(afternoon);
		assertEquals(seconds(2024, 3, 5, 0, 0, 0), start);
		assertEquals(seconds(2024, 3, 5, 23, 59, 59), end);
		// Takes day, month and year in that order and returns the day's start in seconds as a
		// string.
		assertEquals("" + start, Helper.getDateStartTimeStamp(5, 3, 2024));
		assertTrue(Helper.isSameDate(start, end));
		// One second past a day's last second already belongs to the next day.
		assertFalse(Helper.isSameDate(end, end + 1));
		assertFalse(Helper.isSameYear(seconds(2023, 12, 31, 23, 0, 0), start));
	}

	@Test
	public void dateListsStepByTwoHoursDaysAndMonths() {
		long start = seconds(2024, 1, 1, 0, 0, 0);
		List<Date> hours = Helper.getEveryTwoHoursBetweenDates(start, seconds(2024, 1, 1, 23, 59, 59));
		// Twelve two-hour steps from midnight; the last one, index 11, is 22:00, because the next
		// would pass the end bound.
		assertEquals(12, hours.size());
		assertEquals(seconds(2024, 1, 1, 22, 0, 0) * 1000, hours.get(11).getTime());

		long end = seconds(2024, 3, 4, 23, 59, 59);
		List<Date> days = Helper.getEveryDayBetweenDates(start, end);
		// In a leap year, 31 days of January, 29 of February and 4 of March give 64 daily entries.
		assertEquals(64, days.size());
		assertEquals(seconds(2024, 3, 4, 0, 0, 0) * 1000, days.get(63).getTime());
		// Taking every second day of the 64 gives 32.
		assertEquals(32, Helper.getEveryTwoDaysBetweenDates(start, end).size());
		List<Date> months = Helper.getEveryMonthBetweenDates(start, end);
		// One entry for each month start within the range: three.
		assertEquals(3, months.size());
		assertEquals(seconds(2024, 3, 1, 0, 0, 0) * 1000, months.get(2).getTime());
		// A week from Monday 00:00 to the next Monday 00:00 holds seven days.
		assertEquals(7, Helper.getEveryDayBetweenDates(seconds(2024, 3, 4, 0, 0, 0), seconds(2024, 3, 11, 0, 0, 0)).size());
	}
}
