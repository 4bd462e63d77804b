package selveria.cfmu.common.em.engine;

/**
 * How a delta policy has an attribute compared. DEFAULT, like a null algorithm, compares it as a
 * delta without a policy does.
 */
public enum TypeDeltaAlgorithm {
    DEFAULT
}
