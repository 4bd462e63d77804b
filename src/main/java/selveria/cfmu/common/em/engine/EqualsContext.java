package selveria.cfmu.common.em.engine;

import java.util.HashSet;
import java.util.Set;

/**
 * One comparison run: the pairs of model objects compared so far. A pair is compared once; were
 * it unequal, the run would already have ended, so a pair reached again counts as equal, which
 * also ends cycles.
 */
public class EqualsContext {
    private final Set<IdentityPair<?>> visited = new HashSet<IdentityPair<?>>();

    public EqualsContext(final ExchangeModelType modelType) {
    }

    /**
     * True the first time the pair is seen.
     */
    boolean visit(final IdentityPair<?> pair) {
        return visited.add(pair);
    }
}
