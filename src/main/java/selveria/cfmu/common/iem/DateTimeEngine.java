/*
 * Provides a single shared "DateTime" typedef engine over a long type. The private constructor
 * makes instance the only object.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.LongTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class DateTimeEngine extends TypedefEngine {
    public static final DateTimeEngine instance = new DateTimeEngine();

    @SuppressWarnings("deprecation")
    private DateTimeEngine() {
        super("DateTime", new LongTypeEngine(0, null, false, false));
    }
}
