package selveria.cfmu.common.iem;

public final class DateTimePeriodHelper extends DateTimePeriodHelperBase implements DateTimePeriod.Helper {

    /**
     * getStart and getEnd throw when a bound is unset, so a stored 0 is what marks an open bound
     * here.
     */
    public static boolean periodContainsTime(DateTimePeriod period, long time) {
        boolean hasStart = period.getStart() != 0l;
        boolean hasEnd = period.getEnd() != 0l;

        return   TimeUtils.periodContainsTime(hasStart, period.getStart(),
                                              hasEnd, period.getEnd(),
                                              time);
    }
	
}
