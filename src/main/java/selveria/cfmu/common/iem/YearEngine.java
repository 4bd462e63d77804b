/*
 * Defines the "Year" typedef as a single shared instance over a short-valued engine built with the
 * bounds 1970 and 10000.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ShortTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class YearEngine extends TypedefEngine {
  public static final YearEngine instance = new YearEngine();

  private YearEngine() {
    super("Year", new ShortTypeEngine((short) 1970, (short) 10000, false, false));
  }
}
