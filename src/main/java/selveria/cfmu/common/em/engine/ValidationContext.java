package selveria.cfmu.common.em.engine;

/**
 * A validation mode. An attribute engine applies its contextual engine and presence in the modes
 * its class names as affecting contexts.
 */
public interface ValidationContext {
}
