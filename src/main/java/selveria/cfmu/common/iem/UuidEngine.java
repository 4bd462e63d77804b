/*
 * Registers the Uuid typedef as an IEM string engine with null numeric arguments, no pattern, and
 * both flags false, where the UserRole typedefs pass false then true.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class UuidEngine extends TypedefEngine {

    public static final UuidEngine instance
        = new UuidEngine();

    private UuidEngine() {
        super("Uuid",
              new StringTypeEngine(ExchangeModelType.IEM,
                                   null,
                                   null,
                                   false,
                                   false,
                                   null,
                                   null));
    }
}
