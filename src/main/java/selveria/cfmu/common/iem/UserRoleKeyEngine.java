/*
 * Registers the UserRoleKey typedef as an IEM string engine. Its pattern takes a letter followed
 * by up to 59 letters, digits or underscores, so 1 to 60 characters, matching the 1 and 60 passed
 * beside it.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class UserRoleKeyEngine extends TypedefEngine {

    public static final UserRoleKeyEngine instance
        = new UserRoleKeyEngine();

    private UserRoleKeyEngine() {
        super("UserRoleKey",
              new StringTypeEngine(ExchangeModelType.IEM,
                                   1,
                                   60,
                                   false,
                                   true,
                                   "[a-zA-Z][a-zA-Z0-9_]{0,59}",
                                   null));
    }
}
