package selveria.cfmu.common.iem.validation;

import selveria.cfmu.common.em.engine.ValidateContext;

/**
 * The validation modes of the exchange model. ADD_FILE has rules of its own for FileHeader.
 */
public enum ValidationContext implements selveria.cfmu.common.em.engine.ValidationContext {
    DEFAULT,
    ADD_FILE;

    /**
     * The mode the context validates in.
     */
    public static ValidationContext get(final ValidateContext context) {
        return context.getValidationContext();
    }
}
