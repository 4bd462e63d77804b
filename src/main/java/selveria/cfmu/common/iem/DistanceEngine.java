package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.LongTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * Distance gives a distance between two points
 *
 * <br><em>Typedef description:</em><br>
 * <dl>
 * <dt>Base Type</dt><dd>Long</dd>
 * <dt>Restriction</dt><dd>lower bound 0, no upper bound</dd>
 * </dl>
 *
 */
public final class DistanceEngine
        extends TypedefEngine {

    /**
     * Shared engine for the Distance typedef; the constructor is private.
     */
    public static final DistanceEngine instance = new DistanceEngine();

    private DistanceEngine() {
        // The 0L lower bound matches the typedef description; null leaves the upper bound open.
        super("Distance",
              new LongTypeEngine(0L, null, false, false));
    }
}
