/*
 * Registers the WeightKg typedef over a LongTypeEngine built with 0L, a null and two false flags,
 * exposed as one shared instance.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.LongTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class WeightKgEngine extends TypedefEngine {

    public static final WeightKgEngine instance
        = new WeightKgEngine();

    private WeightKgEngine() {
        super("WeightKg",
              new LongTypeEngine(0L,
                                   null,
                                   false,
                                   false));
    }
}
