/*
 * Exposes one shared typedef engine, named "Time", built on an int type engine.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.IntTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class TimeEngine extends TypedefEngine {

    public static final TimeEngine instance = new TimeEngine();

    private TimeEngine() {
        // The second argument is 24*60*60*1000 = 86,400,000, the number of milliseconds in one
        // day.
        super("Time", new IntTypeEngine(0, 24 * 60 * 60 * 1000, false, false));
    }
}
