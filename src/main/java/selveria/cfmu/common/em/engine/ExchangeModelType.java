package selveria.cfmu.common.em.engine;

/**
 * The exchange model a context works in.
 */
public enum ExchangeModelType {
    IEM
}
