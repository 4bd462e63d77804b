package selveria.cfmu.common.iem.validation;

import java.util.Map;

/**
 * What is wrong with a list: its size, when out of bounds, and the errors of its elements by index.
 */
public class ListTypeValidationError extends ValidationError {
    private static final long serialVersionUID = 1L;

    private final Map<Integer, ValidationError> elementErrors;

    public ListTypeValidationError(final String sizeError, final Map<Integer, ValidationError> elementErrors) {
        super(sizeError);
        this.elementErrors = elementErrors;
    }

    public Map<Integer, ValidationError> getElementErrors() {
        return elementErrors;
    }

    public String toString() {
        return (getMessage() != null ? getMessage() + " " : "") + elementErrors;
    }
}
