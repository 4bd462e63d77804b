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
 * This class represents a RetrieveResult.
 *
 * @CHECKSTYLE-JAVADOC:Disabled
 */
public final class RetrieveResult<T>
        extends Result<RetrieveStatus, T> {

    /**
     * Serial ID version.
     */
    private static final long serialVersionUID = 1L;

    public static final String TYPE_ID = "common_RetrieveResult";

    /*
     * Getters/Setters.
     */

    @Override
    public String typeId() {
        return TYPE_ID;
    }

    public Object deltaId() {
        return this;
    }

    /**
     * Return the type of this class for the invoker.
     *
     * @param invokerClass the class of the invoker.
     * @return the type of this class.
     */
    public String typeId(final Class<?> invokerClass) {
        // When asked by this class or by Result, it answers its own identifier, which is how
        // Result.discriminator maps it to common_RetrieveResult. Other invokers reach
        // Result.typeId(Class), which calls the overridden typeId(), so they get the same value.
        return (invokerClass == RetrieveResult.class || invokerClass == RetrieveResult.class.getSuperclass()) ? TYPE_ID : super.typeId(invokerClass);
    }

    /*
     * Equality (identities and secondary).
     */

    /**
     * Returns a hash code value.
     */
    @Override
    public int hashCode() {
        // There are no own attributes, so the hash is Result's, built from status and result only.
        return super.hashCode();
    }

    /**
     * Returns a copy of this object.
     */
    public RetrieveResult<T> copy() {
        // Deep copy with a fresh IEM copy context.
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    /*
     * Equality (specific).
     */

    /**
     * Performs a specific equality comparison between two object.
     *
     * @CHECKSTYLE-JAVADOC:Ignore
     */
    @Override
    public boolean deepEquals(final ComplexModelObject o, final EqualsContext context) {
        boolean equals = this == o; // short-circuit test to avoid looping reference

        if (!equals) {
            // The inherited attributes must match and o must also be a RetrieveResult. Another
            // Result subclass with equal attributes is unequal.
            if (super.deepEquals(o, context)) {
                if (o instanceof RetrieveResult) {
                    equals = true;
                }
            }
        }

        return equals;
    }

    /*
     * Validation (specific).
     */

    /**
     * Performs a shallow validation of this <code>ModelObject</code>,
     * (to visible recursivity depth) checking this object validity
     * against the engines and returning proper validation errors.
     *
     * @param context   the context of execution.
     * @param nmVersion the standardized model version against which validation is to be performed.
     * @return the validation errors.
     * @CHECKSTYLE-JAVADOC:Ignore
     */
    @Override
    public ClassTypeValidationError validate(final ValidateContext context, final NMVersion nmVersion) {
        ClassTypeValidationError error = null;

        // An object already seen in this context returns its recorded error, which may be null,
        // instead of being validated again.
        if (context.wasVisited(this)) {
            error = (ClassTypeValidationError) context.getVisitedDetails(this);

        } else {
            // The object is marked visited before validating, so a reference cycle that leads back
            // here stops at the check above instead of recursing.
            context.setVisited(this);

            error = validateClass(context, nmVersion);

            context.setVisitedDetails(this, error);
        }

        return error;
    }

    /**
     * Performs a shallow validation of this <code>ModelObject</code>,
     * (to visible recursivity depth) checking this object validity
     * against the engines and returning proper validation errors.
     *
     * @param context   the context of execution.
     * @param nmVersion the standardized model version against which validation is to be performed.
     * @return the validation errors.
     */
    protected ClassTypeValidationError validateClass(final ValidateContext context, final NMVersion nmVersion) {
        // Result validates the five inherited attributes. This class adds none, so its own
        // attribute list is always null.
        ClassTypeValidationError error = super.validateClass(context, nmVersion);

        final List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, nmVersion);

        //
        // No need to validate at class level, as the surrounding classes do so based on
        // invariants and constraints
        //

        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;

        return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
    }

    /**
     * Performs a shallow validation of this <code>ModelObject</code>,
     * (to visible recursivity depth) checking this object's attributes
     * validity and returning proper validation errors.
     *
     * @param context   the context of execution.
     * @param nmVersion the standardized model version against which validation is to be performed.
     * @return the validation errors.
     */
    private static List<AttributeValidationError> validateAttributes(final ValidateContext context, final NMVersion nmVersion) {
        return null;
    }

    /*
     * Copying (specific).
     */

    public RetrieveResult<T> deepCopy(final CopyContext context) {
        final RetrieveResult<T> copy = new RetrieveResult<>();

        deepCopyAttributes(copy, context);

        return copy;
    }

    /**
     * Fills all attributes of a newly created object with the corresponding
     * attributes from this instance.
     *
     * @param copy the destination object.
     */
    protected void deepCopyAttributes(final RetrieveResult copy, final CopyContext context) {
        // This overload takes a RetrieveResult, so it does not override Result's method that takes
        // a Result. Both end in the same attribute copy.
        super.deepCopyAttributes(copy, context);
    }

    /*
     * Delta.
     */

    /**
     * Performs a detailed delta of this <code>ModelObject</code> with another <code>ModelObject</code>
     * (to visible recursivity depth) and returns the list of the subordinate delta(s),
     * if any.
     *
     * @param o the object to compare this object with.
     * @return the object deltas.
     */
    public ClassTypeDelta delta(final ModelObject o, final DeltaContext context) {
        ClassTypeDelta delta = null;

        final IdentityPair<ModelObject> identityPair = new IdentityPair<>(this, o);

        // Each (this, o) pair is compared at most once per context; a repeat returns the recorded
        // delta.
        if (context.wasVisited(identityPair)) {
            delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);

        } else {
            context.setVisited(identityPair);

            if (o == null) {
                // Left is false and right is true because this object is present and the other is
                // null.
                delta = new ClassTypeDelta();
                final BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            } else if (!typeId().equals(o.typeId())) {
                delta = new ClassTypeDelta();
                final StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            } else {
                // Equal type identifiers are taken to mean that o is a RetrieveResult, and the
                // cast throws ClassCastException otherwise. A null list means no attribute
                // differs, so the delta stays null.
                final List<AttributeDelta> attributeDeltaList = deltaAttributes((RetrieveResult) o, context);

                if (attributeDeltaList != null) {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());
                    final AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }

            // Only a delta that was found is recorded. A pair with no differences stays marked
            // visited but has no details stored.
            if (delta != null) {
                context.setVisitedDetails(identityPair, delta);
            }
        }

        return delta;
    }

    /*
     * Delta (specific).
     */

    /**
     * Compares the attributes of a couple of objects and return the corresponding deltas.
     *
     * @param that the second object in the comparison.
     * @return the attribute deltas.
     * @CHECKSTYLE-JAVADOC:Ignore
     */
    protected List<AttributeDelta> deltaAttributes(final RetrieveResult that, final DeltaContext context) {
        // There are no own attributes. The delta policy, if any, is the one registered under
        // common_Result.

        return super.deltaAttributes(that, context);
    }


    /**
     * This enum mirrors Result.Attributes, but inherited delta policies are still checked against
     * the Result.Attributes constants.
     */
    public enum Attributes implements Versioned {
        status,
        result,
        domainError,
        domainInputValidationErrors,
        domainWarnings;

        @Override
        public boolean isSupportedBy(final NMVersion nmVersion) {
            return true;
        }
    }

    /**
     * Checks the presence of this data type in the provided model version.
     *
     * @return true if in the provided model version, false otherwise.
     * @CHECKSTYLE-JAVADOC:Ignore
     */
    public boolean isSupportedBy(final NMVersion nmVersion) {
        return true;
    }

    /**
     * A concrete, final engine: create builds a new instance, and initialise adds nothing to
     * Result's attribute engines.
     */
    public static final class Engine
            extends Result.Engine {

        /**
         * The Engine instance.
         */
        public static final Engine instance = new Engine(RetrieveResult.class, false, true);

        /**
         * Constructs a new engine for the specified class.
         *
         * @param type       the class.
         * @param isAbstract true if class is abstract, false otherwise.
         * @param isFinal    true if class has no child.
         */
        protected Engine(final Class<?> type, final boolean isAbstract, final boolean isFinal) {
            super(type, isAbstract, isFinal);
        }

        protected void initialise() {
            super.initialise();

        }

        public RetrieveResult create() {
            return new RetrieveResult();
        }

    }

}
