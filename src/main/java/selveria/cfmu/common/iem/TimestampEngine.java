package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.LongTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * TimestampEngine is the typedef engine of the Timestamp type, backed by a
 * long.
 *
 */
public final class TimestampEngine extends TypedefEngine {

	/**
	 * This is the single shared engine; the private constructor means no other instance exists.
	 */
	public static final TimestampEngine instance = new TimestampEngine();

	private TimestampEngine() {
		super("Timestamp", new LongTypeEngine(0L, null, false, false));
	}
}
