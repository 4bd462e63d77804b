package selveria.cfmu.common.em;

/**
 * Thrown by the getter of a primitive attribute that is not set.
 */
public class UndefinedPrimitiveFieldException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UndefinedPrimitiveFieldException(final String attribute) {
        super("Attribute '" + attribute + "' is not set");
    }
}
