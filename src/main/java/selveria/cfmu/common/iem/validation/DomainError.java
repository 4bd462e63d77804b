/*
 * A model class with no attributes, so each of its operations has a fixed answer. Any two
 * instances are equal, validation finds nothing, a copy is a new instance, and a delta reports
 * only a null or differently typed other side. The shorter overloads fill in an IEM context and
 * the current version, then call the full forms. The nested engine creates instances for the class
 * engine.
 */
package selveria.cfmu.common.iem.validation;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelClass;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.engine.ClassEngine;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.cua.NMVersion;

/**
 * An error a domain reports in a Result. It has no attributes, so any two are equal and never differ.
 */
public final class DomainError implements ModelClass {
    private static final long serialVersionUID = 1L;

    public static final String TYPE_ID = "validation_DomainError";

    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    public String typeId() {
        return TYPE_ID;
    }

    public String typeId(final Class<?> invokerClass) {
        return TYPE_ID;
    }

    public Object deltaId() {
        return this;
    }

    public boolean isSupportedBy(final NMVersion version) {
        return true;
    }

    /**
     * A constant hash keeps hashCode consistent with equals, since every two DomainError instances
     * are equal.
     */
    public int hashCode() {
        return 0;
    }

    public boolean equals(final Object o) {
        // Equality goes through deepEquals, so only a DomainError compares equal. Any other
        // object, null included, fails the instanceof check.
        return o instanceof ComplexModelObject && deepEquals((ComplexModelObject) o, new EqualsContext(ExchangeModelType.IEM));
    }

    public boolean deepEquals(final ComplexModelObject o, final EqualsContext context) {
        return o instanceof DomainError;
    }

    public ClassTypeValidationError validate(final String role) {
        return validate(role, CURRENT_VERSION);
    }

    public ClassTypeValidationError validate(final String role, final NMVersion version) {
        // Validates in the DEFAULT mode, so no ADD_FILE rules apply.
        return validate(new ValidateContext(ExchangeModelType.IEM, ValidationContext.DEFAULT, role), version);
    }

    public ClassTypeValidationError validate(final ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }

    /**
     * Nothing can be wrong with an object that has no attributes.
     */
    public ClassTypeValidationError validate(final ValidateContext context, final NMVersion version) {
        return null;
    }

    public DomainError copy() {
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    public DomainError deepCopy(final CopyContext context) {
        return new DomainError();
    }

    public ClassTypeDelta delta(final ModelObject o) {
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    /**
     * A null other side gives a null delta and another type a type id delta; otherwise nothing differs.
     */
    public ClassTypeDelta delta(final ModelObject o, final DeltaContext context) {
        // Stays null when the other side is another DomainError, since nothing else can differ.
        ClassTypeDelta delta = null;
        if (o == null) {
            delta = new ClassTypeDelta();
            BooleanTypeDelta nullDelta = new BooleanTypeDelta();
            // Left is this side, which is never null, and right is the missing other side, giving
            // false -> true.
            nullDelta.setLeft(Boolean.FALSE);
            nullDelta.setRight(Boolean.TRUE);
            delta.setNullDelta(nullDelta);
        } else if (!TYPE_ID.equals(o.typeId())) {
            // For example, an other side with type id X gives a delta that prints as "typeId:
            // validation_DomainError -> X".
            delta = new ClassTypeDelta();
            StringTypeDelta typeIdDelta = new StringTypeDelta();
            typeIdDelta.setLeft(TYPE_ID);
            typeIdDelta.setRight(o.typeId());
            delta.setTypeIdDelta(typeIdDelta);
        }
        return delta;
    }

    public static final class Engine extends ClassEngine {
        public static final Engine instance = new Engine();

        private Engine() {
            super(DomainError.class, false, true);
        }

        public DomainError create() {
            return new DomainError();
        }
    }
}
