package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ValidateContext;

import java.util.Comparator;

public abstract class DateTimePeriodHelperBase implements DateTimePeriod.Helper {

	public static final Comparator<DateTimePeriod> comparator = new DateTimePeriodComparator();

	/**
	 * Returns null, not an empty array, when obj is null or consistent. An exclusive-start flag
	 * with no start, or an end-inclusive flag with no end, is inconsistent.
	 */
	@Override
	public DateTimePeriodValidationError[] validate(DateTimePeriod obj, ValidateContext context) {
		boolean error = false;
		if (obj != null) {
			if (obj.isStartNull() && !obj.isStartExclusiveNull()) {
				error = true;
			} else if (obj.isEndNull() && !obj.isEndInclusiveNull()) {
				error = true;
			} else if (!obj.isEndNull() && !obj.isStartNull()) {
				long start = obj.getStart();
				long end = obj.getEnd();
				
				// If the start or end are exclusive of the period then they can be made
				// inclusive by adding/subtracting 1 respectively, to allow for them to be equal.
				if (!obj.isStartExclusiveNull() && obj.getStartExclusive())
					start = start + 1;
				
				// The end counts as exclusive unless endInclusive is set true. Example: start 10
				// exclusive with end 10 becomes 11 against 9, an error; start 10 with end 11
				// becomes 10 against 10, accepted.
				if (obj.isEndInclusiveNull() || !obj.getEndInclusive())
					end = end - 1l;
				
				// errors if start > end
				error = (end < start);
			}
		}

		return error ? new DateTimePeriodValidationError[]{DateTimePeriodValidationError.INCONSISTENT_PERIOD}
				: null;
	}

	/**
	 * The bound flags stay unset, so the end counts as exclusive.
	 */
	public static DateTimePeriod createDateTimePeriod(long startDateTime, long endDateTime) {
		DateTimePeriod dtp = new DateTimePeriod();
		dtp.setStart(startDateTime);
		dtp.setEnd(endDateTime);
		return dtp;
	}

	/**
	 * The comparisons are strict, so periods that only touch do not overlap. Bound flags are
	 * ignored, and unset bounds throw.
	 */
	public static boolean periodsOverlap(DateTimePeriod p1, DateTimePeriod p2) {
		return p1.getStart() < p2.getEnd() && p1.getEnd() > p2.getStart();
	}

	private static class DateTimePeriodComparator implements Comparator<DateTimePeriod> {

		@Override
		public int compare(DateTimePeriod o1, DateTimePeriod o2) {
			// The comparison should always be made on inclusive start and
			// end times, so check if any that are exclusive should be made
			// 1 unit later.
			// Any that are null should be treated as no time (whether start or end)
			long effectiveStart1 = o1.isStartNull() ? 0 : ((!o1.isStartExclusiveNull() && o1.getStartExclusive()) ? o1.getStart() + 1l
					: o1.getStart());
			
			long effectiveStart2 = o2.isStartNull() ? 0 : ((!o2.isStartExclusiveNull() && o2.getStartExclusive()) ? o2.getStart() + 1l
					: o2.getStart());
			
			// Periods are ordered by effective start, then by effective end. An unset bound counts
			// as 0.
			int delta = Long.compare(effectiveStart1, effectiveStart2);
			if (delta == 0) {
				long effectiveEnd1 = o1.isEndNull() ? 0 : ((!o1.isEndInclusiveNull() && o1.getEndInclusive()) ? o1.getEnd()
						: o1.getEnd() - 1l);
				
				long effectiveEnd2 = o2.isEndNull() ? 0 : ((!o2.isEndInclusiveNull() && o2.getEndInclusive()) ? o2.getEnd()
						: o2.getEnd() - 1l);
				
				delta = Long.compare(effectiveEnd1, effectiveEnd2);
			}
			return delta;
		}
	}

}
