package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.LongTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * The duration of a period.
 *
 * <br><em>Typedef description:</em><br>
 * <dl>
 * <dt>Base Type</dt><dd>Long</dd>
 * <dt>Restriction</dt><dd>lower bound 0, no upper bound</dd>
 * </dl>
 *
 */
public final class DurationEngine
        extends TypedefEngine {

    /**
     * Shared engine for the Duration typedef; the constructor is private.
     */
    public static final DurationEngine instance = new DurationEngine();

    private DurationEngine() {
        // The 0L lower bound matches the typedef description; null leaves the upper bound open.
        super("Duration",
              new LongTypeEngine(0L, null, false, false));
    }
}
