package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.validation.ManualValidationError;

import java.util.List;

public final class DatePeriodHelper implements DatePeriod.Helper  {
	
	
	@Override
	public ManualValidationError[] validate(DatePeriod obj, ValidateContext context) {
		
		boolean error = false;
		
		// A null object yields no error.
		if (obj != null) {
			
			// An exclusivity flag without its bound is an error, and so is an inclusivity flag
			// without its bound.
			if (obj.isStartNull() && !obj.isStartExclusiveNull())
				error = true;
			else if (obj.isEndNull() &&	!obj.isEndInclusiveNull())
				error = true;
			else if (!obj.isEndNull() && !obj.isStartNull()) {
	        	long start = TimeUtils.roundToDay(obj.getStart(), TimeUtils.getUTCTimeZone());
	        	long end = TimeUtils.roundToDay(obj.getEnd(), TimeUtils.getUTCTimeZone());
	        	// An unset startExclusive counts as an inclusive start, and an unset endInclusive
	        	// counts as an exclusive end. Example: start at midnight of day D and end at
	        	// midnight of D+1, flags false: end steps back to D, which equals start, so it
	        	// passes. Setting startExclusive moves start to D+1, which fails.
	        	if (!obj.isStartExclusiveNull() && obj.getStartExclusive())
	        		start = TimeUtils.addDaysToDate(start, 1);
	        	if (obj.isEndInclusiveNull() || !obj.getEndInclusive())
	        		end = TimeUtils.addDaysToDate(end, -1);
	    		error = end < start;
			}
		}
			
		// Any failure yields a single UNSPECIFIED error; a valid object yields null.
		return error ? new ManualValidationError[] { ManualValidationError.UNSPECIFIED } : null;
	}
	
	/**
	 * Returns true if the specified period overlaps at least one of the periods in the specified list.
	 * 
	 * @param periods the non-null list of periods to check for overlapping
	 * @param period the non-null period to check overlapping with
	 * @return true if an overlapping period is found
	 */
	public static boolean overlaps(List<DatePeriod> periods, DatePeriod period) {
		
		boolean overlaps = false;
		// Stops at the first overlap. An empty list gives false.
		for (DatePeriod listPeriod: periods)
			if (periodsOverlap(listPeriod, period)) {
				overlaps = true;
				break;
			}
		
		return overlaps;
	}
	
	/**
	 * Returns true if the specified periods overlap.
	 * 
	 * @param p1 the non-null first period to check
	 * @param p2 the non-null second period to check
	 * @return true if the two periods overlap
	 */
	public static boolean periodsOverlap(DatePeriod p1, DatePeriod p2) {

		// An unset bound is passed as false with a 0 placeholder. The exclusivity flags are not
		// passed, so they do not affect overlap.
		return TimeUtils.periodOverlapsPeriod(!	p1.isStartNull(), p1.isStartNull()? 0: p1.getStart(), 
				!p1.isEndNull(), p1.isEndNull()? 0: p1.getEnd(), 
				!p2.isStartNull(), p2.isStartNull()? 0: p2.getStart(), 
				!p2.isEndNull(), p2.isEndNull()? 0: p2.getEnd());
	}
	
	/**
	 * Returns true if the specified period contains the specified time.
	 * 
	 * @param p the non-null period to test
	 * @param time the time, as milliseconds in the standard java time 
	 * @return true if the period contains the specified time
	 */
	public static boolean periodContainsTime(DatePeriod p, long time) {

		return TimeUtils.periodContainsTime(!p.isStartNull(), p.isStartNull()? 0: p.getStart(), 
				!p.isEndNull(), p.isEndNull()? 0: p.getEnd(), time);
	}
}
