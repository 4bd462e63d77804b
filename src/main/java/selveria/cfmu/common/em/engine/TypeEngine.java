package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.common.iem.delta.ValueTypeDelta;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.Objects;

/**
 * The rules of one attribute type. Engines hold no state of a run, so one engine may serve several
 * attributes. Absent values never reach validate, deepEquals or deepCopy; delta gets at least one
 * present value. The defaults suit immutable values compared with equals.
 */
public abstract class TypeEngine {
    /**
     * What is wrong with the value, or null.
     */
    public abstract ValidationError validate(Object value, ValidateContext context, NMVersion version);

    public boolean deepEquals(final Object left, final Object right, final EqualsContext context) {
        return left.equals(right);
    }

    public Object deepCopy(final Object value, final CopyContext context) {
        return value;
    }

    /**
     * The delta from left to right, or null where they do not differ.
     */
    public TypeDelta delta(final Object left, final Object right, final DeltaContext context) {
        return Objects.equals(left, right) ? null : sides(new ValueTypeDelta<Object>(), left, right);
    }

    /**
     * The delta given, holding both values.
     */
    static <T, D extends ValueTypeDelta<T>> D sides(final D delta, final T left, final T right) {
        delta.setLeft(left);
        delta.setRight(right);
        return delta;
    }
}
