package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelEnum;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.List;

/**
 * Attributes typed by a type parameter: each value is handled by the engine of its runtime type,
 * a model class, a model enum, a list, a String or a Boolean; any other value is compared with
 * equals and shared.
 */
public class DynamicTypeEngine extends TypeEngine {
    private static final TypeEngine CLASSES = new ClassTypeEngine<Object>(null);
    private static final TypeEngine ENUMS = new EnumTypeEngine(null);
    private static final TypeEngine LISTS = new ListTypeEngine(null, null, false, false, false, false, new DynamicTypeEngine());
    private static final TypeEngine BOOLEANS = new BooleanTypeEngine();
    private static final TypeEngine OTHERS = new FreeTypeEngine(Object.class);

    private static TypeEngine engineFor(final Object value) {
        return value instanceof ComplexModelObject ? CLASSES
                : value instanceof ModelEnum ? ENUMS
                : value instanceof List ? LISTS
                : value instanceof String ? StringTypeEngine.instance
                : value instanceof Boolean ? BOOLEANS
                : OTHERS;
    }

    public ValidationError validate(final Object value, final ValidateContext context, final NMVersion version) {
        return engineFor(value).validate(value, context, version);
    }

    public boolean deepEquals(final Object left, final Object right, final EqualsContext context) {
        TypeEngine engine = engineFor(left);
        return engine == engineFor(right) && engine.deepEquals(left, right, context);
    }

    public Object deepCopy(final Object value, final CopyContext context) {
        return engineFor(value).deepCopy(value, context);
    }

    /**
     * A model object's own delta against any other value; values of two other kinds give both values.
     */
    public TypeDelta delta(final Object left, final Object right, final DeltaContext context) {
        TypeEngine engine = engineFor(left != null ? left : right);
        if (left != null && right != null && engine != engineFor(right) && !(left instanceof ModelObject && right instanceof ModelObject)) {
            engine = OTHERS;
        }
        return engine.delta(left, right, context);
    }
}
