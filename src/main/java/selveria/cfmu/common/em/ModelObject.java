package selveria.cfmu.common.em;

import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.io.Serializable;

/**
 * A value of the exchange model, a model class or a model enum. Validation answers null when
 * nothing is wrong, and delta answers null when the other object does not differ.
 */
public interface ModelObject extends Versioned, Serializable {
    String typeId();

    /**
     * Identifies this object among its peers when deltas are computed.
     */
    Object deltaId();

    ValidationError validate(String role);

    ValidationError validate(String role, NMVersion version);

    ValidationError validate(ValidateContext context);

    ValidationError validate(ValidateContext context, NMVersion version);

    /**
     * The changes that lead from this object to o.
     */
    TypeDelta delta(ModelObject o);

    TypeDelta delta(ModelObject o, DeltaContext context);
}
