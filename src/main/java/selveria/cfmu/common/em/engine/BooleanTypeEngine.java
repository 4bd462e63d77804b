/*
 * Supplies the Boolean attribute rules that attribute engines delegate to.
 */
package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.Objects;

/**
 * Boolean values; either is valid.
 */
public class BooleanTypeEngine extends TypeEngine {
    public ValidationError validate(final Object value, final ValidateContext context, final NMVersion version) {
        return null;
    }

    public TypeDelta delta(final Object left, final Object right, final DeltaContext context) {
        // Equal values give no delta; otherwise sides records both values as they are, e.g. TRUE
        // on the left and FALSE on the right.
        return Objects.equals(left, right) ? null : sides(new BooleanTypeDelta(), (Boolean) left, (Boolean) right);
    }
}
