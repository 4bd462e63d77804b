/*
 * Narrows ModelObject's validation and delta methods for enum constants, so callers receive
 * enum-specific error and delta types without casting.
 */
package selveria.cfmu.common.em;

import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.EnumTypeDelta;
import selveria.cfmu.common.iem.validation.EnumTypeValidationError;
import selveria.cfmu.cua.NMVersion;

/**
 * An enumeration of the exchange model. Its constants are compared by name in deltas.
 */
public interface ModelEnum extends ModelObject {
    EnumTypeValidationError validate(String role);

    EnumTypeValidationError validate(String role, NMVersion version);

    EnumTypeValidationError validate(ValidateContext context);

    EnumTypeValidationError validate(ValidateContext context, NMVersion version);

    /**
     * This is the delta from this constant toward o, of the enum-specific type.
     */
    EnumTypeDelta delta(ModelObject o);

    EnumTypeDelta delta(ModelObject o, DeltaContext context);
}
