package selveria.cfmu.common.em.engine;

/**
 * Long values within (lower bound, upper bound, lower bound exclusive, upper bound inclusive).
 */
public class LongTypeEngine extends RangeTypeEngine<Long> {
    public LongTypeEngine(final Long lowerBound, final Long upperBound, final boolean lowerBoundExclusive, final boolean upperBoundInclusive) {
        super(lowerBound, upperBound, lowerBoundExclusive, upperBoundInclusive);
    }

    /**
     * @deprecated give the lower bound as a Long.
     */
    @Deprecated
    public LongTypeEngine(final int lowerBound, final Long upperBound, final boolean lowerBoundExclusive, final boolean upperBoundInclusive) {
        this(Long.valueOf(lowerBound), upperBound, lowerBoundExclusive, upperBoundInclusive);
    }
}
