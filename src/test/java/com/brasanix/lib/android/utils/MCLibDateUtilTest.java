package com.brasanix.lib.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCLibDateUtilTest {

	@Test
	public void timeIntervalForThisHourTodayAndOtherText() {
		Context context = RuntimeEnvironment.getApplication();
		TimeZone zone = TimeZone.getDefault();
		try {
			// a zone where it is now 12:30, so that 12:xx and 09:xx are both earlier today
			int minutesOfDay = (int) (System.currentTimeMillis() / 60000 % 1440);
			// Shifts the zone so local time is 12:30. With UTC at 10:00, minutesOfDay is 600,
			// offset is (750 - 600 + 1440) % 1440 = 150, giving GMT+02:30.
			int offset = (12 * 60 + 30 - minutesOfDay + 1440) % 1440;
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
			String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
			// The expected count is the current local minute minus 5.
			assertEquals((new Date().getMinutes() - 5) + "分钟前",
					MCLibDateUtil.getTimeInterval(today + " 12:05", context));
			assertEquals("3小时前", MCLibDateUtil.getTimeInterval(today + " 09:45", context));
			// A date from another day comes back unchanged, as does text that is not a date.
			assertEquals("2011/05/04 12:05", MCLibDateUtil.getTimeInterval("2011/05/04 12:05", context));
			assertEquals("昨天", MCLibDateUtil.getTimeInterval("昨天", context));
		} finally {
			// Restores the default zone for later tests.
			TimeZone.setDefault(zone);
		}
	}
}
