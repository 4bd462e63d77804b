/*
 * Supplies the validation hook for FullDateTimePeriod, plus a factory that sets both bounds, an
 * overlap test and a shared comparator. validate flags a period when an exclusivity flag is set
 * without its bound, or when the effective range is empty; it returns null when no rule fails.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.validation.ManualValidationError;

import java.util.Comparator;

public final class FullDateTimePeriodHelper implements FullDateTimePeriod.Helper {

	public static final Comparator<FullDateTimePeriod> comparator = new FullDateTimePeriodComparator();

	@Override
	public ManualValidationError[] validate(FullDateTimePeriod obj, ValidateContext context) 
	{
		boolean error = false;

		if (obj != null)
		{
			// These checks form an else-if chain, so only the first failing rule applies; a null
			// obj passes.
			if (obj.isStartNull() && (obj.isStartExclusiveNull() == false) ) 
			{
				error = true; 
			}
			else if ( obj.isEndNull() && (obj.isEndInclusiveNull() == false) ) 
			{
				error = true; 
			}
			else if ( (obj.isEndNull() == false) && (obj.isStartNull() == false) )
			{
				long start = obj.getStart();
				long end = obj.getEnd();
				// Turns the bounds into a closed range: an exclusive start moves up by one, and
				// the end moves down by one unless endInclusive is true. For example, start 10
				// exclusive and end 11 by default give 11..10, which is an error.
				if ((obj.isStartExclusiveNull() == false) && (obj.getStartExclusive() == true)) start += 1;
				if ((obj.isEndInclusiveNull() == true) || (obj.getEndInclusive() == false)) end -= 1;
				error = (end < start);
			}
		}

		return error ? new ManualValidationError[]{ManualValidationError.UNSPECIFIED} : null;
	}

	public static FullDateTimePeriod createFullDateTimePeriod(long startDateTime, long endDateTime)
	{
		FullDateTimePeriod dtp = new FullDateTimePeriod();
		dtp.setStart(startDateTime);
		dtp.setEnd(endDateTime);

		return dtp;
	}

	public static boolean periodsOverlap(FullDateTimePeriod p1, FullDateTimePeriod p2)
	{
		// The strict comparisons mean periods that only touch, one ending at 10 and the other
		// starting at 10, do not overlap; an unset bound makes the getters throw.
		return (p1.getStart() < p2.getEnd()) && (p1.getEnd() > p2.getStart());
	}

	/** 
	 * Default comparator ordering periods by effective start, then by effective end.
	 * An undefined start or end counts as 0.
	 *
	 */
	private static class FullDateTimePeriodComparator implements Comparator<FullDateTimePeriod>
	{
		@Override
		public int compare(FullDateTimePeriod o1, FullDateTimePeriod o2)
		{
			// Implementation which takes care of startExclusive and endInclusive.
			long effectiveStart1 = o1.isStartNull() ? 0 : !o1.isStartExclusiveNull() && o1.getStartExclusive() ? o1.getStart() + 1 : o1.getStart();
			long effectiveStart2 = o2.isStartNull() ? 0 : !o2.isStartExclusiveNull() && o2.getStartExclusive() ? o2.getStart() + 1 : o2.getStart();

			int delta = Long.compare(effectiveStart1, effectiveStart2);

			// Same start...
			if (delta == 0)
			{
				// The effective end is the last included instant.
				long effectiveEnd1 = o1.isEndNull() ? 0 : !o1.isEndInclusiveNull() && o1.getEndInclusive() ? o1.getEnd() : o1.getEnd() - 1;
				long effectiveEnd2 = o2.isEndNull() ? 0 : !o2.isEndInclusiveNull() && o2.getEndInclusive() ? o2.getEnd() : o2.getEnd() - 1;

				delta = Long.compare(effectiveEnd1, effectiveEnd2);
			}

			return delta;
		}
	}
}
