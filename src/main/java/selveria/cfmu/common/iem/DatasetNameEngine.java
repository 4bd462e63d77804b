package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * <p>
 * Manages the creation, delta, and other management of objects of this type.
 * </p>
 */
public final class DatasetNameEngine //NOPMD
        extends TypedefEngine {
    /**
     * In general, there should only be one instance of each engine (typedef subtype); this is also true for this one in particular that is shared by
     * all handlers for <code>DatasetName</code> instances.
     */
    public static final DatasetNameEngine instance = new DatasetNameEngine();
    
    /**
     * As there should be only one instance of this class, the default constructor is private.
     */
    private DatasetNameEngine() {
        // The pattern allows letters, digits, underscore, dot and hyphen, so "run_2.a-b" matches
        // and "run 2" does not because of the space. The bounds are 1 and 40.
        super("DatasetName",
                new StringTypeEngine(ExchangeModelType.IEM, 1, 40, false, true, "[a-zA-Z0-9_.-]*",
                        "The dataset name must contain at least one alphanumeric caracters " +
                                "including the following characters (\".\", \"_\" and \"-\")"));
    }
}
