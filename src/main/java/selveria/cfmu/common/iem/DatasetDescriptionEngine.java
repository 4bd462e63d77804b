package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * <p>
 * Manages the creation, delta, and other management of objects of this type.
 * </p>
 */
public final class DatasetDescriptionEngine //NOPMD
        extends TypedefEngine {
    /**
     * In general, there should only be one instance of each engine (typedef subtype); this is also true for this one in particular that is shared by
     * all handlers for <code>DatasetDescription</code> instances.
     */
    public static final DatasetDescriptionEngine instance = new DatasetDescriptionEngine();
    
    /**
     * As there should be only one instance of this class, the default constructor is private.
     */
    private DatasetDescriptionEngine() {
        // A typedef over a string engine with bounds 1 and 250 and both null. DatasetNameEngine
        // uses the same form with 40 and a pattern plus message in place of the two nulls.
        super("DatasetDescription",
                new StringTypeEngine(ExchangeModelType.IEM, 1, 250, false, true, null, null));
    }
}
