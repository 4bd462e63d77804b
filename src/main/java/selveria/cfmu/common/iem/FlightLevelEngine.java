package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ShortTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * Short type engine (0-1000) class associated with flight levels
 */
public final class FlightLevelEngine extends TypedefEngine
{
   /**
    * Cache the singleton instance
    */
   public static final FlightLevelEngine instance = new FlightLevelEngine();

   private FlightLevelEngine()
   {
      // The bounds are cast to short so this call matches the short-typed constructor. The range 0
      // to 1000 fits well within a short.
      super("FlightLevel", new ShortTypeEngine((short) 0, (short) 1000, false, false));
   }
}
