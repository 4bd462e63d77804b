/*
 * Validation goes through the typedef, which checks the value against the base type and prefixes
 * any error with the typedef's name. Equality, copying and deltas go straight to the base engine,
 * so a typedef adds checks but never changes how values are compared or copied.
 */
package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

/**
 * An attribute typed with a typedef: it is checked through the typedef and otherwise handled as its base type.
 */
public class TypedefTypeEngine extends TypeEngine {
    private final TypedefEngine typedef;

    public TypedefTypeEngine(final TypedefEngine typedef) {
        this.typedef = typedef;
    }

    /**
     * The version is not passed on, because the typedef calls its base engine with a null version.
     */
    public ValidationError validate(final Object value, final ValidateContext context, final NMVersion version) {
        return typedef.validate(value, context);
    }

    public boolean deepEquals(final Object left, final Object right, final EqualsContext context) {
        return typedef.baseEngine.deepEquals(left, right, context);
    }

    public Object deepCopy(final Object value, final CopyContext context) {
        return typedef.baseEngine.deepCopy(value, context);
    }

    public TypeDelta delta(final Object left, final Object right, final DeltaContext context) {
        return typedef.baseEngine.delta(left, right, context);
    }
}
