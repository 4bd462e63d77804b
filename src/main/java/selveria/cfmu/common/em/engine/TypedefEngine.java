package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.iem.validation.ValidationError;

/**
 * A named type of the model that restricts a base type, such as DateTime over long. Each is one
 * shared instance.
 */
public abstract class TypedefEngine {
    private final String name;
    final TypeEngine baseEngine;

    protected TypedefEngine(final String name, final TypeEngine baseEngine) {
        this.name = name;
        this.baseEngine = baseEngine;
    }

    /**
     * What makes the value no value of this type, named after the type, or null. A null value is none.
     */
    public ValidationError validate(final Object value, final ValidateContext context) {
        ValidationError error = value == null ? new ValidationError("no value") : baseEngine.validate(value, context, null);
        return error == null ? null : new ValidationError(name + ": " + error.getMessage());
    }
}
