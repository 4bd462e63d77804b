package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.em.ModelEnum;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.iem.delta.EnumTypeDelta;
import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

/**
 * Attributes that hold a model enum constant, checked, compared and diffed through the constant.
 */
public class EnumTypeEngine extends TypeEngine {
    /**
     * @param engine the engine of the declared enum
     */
    public EnumTypeEngine(final EnumEngine engine) {
    }

    public ValidationError validate(final Object value, final ValidateContext context, final NMVersion version) {
        return ((ModelEnum) value).validate(context, version);
    }

    public boolean deepEquals(final Object left, final Object right, final EqualsContext context) {
        return left == right;
    }

    /**
     * The left constant's own delta; where only the right one is present, a null delta from TRUE
     * to FALSE with the constant names.
     */
    public TypeDelta delta(final Object left, final Object right, final DeltaContext context) {
        if (left != null) {
            return ((ModelEnum) left).delta((ModelObject) right, context);
        }
        EnumTypeDelta delta = new EnumTypeDelta();
        delta.setNullDelta(ClassTypeEngine.nullDelta());
        delta.setValueDelta(StringTypeEngine.instance.delta(null, right.toString(), context));
        return delta;
    }
}
