/*
 * Reads one field of the current local date and time by its numeric code; codes outside 0..7
 * return 0.
 */
package es7xa.rt;

import java.util.Calendar;

public class XTimer {
	// 0 year, 1 month (1-12), 2 day, 3 hour, 4 minute, 5 second, 6 weekday (1-7, Sunday 1), 7 day of year
	public static int GetSystemTime(int field) {
		Calendar c = Calendar.getInstance();
		switch (field) {
		case 0: return c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added.
		case 1: return c.get(Calendar.MONTH) + 1;
		case 2: return c.get(Calendar.DAY_OF_MONTH);
		case 3: return c.get(Calendar.HOUR_OF_DAY);
		case 4: return c.get(Calendar.MINUTE);
		case 5: return c.get(Calendar.SECOND);
		case 6: return c.get(Calendar.DAY_OF_WEEK);
		case 7: return c.get(Calendar.DAY_OF_YEAR);
		}
		return 0;
	}
}
