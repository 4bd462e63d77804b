/*
 * Declares the Altitude typedef engine as a singleton over a LongTypeEngine.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.LongTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class AltitudeEngine extends TypedefEngine {
    public static final AltitudeEngine instance = new AltitudeEngine();

    private AltitudeEngine() {
        super("Altitude", new LongTypeEngine(null, null, false, false));
    }
}
