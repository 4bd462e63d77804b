/*
 * Provides the singleton BackendId typedef engine, using an IEM string engine with bounds 1 and 40
 * and the pattern [A-Z0-9]*. That pattern admits only uppercase ASCII letters and digits.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * An identifier for a backend.
 */
public final class BackendIdEngine extends TypedefEngine {
    public static final BackendIdEngine instance = new BackendIdEngine();

    private BackendIdEngine() {
        super("BackendId", new StringTypeEngine(ExchangeModelType.IEM, 1, 40, false, true, "[A-Z0-9]*", null));
    }
}
