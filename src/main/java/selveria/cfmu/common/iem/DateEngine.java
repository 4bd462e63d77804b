/*
 * Defines the "Date" typedef as one shared engine built on a LongTypeEngine.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.LongTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class DateEngine extends TypedefEngine {
	
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final DateEngine instance = new DateEngine();
	
	// ////////////////////////////////
	
	/** Constructor. */
	private DateEngine() {
		super("Date", new LongTypeEngine(0L, null, false, false));
	}

}
