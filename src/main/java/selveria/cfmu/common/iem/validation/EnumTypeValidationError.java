package selveria.cfmu.common.iem.validation;

/**
 * What is wrong with a model enum value.
 */
public class EnumTypeValidationError extends ValidationError {
    private static final long serialVersionUID = 1L;

    public EnumTypeValidationError(final String message) {
        super(message);
    }
}
