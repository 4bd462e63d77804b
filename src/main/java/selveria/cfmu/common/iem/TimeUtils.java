package selveria.cfmu.common.iem;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * TimeUtils is the class which provide a set of constants and
 * generic functions to manage the temporal data.
 */
public final class TimeUtils {

	public static final long SECOND_MILLIS = 1000;

	public static final long MINUTE_MILLIS = SECOND_MILLIS * 60;

	public static final long HOUR_MILLIS = MINUTE_MILLIS * 60;

	/**
	 * This is a fixed 24-hour day, so the add*ToDate methods built on it take no account of
	 * daylight-saving shifts.
	 */
	public static final long DAY_MILLIS = HOUR_MILLIS * 24;

	public static final long WEEK_MILLIS = DAY_MILLIS * 7;

	/**
	 * One AIRAC cycle is a fixed 28 days: 28 × 86,400,000 = 2,419,200,000 ms.
	 */
	public static final long AIRAC_MILLIS = WEEK_MILLIS * 4;

	/**
	 * Date/Time used to represent "eternity" within the CACD application.
	 * This date/time corresponds to "31-Dec-2999, 00:00.00.000" UTC.
	 */
	public static final long CACD_ETERNITY = 32503593600000L;

	/**
	 * The Constructor is private to prevent direct instantiation of the class.
	 */
	private TimeUtils() {

	}

	/**
	 * This constants defines a UTC TimeZone and is used by default by all the
	 * Calendar instances created by the class.
	 */
	private static final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

	/**
	 * This constant defines the AIRAC number to be used as reference to set a
	 * reference time for the evaluation of all others AIRAC cycles.
	 */
	private static final int referenceAiracNumber = 310;

	/**
	 * This constant defines the start time of the reference AIRAC cycle
	 * ("03-Jul-2008, 00:00.00.000" UTC) used for the evaluation of the others
	 * AIRAC cycles.
	 */
	private static final long airacReferenceTime = 1215043200000L;

	/**
	 * This method returns the UTC TimeZone.
	 * 
	 * @return UTC TimeZone
	 */
	public static TimeZone getUTCTimeZone() {

		return utcTimeZone;
	}

	/**
	 * This method rounds the date to the day and gives back the corresponding
	 * timestamp.
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param timeZone
	 *            the time zone
	 * @return the timestamp corresponding to the rounded date
	 */
	public static long roundToDay(final long date, final TimeZone timeZone) {
		// A null time zone falls back to UTC. The same rule holds in every method here that takes
		// a TimeZone.
		Calendar calendar = null;
		if (timeZone == null) {
			calendar = Calendar.getInstance(getUTCTimeZone());
		} else {
			calendar = Calendar.getInstance(timeZone);
		}
		calendar.setTimeInMillis(date);

		// Midnight is taken in the given zone, so the result depends on it. In UTC, 1215054000000
		// (03:00) gives 1215043200000.
		calendar.set(Calendar.HOUR_OF_DAY, 00);
		calendar.set(Calendar.MINUTE, 00);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MILLISECOND, 00);

