/*
 * Provides the singleton typedef engine for AirNavigationUnitId, backed by an IEM string engine
 * whose length bounds are 1 and 12.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * Typedef engine for air navigation unit identifiers of 1 to 12 characters.
 */
public final class AirNavigationUnitIdEngine extends TypedefEngine {
    public static final AirNavigationUnitIdEngine instance = new AirNavigationUnitIdEngine();

    private AirNavigationUnitIdEngine() {
        super("AirNavigationUnitId", new StringTypeEngine(ExchangeModelType.IEM, 1, 12, false, true, null, null));
    }
}
