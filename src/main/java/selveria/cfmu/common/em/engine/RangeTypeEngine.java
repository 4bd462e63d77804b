package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

/**
 * A number type bounded by (lower bound, upper bound, lower bound exclusive, upper bound inclusive):
 * a null bound is open, a lower bound is inclusive and an upper bound exclusive unless the flag
 * says otherwise.
 */
abstract class RangeTypeEngine<N extends Comparable<N>> extends TypeEngine {
    private final N lowerBound;
    private final N upperBound;
    private final boolean lowerBoundExclusive;
    private final boolean upperBoundInclusive;

    RangeTypeEngine(final N lowerBound, final N upperBound, final boolean lowerBoundExclusive, final boolean upperBoundInclusive) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.lowerBoundExclusive = lowerBoundExclusive;
        this.upperBoundInclusive = upperBoundInclusive;
    }

    @SuppressWarnings("unchecked")
    public ValidationError validate(final Object value, final ValidateContext context, final NMVersion version) {
        String error = checkRange("value", (N) value, lowerBound, upperBound, lowerBoundExclusive, upperBoundInclusive);
        return error == null ? null : new ValidationError(error);
    }

    /**
     * Says what is out of range, as "length 0 is out of [1, 40]", or null.
     */
    static <N extends Comparable<N>> String checkRange(final String what, final N value, final N lowerBound, final N upperBound,
                                                        final boolean lowerBoundExclusive, final boolean upperBoundInclusive) {
        boolean below = lowerBound != null && value.compareTo(lowerBound) < (lowerBoundExclusive ? 1 : 0);
        boolean above = upperBound != null && value.compareTo(upperBound) > (upperBoundInclusive ? 0 : -1);
        if (!below && !above) {
            return null;
        }
        return what + " " + value + " is out of "
                + (lowerBound == null ? "(-inf" : (lowerBoundExclusive ? "(" : "[") + lowerBound) + ", "
                + (upperBound == null ? "inf)" : upperBound + (upperBoundInclusive ? "]" : ")"));
    }
}