		return calendar.getTimeInMillis();

	}

	/**
	 * This method rounds the date to the second by removing any trailing
	 * millisecond and gives back the corresponding timestamp.
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param timeZone
	 *            the time zone
	 * @return the timestamp corresponding to the rounded date
	 */
	public static long roundToSecond(final long date, final TimeZone timeZone) {
		Calendar calendar = null;
		if (timeZone == null) {
			calendar = Calendar.getInstance(getUTCTimeZone());
		} else {
			calendar = Calendar.getInstance(timeZone);
		}
		calendar.setTimeInMillis(date);

		// Clearing the millisecond field rounds down, even before the epoch: -1 becomes -1000.
		calendar.set(Calendar.MILLISECOND, 00);

		return calendar.getTimeInMillis();

	}

	/**
	 * This method adds a number of years to a date expressed as timestamp. The
	 * TimeZone used for the evaluation is the default one (UTC).
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param years
	 *            the years number to add
	 * @return the timestamp obtained by adding the years to the input date
	 */
	public static long addYearsToDate(final long date, final int years) {

		return addDurationToDate(date, Calendar.YEAR, years, null);
	}

	/**
	 * This method adds a number of years to a date expressed as timestamp. The
	 * TimeZone used for the evaluation is the specified one.
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param years
	 *            the years number to add
	 * @param timeZone
	 *            the time zone
	 * @return the timestamp obtained by adding the years to the input date
	 */
	public static long addYearsToDate(final long date, final int years,
			final TimeZone timeZone) {

		return addDurationToDate(date, Calendar.YEAR, years, timeZone);
	}

	/**
	 * This method adds a number of months to a date expressed as timestamp. The
	 * TimeZone used for the evaluation is the default one (UTC).
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param months
	 *            the months number to add
	 * @return the timestamp obtained by adding the months to the input date
	 */
	public static long addMonthsToDate(final long date, final int months) {

		return addDurationToDate(date, Calendar.MONTH, months, null);
	}

	/**
	 * This method adds a number of months to a date expressed as timestamp. The
	 * TimeZone used for the evaluation is the specified one.
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param months
	 *            the months number to add
	 * @param timeZone
	 *            the time zone
	 * @return the timestamp obtained by adding the months to the input date
	 */
	public static long addMonthsToDate(final long date, final int months,
			final TimeZone timeZone) {

		return addDurationToDate(date, Calendar.MONTH, months, timeZone);
	}

	/**
	 * This method adds a defined number of units to a date by using the
	 * Calendar class to properly manage the input and output dates
	 * expressed as timestamps. The units to add must be one of those defined in
	 * the Calendar class as constants and the TimeZone to be used can be
	 * specified or default one can be used.
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param unitToAdd
	 *            the unit constant as defined in the Calendar class
	 * @param durationToAdd
	 *            the numebr of units to add to the date
	 * @param timeZone
	 *            the time zone
	 * @return the timestamp obtained by adding the units to the input date
	 */
	private static long addDurationToDate(final long date,
			final int unitToAdd, final int durationToAdd,
			final TimeZone timeZone) {
		Calendar calendar = null;
		if (timeZone == null) {
			calendar = Calendar.getInstance(getUTCTimeZone());
		} else {
			calendar = Calendar.getInstance(timeZone);
		}
		calendar.setTimeInMillis(date);

		// Calendar.add keeps the date valid by clamping the day. 31 January plus one month gives
		// the last day of February, and 29 February plus one year gives 28 February.
		calendar.add(unitToAdd, durationToAdd);

		return calendar.getTimeInMillis();

	}

	/**
	 * This method adds a number of AIRAC cycles to a date. The date is
	 * expressed as timestamp.
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param airacs
	 *            the airac cycles to add
	 * @return the timestamp obtained by adding the airac cycles to the input
	 *         date
	 */
	public static long addAiracsToDate(final long date, final int airacs) {

		// This is plain millisecond arithmetic. The multiplication widens the int count to long,
		// so 1000 cycles (2,419,200,000,000 ms) do not overflow.
		return date + AIRAC_MILLIS * airacs;
	}

	/**
	 * This method adds a number of weeks to a date expressed as timestamp.
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param weeks
	 *            the weeks number to add
	 * @return the timestamp obtained by adding the weeks to the input date
	 */
	public static long addWeeksToDate(final long date, final int weeks) {

		return date + WEEK_MILLIS * weeks;
	}

	/**
	 * This method adds a number of days to a date expressed as timestamp.
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param days
	 *            the days number to add
	 * @return the timestamp obtained by adding the days to the input date
	 */
	public static long addDaysToDate(final long date, final int days) {

		// This adds exact 24-hour blocks, not calendar days, so in a zone with daylight saving the
		// local wall time moves by an hour across a change.
		return date + DAY_MILLIS * days;
	}

	/**
	 * This method adds a number of hours to a date expressed as timestamp.
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param hours
	 *            the hours number to add
	 * @return the timestamp obtained by adding the hours to the input date
	 */
	public static long addHoursToDate(final long date, final int hours) {

		return date + HOUR_MILLIS * hours;
	}

	/**
	 * This method adds a number of minutes to a date expressed as timestamp.
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param minutes
	 *            the minutes number to add
	 * @return the timestamp obtained by adding the minutes to the input date
	 */
	public static long addMinutesToDate(final long date, final int minutes) {

		return date + MINUTE_MILLIS * minutes;
	}

	/**
	 * This method adds a number of seconds to a date expressed as timestamp.
	 * 
	 * @param date
	 *            the date as timestamp
	 * @param seconds
	 *            the seconds number to add
	 * @return the timestamp obtained by adding the seconds to the input date
	 */
	public static long addSecondsToDate(final long date, final int seconds) {

		return date + SECOND_MILLIS * seconds;
	}

	/**
	 * This method allows to evaluate the resulting date of a date and time
	 * couple expressed as timestamps. The method uses a full conversion to
	 * create the output timestamp and it takes care to properly consider the
	 * daylight saving time.
	 * 
	 * @param date
	 *            the day of the output timestamp
	 * @param time
	 *            the time of the output timestamp
	 * @param timeZone
	 *            the time zone
	 * @return the output timestamp
	 */
	public static long evalDateTime(final long date, final long time,
			final TimeZone timeZone) {
		Calendar calendar = null;
		if (timeZone == null) {
			calendar = Calendar.getInstance(getUTCTimeZone());
		} else {
			calendar = Calendar.getInstance(timeZone);
		}
		calendar.clear();

		// Evaluates the day of the date
		calendar.setTimeInMillis(date);
		// Date and time are read in the same zone, so only their local fields matter, not their
		// instants.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		calendar.clear();

		// Evaluates the hour of the time
		calendar.setTimeInMillis(time);

		// Only the hour and minute of time are carried over; its seconds and milliseconds are
		// ignored.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		// Clearing here zeroes seconds and milliseconds before the fields are rebuilt, so the
		// result always falls on a whole minute.
		calendar.clear();

		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);

		// The fields are resolved in the calendar's zone, so the offset in force on that day is
		// applied. In UTC, any instant on 03-Jul-2008 paired with a time at 14:30 gives
		// 03-Jul-2008 14:30:00.000.
		return calendar.getTimeInMillis();
	}

	/**
	 * This method allows to evaluate the resulting date of a date and time
	 * couple expressed as timestamps. The method uses a full conversion to
	 * create the output timestamp and it takes care to properly consider the
	 * daylight saving time. The time zone is not specified so that the default
	 * one (UTC) is used.
	 * 
	 * @param date
	 *            the day of the output timestamp
	 * @param time
	 *            the time of the output timestamp
	 * @return the output timestamp
	 */
	public static long evalDateTime(final long date, final long time) {

		return evalDateTime(date, time, null);
	}

	/**
	 * This method return the start time for the airac cycle multiplied by the
	 * delta airac to be applied.
	 * 
	 * @param airacNumber
	 *            the base airacNumber
	 * @return the timestamp obtained by adding the airac cycles to the
	 *         referenceAirac
	 */
	public static long getAiracStartTime(final int airacNumber) {
		// Evaluates the delta to be used to find the right reference start
		// airac cycle time
		long airacNumberDelta = airacNumber - (long) referenceAiracNumber;

		// Evaluates the delta time by multiplying the delta to the length of
		// the cycles time
		long deltaStartTime = airacNumberDelta * AIRAC_MILLIS;

		// Example: cycle 311 starts at 1215043200000 + 2419200000 = 1217462400000, and numbers
		// below 310 give earlier starts. The long cast above keeps the subtraction and the product
		// in long arithmetic.
		return airacReferenceTime + deltaStartTime;
	}

	/**
	 * This method return the duration of the airac in milliseconds.
	 * 
	 * @return the airacDuration in milliseconds
	 */
	public static long getAiracDuration() {

		return AIRAC_MILLIS;
	}

	/**
	 * This method return the AIRAC number based on the a time as timestamp.
	 * 
	 * @param time
	 *            the base timestamp
	 * @return the base airacNumber
	 */
	public static int getAiracNumber(final long time) {
		// Evaluates the delta between the reference time and the input time
		long timeDelta = time - airacReferenceTime;

		// Evaluates the delta between the reference cycle number and the airac
		// cycle related to the time, rounding down so that times before the
		// reference fall in the earlier cycles
		int airacDelta = (int) Math.floorDiv(timeDelta, AIRAC_MILLIS);

		// Every instant in [start, start + 28 days) maps to the same number, so
		// getAiracNumber(getAiracStartTime(n)) is n. One millisecond before the reference time,
		// floorDiv gives -1, so the result is 309.
		return referenceAiracNumber + airacDelta;
	}

	/**
	 * This method return the AIRAC Id based on the AIRAC number.
	 * 
	 * @param airacNumber
	 *            the AIRAC number
	 * @return the base AIRAC Id
	 */
	public static int getAiracId(final int airacNumber) {
		// Get the airacStartTime
		long airacStartTime = getAiracStartTime(airacNumber);

		// The year of the id is the UTC year in which the cycle starts, even if the cycle runs
		// into the next year.
		Calendar calendar = Calendar.getInstance(getUTCTimeZone());
		calendar.setTimeInMillis(airacStartTime);

		// Get the year of the airac cycle
		int year = calendar.get(Calendar.YEAR);

		// Get the airac cycle number in force on 31 December of the previous year
		calendar.clear();
		// The calendar was cleared, so this is 31 December 00:00:00.000 UTC. A cycle that starts
		// on that day counts for the previous year.
		calendar.set(year - 1, Calendar.DECEMBER, 31);
		int lastAiracNumberLastYear = TimeUtils.getAiracNumber(calendar.getTimeInMillis());

		// The index in the year is the current airacNumber minus the last airac number of the previous year
		int indexInYear = TimeUtils.getAiracNumber(airacStartTime) - lastAiracNumberLastYear;


		// first part of the airacId is the year (yy format)
		// followed by the index in the year padded to two digits
		String indexInYearString = indexInYear < 10 ? "0" + indexInYear : String.valueOf(indexInYear);
		// Worked example: cycle 310 starts on 03-Jul-2008, and cycle 303 was in force on
		// 31-Dec-2007, so the index is 7 and the id is "08" + "07" = 807. parseInt drops the
		// leading zero for years 2000 to 2009, and an index of 10 or more needs no padding.
		return Integer.parseInt(String.valueOf(year).substring(2) + indexInYearString);
	}

	/**
	 * <p>
	 * This method evaluates whether a concrete period of time as a series of
	 * longs contains a certain time value.
	 * 
	 * @param periodStartTime
	 *            the first parameter of the concrete period.
	 * @param periodEndTime
	 *            the second parameter of the concrete period.
	 * @param time
	 *            the time value to be verified.
	 * 
	 * @return the resulting value.
	 */
	public static boolean periodContainsTime(final long periodStartTime,
			final long periodEndTime, final long time) {
		// The period is half-open [start, end): the start is included and the end excluded, so a
		// period with start == end contains nothing.
		return (periodStartTime <= time) && (time < periodEndTime);
	}

	/**
	 * <p>
	 * This method evaluates whether a concrete period of time (which may or may
	 * not contain a start time and may or may not contain an end time) contains
	 * a certain time value.
	 * 
	 * @param periodHasStartTime
	 *            the first parameter of the concrete period.
	 * @param periodStartTime
	 *            the second parameter of the concrete period.
	 * @param periodHasEndTime
	 *            the third parameter of the concrete period.
	 * @param periodEndTime
	 *            the fourth parameter of the concrete period.
	 * @param time
	 *            the time value to be verified.
	 * 
	 * @return the resulting value.
	 */
	public static boolean periodContainsTime(final boolean periodHasStartTime,
			final long periodStartTime, final boolean periodHasEndTime,
			final long periodEndTime, final long time) {
		// A missing bound is treated as unbounded on that side, and its long value is ignored.
		final boolean checkPeriodStartTimeBeforeTime = (periodHasStartTime && (periodStartTime <= time))
				|| (!periodHasStartTime);
		final boolean checkTimeBeforePeriodEndTime = (periodHasEndTime && (time < periodEndTime))
				|| (!periodHasEndTime);
		return checkPeriodStartTimeBeforeTime && checkTimeBeforePeriodEndTime;
	}

	/**
	 * <p>
	 * This method evaluates whether a concrete open-ended period of time as a
	 * series of longs contains a certain time value.
	 * 
	 * @param periodStartTime
	 *            the first parameter of the concrete period.
	 * @param periodEndTime
	 *            the second parameter of the concrete period.
	 * @param time
	 *            the time value to be verified.
	 * 
	 * @return the resulting value.
	 */
	public static boolean openPeriodContainsTime(final long periodStartTime,
			final long periodEndTime, final long time) {
		// Both ends are excluded, so unlike periodContainsTime the start time itself is not
		// contained.
		return (periodStartTime < time) && (time < periodEndTime);
	}

	/**
	 * <p>
	 * This method evaluates whether a concrete period of time as a series of
	 * longs contains another concrete period of time as a series of longs.
	 * 
	 * @param leftStartTime
	 *            the first parameter of the first concrete period.
	 * @param leftEndTime
	 *            the second parameter of the first concrete period.
	 * @param rightStartTime
	 *            the third parameter of the second concrete period.
	 * @param rightEndTime
	 *            the fourth parameter of the second concrete period.
	 * 
	 * @return the resulting value.
	 */
	public static boolean periodContainsPeriod(final long leftStartTime,
			final long leftEndTime, final long rightStartTime,
			final long rightEndTime) {
		// Bounds are compared inclusively, so a period contains itself.
		return (leftStartTime <= rightStartTime)
				&& (rightEndTime <= leftEndTime);
	}

	/**
	 * <p>
	 * This method evaluates whether a concrete period of time (which may or may
	 * not contain a start time and may or may not contain an end time) overlaps
	 * another concrete period of time (which may or may not contain a start
	 * time and may or may not contain an end time).
	 * 
	 * @param leftHasStartTime
	 *            the first parameter of the first concrete period.
	 * @param leftStartTime
	 *            the second parameter of the first concrete period.
	 * @param leftHasEndTime
	 *            the third parameter of the first concrete period.
	 * @param leftEndTime
	 *            the fourth parameter of the first concrete period.
	 * @param rightHasStartTime
	 *            the fifth parameter of the second concrete period.
	 * @param rightStartTime
	 *            the sixth parameter of the second concrete period.
	 * @param rightHasEndTime
	 *            the seventh parameter of the second concrete period.
	 * @param rightEndTime
	 *            the eighth parameter of the second concrete period.
	 * 
	 * @return the resulting value.
	 */
	public static boolean periodOverlapsPeriod(final boolean leftHasStartTime,
			final long leftStartTime, final boolean leftHasEndTime,
			final long leftEndTime, final boolean rightHasStartTime,
			final long rightStartTime, final boolean rightHasEndTime,
			final long rightEndTime) {
		// Each comparison applies only when both bounds it needs are present. A missing one on
		// either side makes that half pass, so two fully open periods always overlap.
		final boolean isLeftStartBeforeRightEnd = !(leftHasStartTime
				&& rightHasEndTime) || (leftStartTime < rightEndTime);
		final boolean isLeftEndAfterRightStart = !(leftHasEndTime && rightHasStartTime)
				|| (leftEndTime > rightStartTime);
		return isLeftStartBeforeRightEnd && isLeftEndAfterRightStart;
	}

	/**
	 * <p>
	 * This method evaluates whether a concrete period of time as a series of
	 * longs overlaps another concrete period of time as a series of longs.
	 * 
	 * @param leftStartTime
	 *            the first parameter of the first concrete period.
	 * @param leftEndTime
	 *            the second parameter of the first concrete period.
	 * @param rightStartTime
	 *            the third parameter of the second concrete period.
	 * @param rightEndTime
	 *            the fourth parameter of the second concrete period.
	 * 
	 * @return the resulting value.
	 */
	public static boolean periodOverlapsPeriod(final long leftStartTime,
			final long leftEndTime, final long rightStartTime,
			final long rightEndTime) {
		// The comparisons are strict, so periods that only touch (left end == right start) do not
		// overlap. An empty period strictly inside another, such as [5,5) within [0,10), does
		// overlap.
		return (leftStartTime < rightEndTime)
				&& (leftEndTime > rightStartTime);
	}

	/**
	 * <p>
	 * This method evaluates whether a concrete period of time is empty.
	 * 
	 * @param value
	 *            the parameter to be verified.
	 * 
	 * @return the resulting value.
	 * 
	 * @exception NullPointerException
	 *                - if the input parameter is null.
	 */
	public static boolean isEmptyPeriod(final DateTimePeriod value) {
		// A period missing either bound is open-ended and never empty. Only start == end counts as
		// empty; a start after the end does not.
		if (value.isStartNull() || value.isEndNull()) {
			return false;
		}
		final long start = value.getStart();
		final long end = value.getEnd();
		return start == end;
	}
}
