/*
 * Registers the UserRoleDescription typedef as an IEM string engine built with the numeric
 * arguments 1 and 1000 and no pattern; its single instance backs UserRole's description attribute.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class UserRoleDescriptionEngine extends TypedefEngine {

    public static final UserRoleDescriptionEngine instance
        = new UserRoleDescriptionEngine();

    private UserRoleDescriptionEngine() {
        super("UserRoleDescription",
              new StringTypeEngine(ExchangeModelType.IEM,
                                   1,
                                   1000,
                                   false,
                                   true,
                                   null,
                                   null));
    }
}
