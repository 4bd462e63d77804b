package selveria.cfmu.common.iem.validation;

/**
 * What is wrong with one attribute: a missing or unwanted value, or the error its type engine gave,
 * which is a ClassTypeValidationError for a nested model object.
 */
public class AttributeValidationError extends ValidationError {
    private static final long serialVersionUID = 1L;

    private final String attribute;
    private final ValidationError error;

    public AttributeValidationError(final String attribute, final String message, final ValidationError error) {
        super(message);
        this.attribute = attribute;
        this.error = error;
    }

    public String getAttribute() {
        return attribute;
    }

    /**
     * The type engine's error, or null where the value's presence is what is wrong.
     */
    public ValidationError getError() {
        return error;
    }

    public String toString() {
        return attribute + ": " + getMessage();
    }
}
