package selveria.cfmu.common.em.engine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes of one class that a delta compares, keyed by the constants of the class's
 * Attributes enum, each with the algorithm to compare it with. Hand it to DeltaContext.setPolicy
 * under the type id of the class that declares the attributes.
 */
public class ClassDeltaPolicy<A> {
    private final Map<A, TypeDeltaAlgorithm> attributes = new LinkedHashMap<A, TypeDeltaAlgorithm>();

    /**
     * Names an attribute to compare; a null algorithm means the default.
     */
    public ClassDeltaPolicy<A> add(final A attribute, final TypeDeltaAlgorithm algorithm) {
        attributes.put(attribute, algorithm);
        return this;
    }

    public boolean containsAttribute(final A attribute) {
        return attributes.containsKey(attribute);
    }

    public TypeDeltaAlgorithm getTypeDeltaAlgorithm(final A attribute) {
        return attributes.get(attribute);
    }
}
