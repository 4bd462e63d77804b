package selveria.cfmu.common.em.engine;

/**
 * Integer values within (lower bound, upper bound, lower bound exclusive, upper bound inclusive).
 */
public class IntTypeEngine extends RangeTypeEngine<Integer> {
    public IntTypeEngine(final Integer lowerBound, final Integer upperBound, final boolean lowerBoundExclusive, final boolean upperBoundInclusive) {
        super(lowerBound, upperBound, lowerBoundExclusive, upperBoundInclusive);
    }
}
