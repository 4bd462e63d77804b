package selveria.cfmu.common.em.engine;

/**
 * Short values within (lower bound, upper bound, lower bound exclusive, upper bound inclusive).
 */
public class ShortTypeEngine extends RangeTypeEngine<Short> {
    public ShortTypeEngine(final Short lowerBound, final Short upperBound, final boolean lowerBoundExclusive, final boolean upperBoundInclusive) {
        super(lowerBound, upperBound, lowerBoundExclusive, upperBoundInclusive);
    }
}
