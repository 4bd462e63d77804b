package selveria.cfmu.common.em;

import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.cua.NMVersion;

/**
 * A model object made of attributes, which can be compared, copied, validated and diffed attribute
 * by attribute.
 */
public interface ComplexModelObject extends ModelObject {
    /**
     * The type id to show an invoker of the given class, for hierarchies that differ between versions.
     */
    String typeId(Class<?> invokerClass);

    boolean deepEquals(ComplexModelObject o, EqualsContext context);

    ComplexModelObject copy();

    /**
     * A copy whose nested model objects are copies too; the context keeps shared objects shared.
     */
    ComplexModelObject deepCopy(CopyContext context);

    ClassTypeValidationError validate(String role);

    ClassTypeValidationError validate(String role, NMVersion version);

    ClassTypeValidationError validate(ValidateContext context);

    ClassTypeValidationError validate(ValidateContext context, NMVersion version);

    ClassTypeDelta delta(ModelObject o);

    ClassTypeDelta delta(ModelObject o, DeltaContext context);
}
