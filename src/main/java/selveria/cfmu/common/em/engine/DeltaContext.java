package selveria.cfmu.common.em.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * One delta run: the pairs compared so far with their deltas, so a pair reached again is not
 * compared again and cycles end, and the policies that limit which attributes are compared.
 */
public class DeltaContext {
    private final Map<IdentityPair<?>, Object> visited = new HashMap<IdentityPair<?>, Object>();
    private final Map<String, ClassDeltaPolicy<?>> policies = new HashMap<String, ClassDeltaPolicy<?>>();

    public DeltaContext(final ExchangeModelType modelType) {
    }

    public boolean wasVisited(final IdentityPair<?> pair) {
        return visited.containsKey(pair);
    }

    public void setVisited(final IdentityPair<?> pair) {
        visited.putIfAbsent(pair, null);
    }

    /**
     * The stored delta, null until one is stored.
     */
    public Object getVisitedDetails(final IdentityPair<?> pair) {
        return visited.get(pair);
    }

    public void setVisitedDetails(final IdentityPair<?> pair, final Object details) {
        visited.put(pair, details);
    }

    /**
     * From now on only the attributes the policy names are compared for the class with this type id.
     */
    public void setPolicy(final String typeId, final ClassDeltaPolicy<?> policy) {
        policies.put(typeId, policy);
    }

    /**
     * The policy for the class with this type id, or null to compare all its attributes.
     */
    public ClassDeltaPolicy<?> getPolicy(final String typeId) {
        return policies.get(typeId);
    }
}
