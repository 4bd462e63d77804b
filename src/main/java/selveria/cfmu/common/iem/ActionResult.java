/*
 * Result specialisation whose status type is ActionStatus and whose payload type T is left open;
 * it adds no attributes beyond those it inherits. It overrides the framework hooks so that each
 * operation keeps this exact type. copy and deepCopy build a new ActionResult for the inherited
 * attribute copy to fill, deepEquals and validateClass extend the inherited checks, and delta
 * compares null, then type id, then inherited attributes. Validation and delta cache per-object
 * results in the context given, so one context should span one traversal. The nested final Engine
 * creates instances for the framework.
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

public final class ActionResult<T> extends Result<ActionStatus, T> {

    private static final long serialVersionUID = 1L;

    public static final String TYPE_ID = "common_ActionResult";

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
        // Gives TYPE_ID when called for ActionResult or its direct superclass Result, e.g.
        // Result.class yields "common_ActionResult"; any other class goes to the superclass
        // implementation.
        return invokerClass != ActionResult.class && invokerClass != ActionResult.class.getSuperclass()
                ? super.typeId(invokerClass) : TYPE_ID;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    @SuppressWarnings ("ReturnOfCollectionOrArrayField")
    public ActionResult<T> copy() {
        // Each call uses a new IEM copy context, so nothing from earlier copies is shared.
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    @Override
    public boolean deepEquals(ComplexModelObject o, EqualsContext context) {
        // Identical references are equal without further checks. Otherwise the inherited
        // comparison must succeed and o must be an ActionResult, whatever its type argument, since
        // generic arguments are erased at run time.
        boolean equals = this == o;
        if (!equals) {
            if (super.deepEquals(o, context)) {
                if (o instanceof ActionResult) {
                    equals = true;
                }
            }
        }
        return equals;
    }

    @Override
    @SuppressWarnings ({"ObjectEquality"})
    public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // A revisited object returns its stored error instead of being validated again. setVisited
        // comes before validateClass, so recursion from validateClass back to this object ends
        // here.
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
        // The inherited error comes first, then this level's attribute errors, which are null
        // here; ClassTypeEngine.add combines them under this type id, with the element and
        // named-error arguments passed as null.
        ClassTypeValidationError error = super.validateClass(context, version);
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;
        error =
            ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr,
                validationErrorsStr);
        return error;
    }

    private static List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
        // No checks are made at this level, so the list is null.
        return null;
    }

    @Override
    public ActionResult<T> deepCopy(CopyContext context) {
        // Building the copy here keeps its run-time class ActionResult; the inherited attribute
        // copy then fills its fields.
        ActionResult<T> copy = new ActionResult<T>();
        deepCopyAttributes(copy, context);
        return copy;
    }

    @SuppressWarnings ("unchecked")
    protected void deepCopyAttributes(ActionResult copy, CopyContext context) {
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
            // A null other side is reported as a null change, FALSE here and TRUE there.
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
                // Equal type ids make the cast to ActionResult hold; a null list from
                // deltaAttributes leaves delta null, so no difference is reported.
                List<AttributeDelta> attributeDeltaList = deltaAttributes((ActionResult)o, context);
                if (attributeDeltaList != null) {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId()); // typeId is an instance of java.lang.String
                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }
            // Details are stored only for a non-null delta, though the pair stays marked visited
            // in both cases.
            if (delta != null) {
                context.setVisitedDetails(identityPair, delta);
            }
        }
        return delta;
    }

    @SuppressWarnings ("unchecked")
    protected List<AttributeDelta> deltaAttributes(ActionResult that, DeltaContext context) {
        // Returns the inherited attribute differences unchanged, as this level adds none.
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
          * Attribute names of the result, each reported as supported by any version.
          */
         status,
         result,
         domainError,
         domainInputValidationErrors,
         domainWarnings;

        @Override
        @SuppressWarnings ("OverlyStrongTypeCast")
        public boolean isSupportedBy(NMVersion version) {
            return true;
        }
    }

    /**
     * The Engine class manages ActionResult instances.
     */
    public static final class Engine extends Result.Engine {

        /**
         * Instance of the ActionResult engine class.
         */
        public static final ActionResult.Engine instance =
            new ActionResult.Engine(ActionResult.class, false, true);

        /**
         * Creates the engine for the given type.
         */
        protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
            // The instance above passes isFinal true, matching the final class declaration.
            super(type, isAbstract, isFinal);
        }

        /**
         * Perform any initialisation required by the Engine.
         */
        @Override
        protected void initialise() {
            super.initialise();
        }

        @Override
        public ActionResult create() {
            // The raw return type means callers receive an ActionResult without a checked payload
            // type.
            return new ActionResult<>();
        }
    }
}
