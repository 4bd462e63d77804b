package selveria.cfmu.common.em.engine;

/**
 * Long wrapper attributes, where null is an absent value, within the same bounds as LongTypeEngine.
 */
public class LongWrapperTypeEngine extends LongTypeEngine {
    public LongWrapperTypeEngine(final Long lowerBound, final Long upperBound, final boolean lowerBoundExclusive, final boolean upperBoundInclusive) {
        super(lowerBound, upperBound, lowerBoundExclusive, upperBoundInclusive);
    }
}
