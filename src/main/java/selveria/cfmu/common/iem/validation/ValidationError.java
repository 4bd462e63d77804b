/*
 * Holds one message, which may be null. toString returns getMessage, so a subclass that overrides
 * getMessage, as ClassTypeValidationError does, changes both.
 */
package selveria.cfmu.common.iem.validation;

import java.io.Serializable;

/**
 * Something wrong with a value, told in words.
 */
public class ValidationError implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String message;

    public ValidationError(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return getMessage();
    }
}
