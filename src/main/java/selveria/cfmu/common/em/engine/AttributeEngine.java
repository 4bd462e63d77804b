package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.em.Versioned;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.common.iem.validation.AttributePresence;
import selveria.cfmu.common.iem.validation.AttributeValidationError;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rules of one attribute of a class: whether it may be absent, its type engine, and for the
 * validation contexts that affect the class, the engine and presence that replace them there.
 * A primitive comes with its null flag, and an unset primitive counts as an absent value whatever
 * its field holds. An absent value never reaches the type engine.
 */
public class AttributeEngine<A extends Versioned> {
    private final A attribute;
    private final boolean optional;
    private final TypeEngine defaultEngine;
    private final Map<ValidationContext, TypeEngine> contextualEngines;
    private final Map<ValidationContext, AttributePresence> contextualOptionality;
    private final Set<ValidationContext> affectingContexts;

    /**
     * @param attribute the attribute's constant, which names it
     * @param optional true if the attribute may be absent, false if it is mandatory
     */
    public AttributeEngine(final A attribute, final boolean optional, final TypeEngine defaultEngine,
                           final Map<ValidationContext, TypeEngine> contextualEngines,
                           final Map<ValidationContext, AttributePresence> contextualOptionality,
                           final Set<ValidationContext> affectingContexts) {
        this.attribute = attribute;
        this.optional = optional;
        this.defaultEngine = defaultEngine;
        this.contextualEngines = contextualEngines;
        this.contextualOptionality = contextualOptionality;
        this.affectingContexts = affectingContexts;
    }

    /**
     * What is wrong with the attribute's value, or null.
     */
    public AttributeValidationError validate(final Object value, final ValidateContext context, final NMVersion version) {
        ValidationContext validationContext = context.getValidationContext();
        TypeEngine engine = defaultEngine;
        AttributePresence presence = optional ? null : AttributePresence.CANNOT_BE_NULL;
        if (affectingContexts.contains(validationContext)) {
            engine = contextualEngines.getOrDefault(validationContext, defaultEngine);
            presence = contextualOptionality.getOrDefault(validationContext, presence);
        }
        String name = String.valueOf(attribute);
        if (value == null) {
            return presence == AttributePresence.CANNOT_BE_NULL ? new AttributeValidationError(name, "is mandatory but not set", null) : null;
        }
        if (presence == AttributePresence.MUST_BE_NULL) {
            return new AttributeValidationError(name, "must not be set in " + validationContext, null);
        }
        if (!attribute.isSupportedBy(version)) {
            return new AttributeValidationError(name, "is not supported by " + version.format(3), null);
        }
        ValidationError error = engine.validate(value, context, version);
        return error == null ? null : new AttributeValidationError(name, error.toString(), error);
    }

    public AttributeValidationError validate(final Object value, final boolean isNull, final ValidateContext context, final NMVersion version) {
        return validate(isNull ? null : value, context, version);
    }

    public boolean deepEquals(final Object left, final Object right, final EqualsContext context) {
        return left == null || right == null ? left == right : defaultEngine.deepEquals(left, right, context);
    }

    public boolean deepEquals(final Object left, final boolean leftNull, final Object right, final boolean rightNull, final EqualsContext context) {
        return deepEquals(leftNull ? null : left, rightNull ? null : right, context);
    }

    public Object deepCopy(final Object value, final CopyContext context) {
        return value == null ? null : defaultEngine.deepCopy(value, context);
    }

    /**
     * The delta from left (this object's value) to right (the other's), or null where they do
     * not differ. Unset primitives come as null.
     */
    public AttributeDelta delta(final Object left, final Object right, final DeltaContext context) {
        TypeDelta delta = left == null && right == null ? null : defaultEngine.delta(left, right, context);
        return delta == null ? null : new AttributeDelta(String.valueOf(attribute), delta);
    }

    /**
     * DEFAULT is the only algorithm, and a null algorithm means it too.
     */
    public AttributeDelta delta(final Object left, final Object right, final TypeDeltaAlgorithm algorithm, final DeltaContext context) {
        return delta(left, right, context);
    }

    /**
     * Appends a non-null item, making the list on the first one; returns the list to keep.
     */
    public static <T> List<T> add(List<T> list, final T item) {
        if (item != null) {
            if (list == null) {
                list = new ArrayList<T>();
            }
            list.add(item);
        }
        return list;
    }
}
