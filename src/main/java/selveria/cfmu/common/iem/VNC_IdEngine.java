/*
 * Registers the VNC_Id typedef as an IEM string engine whose pattern accepts 1 to 12 letters,
 * digits or underscores, with null numeric arguments and both flags false.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class VNC_IdEngine extends TypedefEngine {

    public static final VNC_IdEngine instance
        = new VNC_IdEngine();

    private VNC_IdEngine() {
        super("VNC_Id",
              new StringTypeEngine(ExchangeModelType.IEM,
                                   null,
                                   null,
                                   false,
                                   false,
                                   "[a-zA-Z0-9_]{1,12}",
                                   null));
    }
}
