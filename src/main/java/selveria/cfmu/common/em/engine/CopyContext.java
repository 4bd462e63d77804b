package selveria.cfmu.common.em.engine;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * One copy run: the copy made of each model object so far, so an object reached twice is copied
 * once and stays one shared object in the copy.
 */
public class CopyContext {
    private final Map<Object, Object> copies = new IdentityHashMap<Object, Object>();

    public CopyContext(final ExchangeModelType modelType) {
    }

    Object getCopy(final Object original) {
        return copies.get(original);
    }

    void putCopy(final Object original, final Object copy) {
        copies.put(original, copy);
    }
}
