/*
 * Concrete backend-group model class that adds no attributes of its own to DynamicBackendGroup and
 * fills in the type-specific hooks the framework calls: type id, copy, equality, validation and
 * delta. Each hook builds on the superclass. deepCopy makes a new instance and lets
 * deepCopyAttributes chain upward, deepEquals and validateClass add their checks after the
 * inherited ones, and deltaAttributes returns the inherited attribute differences. Validation and
 * delta keep per-object state in the context passed in, so one context should span one whole
 * traversal. The nested Engine creates instances, and Attributes lists three attribute names, each
 * supported by any version.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.Versioned;
import selveria.cfmu.common.em.engine.ClassTypeEngine;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.validation.AttributeValidationError;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.List;
import java.util.Map;

/**
 * <p>The ATFCMSDynamicBackendGroup abstracts representation of the backend group information.</p>
 *
 */
public class ATFCMSDynamicBackendGroup extends DynamicBackendGroup {
    private static final long serialVersionUID = 1L;

    public static final String TYPE_ID = "common_ATFCMSDynamicBackendGroup";

    @Override
    public String typeId() {
        return TYPE_ID;
    }

    @Override
    public Object deltaId() {
        return this;
    }

    @Override
    public String typeId(Class<?> invokerClass) {
        // Gives TYPE_ID when asked on behalf of this class or its direct superclass, e.g.
        // invokerClass DynamicBackendGroup.class yields "common_ATFCMSDynamicBackendGroup"; any
        // other class is passed to the superclass implementation.
        return invokerClass != ATFCMSDynamicBackendGroup.class
                && invokerClass != ATFCMSDynamicBackendGroup.class.getSuperclass()
                    ? super.typeId(invokerClass) : TYPE_ID;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public ATFCMSDynamicBackendGroup copy() {
        // Each call starts a new IEM copy context, so the copy shares no context state with
        // earlier copies.
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    @Override
    public boolean deepEquals(ComplexModelObject o, EqualsContext context) {
        // The same reference is equal at once. Otherwise the inherited comparison must pass and o
        // must also be this class or a subclass, so a plain DynamicBackendGroup with matching
        // attributes is not equal to this one.
        boolean equals = this == o;
        if (!equals && super.deepEquals(o, context)) {
            if (o instanceof ATFCMSDynamicBackendGroup) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    @SuppressWarnings ({"ObjectEquality"})
    public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // Marking this object visited before validateClass runs means a reference cycle that leads
        // back here takes the cached branch instead of recursing; the result is stored afterwards
        // even when it is null.
        if (context.wasVisited(this)) {
            error = (ClassTypeValidationError) context.getVisitedDetails(this);
        } else {
            context.setVisited(this);
            error = validateClass(context, version);
            context.setVisitedDetails(this, error);
        }
        return error;
    }

    @SuppressWarnings ("ConstantConditions")
    @Override
    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
        // Starts from the superclass error and merges in this level's attribute errors through
        // ClassTypeEngine.add under this type id, with the element and named-error arguments
        // passed as null.
        ClassTypeValidationError error = super.validateClass(context, version);
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;
        error =
            ClassTypeEngine.add (typeId(), error, attributeValidationErrorList, emElementErrorsStr,
                                 validationErrorsStr);
        return error;
    }

    /**
     * No checks are made at this level, so it contributes a null list.
     */
    private static List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
        return null;
    }

    @Override
    public ATFCMSDynamicBackendGroup deepCopy(CopyContext context) {
        // Creating the instance here, not in the superclass, gives the copy this exact run-time
        // class; deepCopyAttributes then fills in the inherited fields.
        ATFCMSDynamicBackendGroup copy = new ATFCMSDynamicBackendGroup();
        deepCopyAttributes(copy, context);
        return copy;
    }

    protected void deepCopyAttributes(ATFCMSDynamicBackendGroup copy, CopyContext context) {
        super.deepCopyAttributes(copy, context);
    }

    @Override
    @SuppressWarnings ({"ObjectEquality", "SynchronizationOnLocalVariableOrMethodParameter"})
    public ClassTypeDelta delta(ModelObject o, DeltaContext context) {
        ClassTypeDelta delta = null;
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
        if (context.wasVisited(identityPair)) {
            delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
        } else {
            context.setVisited(identityPair);
            // A null other side gives a null change, FALSE on this side and TRUE on the other.
            if (o == null) {
                delta = new ClassTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE); // left is an instance of java.lang.Boolean
                nullDelta.setRight(Boolean.TRUE); // right is an instance of java.lang.Boolean
                delta.setNullDelta(nullDelta);
            } else if (!typeId().equals(o.typeId())) {
                delta = new ClassTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId()); // left is an instance of java.lang.String
                typeIdDelta.setRight(o.typeId()); // right is an instance of java.lang.String
                delta.setTypeIdDelta(typeIdDelta);
            } else {
                // The cast follows the equal type ids; when deltaAttributes returns null no delta
                // is built, so the method returns null.
                List<AttributeDelta> attributeDeltaList = deltaAttributes((ATFCMSDynamicBackendGroup)o, context);
                if (attributeDeltaList != null) {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId()); // typeId is an instance of java.lang.String
                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }
            // Only a non-null delta is stored as details, though the pair is marked visited either
            // way.
            if (delta != null) {
                context.setVisitedDetails(identityPair, delta);
            }
        }
        return delta;
    }

    protected List<AttributeDelta> deltaAttributes(ATFCMSDynamicBackendGroup that, DeltaContext context) {
        return super.deltaAttributes(that, context);
    }

    @Override
    public boolean isSupportedBy(NMVersion version) {
        return true;
    }

    /**
     * The Attributes enumeration contains the list of attribute names.
     */
    public enum Attributes implements Versioned {
         /**
          * Attribute names for this class, each reported as supported by any version.
          */
         name,
         maxBuffered,
         maxParallel;

        @Override
        @SuppressWarnings ("OverlyStrongTypeCast")
        public boolean isSupportedBy(NMVersion version) {
            return true;
        }
    }

    public static class Engine extends DynamicBackendGroup.Engine {

        /**
         * Shared engine; the two false flags mark the type as neither abstract nor final, matching
         * the non-final class declaration.
         */
        public static final ATFCMSDynamicBackendGroup.Engine instance =
            new ATFCMSDynamicBackendGroup.Engine (ATFCMSDynamicBackendGroup.class, false, false);

        protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
            super(type, isAbstract, isFinal);
        }

        @Override
        protected void initialise() {
            super.initialise();
        }

        @Override
        public ATFCMSDynamicBackendGroup create() {
            // Returns a new instance made with the no-argument constructor.
            return new ATFCMSDynamicBackendGroup();
        }
    }
}
