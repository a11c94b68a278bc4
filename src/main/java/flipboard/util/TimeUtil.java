/*
 * Turns epoch timestamps into short human-readable strings: formatted dates, elapsed times, "time
 * ago" labels and relative dates. formatSmartDate picks formatTimeAgoStyled for stamps at most 5
 * calendar days old and formatRelativeDate for older ones. Day differences compare local Julian
 * days, so they count midnights crossed, not 24-hour spans.
 */
package flipboard.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import flipboard.app.R;
import flipboard.toolbox.Format;

public class TimeUtil {

	public static CharSequence formatDateTime(Context context, long millis) {
		return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
	}

	public static CharSequence formatElapsed(long elapsedSeconds) {
		return DateUtils.formatElapsedTime(elapsedSeconds);
	}

	/**
	 * @param lastUpdated epoch time in millis (i.e. {@link System#currentTimeMillis}
	 */
	public static CharSequence formatTimeAgo(Context context, long lastUpdated) {
		return formatTimeAgoStyled(context, lastUpdated, false);
	}

	/**
	 * @param lastUpdated epoch time in millis (i.e. {@link System#currentTimeMillis}
	 */
	public static CharSequence formatTimeAgoStyled(Context context, long lastUpdated,
	                                               boolean useSmallStrings) {
		// Slots 3 to 5 repeat the counted forms so the code below can format them with a count.
		int[] smallStrings = new int[]{
				R.string.time_short_minutes,
				R.string.time_short_hours,
				R.string.time_short_days,
				R.string.time_short_minutes,
				R.string.time_short_hours,
				R.string.time_short_days
		};
		int[] styledStrings = new int[]{
				R.string.time_styled_minutes,
				R.string.time_styled_hours,
				R.string.time_styled_days,
				R.string.time_styled_just_now,
				R.string.time_styled_one_hour,
				R.string.time_styled_yesterday
		};

		// the small strings reuse the counted forms for a count of one
		final int[] stringIds = useSmallStrings ? smallStrings : styledStrings;

		final long now = System.currentTimeMillis();
		final long millisSinceLastUpdated = now - lastUpdated;
		// Integer division truncates. 150 minutes gives hoursSinceUpdate 2, and 90 minutes gives
		// 1.
		final long minutesSinceUpdate = millisSinceLastUpdated / 60000;
		final long hoursSinceUpdate = millisSinceLastUpdated / 3600000;

		final Time time = new Time();
		time.set(lastUpdated);

		final Time nowTime = new Time();
		nowTime.set(now);

		// Julian days use each instant's own GMT offset, so the difference counts local calendar
		// days.
		final int julianDay = Time.getJulianDay(lastUpdated, time.gmtoff);
		final long daysPast = Time.getJulianDay(now, nowTime.gmtoff) - julianDay;

		String updated;

		// One minute or less, including future timestamps whose difference is negative, counts as
		// just now. Small strings render it as 1 minute.
		if (minutesSinceUpdate <= 1) {
			updated = context.getString(stringIds[3]);
			if (useSmallStrings) {
				updated = Format.format(updated, 1);
			}
		} else if (hoursSinceUpdate < 1) {
			updated = Format.format(context.getString(stringIds[0]), minutesSinceUpdate);
		} else if (daysPast == 0) {
			if (hoursSinceUpdate == 1) {
				updated = context.getString(stringIds[4]);
				if (useSmallStrings) {
					updated = Format.format(updated, hoursSinceUpdate);
				}
			} else {
				updated = Format.format(context.getString(stringIds[1]), hoursSinceUpdate);
			}
		} else if (daysPast == 1) {
			updated = context.getString(stringIds[5]);

			if (useSmallStrings) {
				updated = Format.format(updated, daysPast);
			}
		} else {
			updated = Format.format(context.getString(stringIds[2]), daysPast);
		}

		return updated;
	}

	/**
	 * Gives a relative time description, falling back to a formatted date for older timestamps.
	 *
	 * @param lastUpdated epoch time in millis (i.e. {@link System#currentTimeMillis}
	 */
	public static CharSequence formatRelativeDate(Context context, long lastUpdated) {
		final long now = System.currentTimeMillis();
		final long millisSinceLastUpdated = now - lastUpdated;
		final long minutesSinceUpdate = millisSinceLastUpdated / 60000;
		final long hoursSinceUpdate = millisSinceLastUpdated / 3600000;

		final Time time = new Time();
		time.set(lastUpdated);

		final Time nowTime = new Time();
		nowTime.set(now);

		final int julianDay = Time.getJulianDay(lastUpdated, time.gmtoff);
		final long daysPast = Time.getJulianDay(now, nowTime.gmtoff) - julianDay;

		String updated;
		// Anything under 5 minutes, including future times, is just now.
		if (millisSinceLastUpdated < 5 * 60 * 1000) {
			updated = context.getString(R.string.time_relative_just_now);
		} else if (minutesSinceUpdate < 60) {
			if (minutesSinceUpdate == 1) {
				updated = context.getString(R.string.time_relative_one_minute);
			} else {
				updated = Format.format(context.getString(R.string.time_relative_minutes), minutesSinceUpdate);
			}
		} else if (daysPast == 0) {
			if (hoursSinceUpdate == 1) {
				updated = context.getString(R.string.time_relative_one_hour);
			} else {
				updated = Format.format(context.getString(R.string.time_relative_hours), hoursSinceUpdate);
			}
		} else if (daysPast == 1) {
			updated = context.getString(R.string.time_relative_yesterday);
		} else if (daysPast < 7) {
			updated = DateUtils.formatDateTime(context, lastUpdated, DateUtils.FORMAT_SHOW_WEEKDAY);
		} else if (daysPast < 365) {
			updated = DateUtils.formatDateTime(context, lastUpdated, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
		} else {
			updated = DateUtils.formatDateTime(context, lastUpdated, DateUtils.FORMAT_ABBREV_MONTH);
		}
		return updated;
	}

	/**
	 * Uses the short relative form for dates up to 5 days back,
	 * and {@link #formatRelativeDate} for older ones.
	 */
	public static CharSequence formatSmartDate(Context context, long lastUpdated) {
		final long now = System.currentTimeMillis();
		final Time time = new Time();
		time.set(lastUpdated);

		final Time nowTime = new Time();
		nowTime.set(now);

		final int julianDay = Time.getJulianDay(lastUpdated, time.gmtoff);
		final long daysPast = Time.getJulianDay(now, nowTime.gmtoff) - julianDay;
		// Example: a stamp 5 calendar days back still uses the short styled strings, while 6 days
		// back switches to formatRelativeDate.
		if(daysPast <= 5) {
			return formatTimeAgoStyled(context, lastUpdated, true);
		} else {
			return formatRelativeDate(context, lastUpdated);
		}
	}

	/**
	 * @param epochTimestampInSeconds epoch time in seconds, eg. item.dateCreated
	 * @return whole days that have passed since the epoch timestamp
	 */
	public static long daysSince(long epochTimestampInSeconds) {
		long now = System.currentTimeMillis() / 1000;
		long diff = now - epochTimestampInSeconds;
		// Truncates toward zero: 129600 seconds (1.5 days) gives 1, and future timestamps give 0
		// or a negative count.
		return (diff / (60 * 60 * 24));

	}

}
