package selveria.cfmu.common.em.engine;

/**
 * Thrown where an engine cannot do what is asked, such as creating an abstract class.
 */
public class EngineException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public EngineException(final String message) {
        super(message);
    }
}
