package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.common.iem.validation.AttributeValidationError;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.List;
import java.util.Map;

/**
 * Attributes that hold model objects. An attribute may hold a subclass of its declared class, so
 * every operation goes through the value's own methods.
 */
public class ClassTypeEngine<T> extends TypeEngine {
    /**
     * @param engine the engine of the declared class, unused, and null while two engines initialise each other
     */
    public ClassTypeEngine(final ClassEngine engine) {
    }

    public ValidationError validate(final Object value, final ValidateContext context, final NMVersion version) {
        return ((ComplexModelObject) value).validate(context, version);
    }

    public boolean deepEquals(final Object left, final Object right, final EqualsContext context) {
        return !context.visit(new IdentityPair<Object>(left, right)) || ((ComplexModelObject) left).deepEquals((ComplexModelObject) right, context);
    }

    /**
     * The copy made of this object earlier in the run, or a new one.
     */
    public Object deepCopy(final Object value, final CopyContext context) {
        Object copy = context.getCopy(value);
        if (copy == null) {
            copy = ((ComplexModelObject) value).deepCopy(context);
            context.putCopy(value, copy);
        }
        return copy;
    }

    /**
     * The left value's own delta; where only the right value is present, a null delta from TRUE to FALSE.
     */
    public TypeDelta delta(final Object left, final Object right, final DeltaContext context) {
        if (left != null) {
            return ((ModelObject) left).delta((ModelObject) right, context);
        }
        ClassTypeDelta delta = new ClassTypeDelta();
        delta.setNullDelta(nullDelta());
        return delta;
    }

    static BooleanTypeDelta nullDelta() {
        return sides(new BooleanTypeDelta(), Boolean.TRUE, Boolean.FALSE);
    }

    /**
     * Merges what a class's validation reported into one error under the type id: into the
     * superclass's error where there is one, so that each subclass level does not nest it again.
     * Null when nothing at all was reported; an empty list or array reports nothing.
     */
    public static ClassTypeValidationError add(final String typeId, ClassTypeValidationError error,
                                               final List<AttributeValidationError> attributeErrors, final String[] elementErrors,
                                               final Map<String, List<ValidationError>> validationErrors) {
        boolean reported = attributeErrors != null && !attributeErrors.isEmpty()
                || elementErrors != null && elementErrors.length > 0
                || validationErrors != null && !validationErrors.isEmpty();
        if (error == null && !reported) {
            return null;
        }
        if (error == null) {
            error = new ClassTypeValidationError();
        }
        error.setTypeId(typeId);
        if (attributeErrors != null) {
            error.addAttributeErrors(attributeErrors);
        }
        if (elementErrors != null) {
            error.addElementErrors(elementErrors);
        }
        if (validationErrors != null) {
            error.addValidationErrors(validationErrors);
        }
        return error;
    }
}
