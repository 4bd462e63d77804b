/*
 * Registers the VirusDBVersion typedef as an IEM string engine built with the numeric arguments 1
 * and 50 and no pattern, through one shared instance.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class VirusDBVersionEngine extends TypedefEngine {

    public static final VirusDBVersionEngine instance
        = new VirusDBVersionEngine();

    private VirusDBVersionEngine() {
        super("VirusDBVersion",
              new StringTypeEngine(ExchangeModelType.IEM,
                                   1,
                                   50,
                                   false,
                                   true,
                                   null,
                                   null));
    }
}
