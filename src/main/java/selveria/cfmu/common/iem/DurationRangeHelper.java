package selveria.cfmu.common.iem;

/**
 * Helper class for creating <code>DurationRange</code> objects.
 */
public class DurationRangeHelper {

    /**
     * Create a new <code>DurationRange</code> object
     * @param min minimum duration.
     * @param max maximum duration.
     * @return new <code>DurationRange</code> object
     */
    public static DurationRange create(long min, long max) {
        // Both setters clear the null flags, so both bounds are defined afterwards. The values are
        // stored as given.
        DurationRange duration = new DurationRange();
        duration.setMin(min);
        duration.setMax(max);
        return duration;
    }
}
