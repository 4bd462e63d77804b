package selveria.cfmu.common.iem;

public final class DateTimePeriodHelper extends DateTimePeriodHelperBase implements DateTimePeriod.Helper {

    /**
     * An unset bound, or a stored 0, marks an open bound here; getStart and getEnd are read only
     * for a set bound, since they throw when it is unset.
     */
    public static boolean periodContainsTime(DateTimePeriod period, long time) {
        boolean hasStart = !period.isStartNull() && period.getStart() != 0l;
        boolean hasEnd = !period.isEndNull() && period.getEnd() != 0l;

        return   TimeUtils.periodContainsTime(hasStart, hasStart ? period.getStart() : 0l,
                                              hasEnd, hasEnd ? period.getEnd() : 0l,
                                              time);
    }
	
}
