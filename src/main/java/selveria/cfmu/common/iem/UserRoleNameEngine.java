/*
 * Registers the UserRoleName typedef as an IEM string engine built with the numeric arguments 1
 * and 100 and no pattern; UserRole's name attribute goes through its single instance.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class UserRoleNameEngine extends TypedefEngine {

    public static final UserRoleNameEngine instance
        = new UserRoleNameEngine();

    private UserRoleNameEngine() {
        super("UserRoleName",
              new StringTypeEngine(ExchangeModelType.IEM,
                                   1,
                                   100,
                                   false,
                                   true,
                                   null,
                                   null));
    }
}
