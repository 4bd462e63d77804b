package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * Typedef "RelativePath": the path of a file relative to its store.
 *
 * Type class: String
 */
public final class RelativePathEngine extends TypedefEngine
{
    public static final RelativePathEngine instance = new RelativePathEngine();

    private RelativePathEngine()
    {
        super("RelativePath", new StringTypeEngine(ExchangeModelType.IEM, null, null, false, false, null, null));
    }
}
