/*
 * Provides the singleton AuthenticatedUserId typedef engine, built on an IEM string engine with
 * bounds 1 and 12.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * User identifier denoting an authenticated user.
 */
public final class AuthenticatedUserIdEngine extends TypedefEngine {
    public static final AuthenticatedUserIdEngine instance = new AuthenticatedUserIdEngine();

    private AuthenticatedUserIdEngine() {
        super("AuthenticatedUserId", new StringTypeEngine(ExchangeModelType.IEM, 1, 12, false, true, null, null));
    }
}
