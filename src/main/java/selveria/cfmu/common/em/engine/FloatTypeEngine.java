package selveria.cfmu.common.em.engine;

/**
 * Float values within (lower bound, upper bound, lower bound exclusive, upper bound inclusive).
 */
public class FloatTypeEngine extends RangeTypeEngine<Float> {
    public FloatTypeEngine(final Float lowerBound, final Float upperBound, final boolean lowerBoundExclusive, final boolean upperBoundInclusive) {
        super(lowerBound, upperBound, lowerBoundExclusive, upperBoundInclusive);
    }
}
