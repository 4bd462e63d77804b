package selveria.cfmu.common.em.engine;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * One validation run: its mode, and the objects validated so far with their results, keyed by
 * identity, so an object reached twice is validated once and cycles end.
 */
public class ValidateContext {
    private final ValidationContext validationContext;
    private final Map<Object, Object> visited = new IdentityHashMap<Object, Object>();

    /**
     * The role is what the object is validated for; no engine reads it.
     */
    public ValidateContext(final ExchangeModelType modelType, final ValidationContext validationContext, final String role) {
        this.validationContext = validationContext;
    }

    public ValidateContext(final ValidationContext validationContext, final String role) {
        this(ExchangeModelType.IEM, validationContext, role);
    }

    /**
     * The mode, DEFAULT where none of the model's modes was given.
     */
    public selveria.cfmu.common.iem.validation.ValidationContext getValidationContext() {
        return validationContext instanceof selveria.cfmu.common.iem.validation.ValidationContext
                ? (selveria.cfmu.common.iem.validation.ValidationContext) validationContext
                : selveria.cfmu.common.iem.validation.ValidationContext.DEFAULT;
    }

    public boolean wasVisited(final Object o) {
        return visited.containsKey(o);
    }

    public void setVisited(final Object o) {
        visited.putIfAbsent(o, null);
    }

    /**
     * The stored result, null until one is stored.
     */
    public Object getVisitedDetails(final Object o) {
        return visited.get(o);
    }

    public void setVisitedDetails(final Object o, final Object details) {
        visited.put(o, details);
    }
}
