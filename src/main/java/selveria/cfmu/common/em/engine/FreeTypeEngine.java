package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

/**
 * Attributes of a free type, whose content the model does not know: any instance of the marker
 * type is valid, values are compared with equals and shared, not copied.
 */
public class FreeTypeEngine extends TypeEngine {
    private final Class<?> type;

    public FreeTypeEngine(final Class<?> type) {
        this.type = type;
    }

    public ValidationError validate(final Object value, final ValidateContext context, final NMVersion version) {
        return type.isInstance(value) ? null : new ValidationError(value.getClass().getName() + " is not a " + type.getName());
    }
}
