package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelClass;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.Versioned;
import selveria.cfmu.common.em.engine.AttributeEngine;
import selveria.cfmu.common.em.engine.ClassDeltaPolicy;
import selveria.cfmu.common.em.engine.ClassEngine;
import selveria.cfmu.common.em.engine.ClassTypeEngine;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.DynamicTypeEngine;
import selveria.cfmu.common.em.engine.EngineException;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.ListTypeEngine;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypeDeltaAlgorithm;
import selveria.cfmu.common.em.engine.TypeEngine;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.validation.AttributePresence;
import selveria.cfmu.common.iem.validation.AttributeValidationError;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.common.iem.validation.DomainError;
import selveria.cfmu.common.iem.validation.ValidationContext;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * This class represents a Result<S,T>.
 *
 * @CHECKSTYLE-JAVADOC:Disabled
 */
public abstract class Result<S, T>
        implements ModelClass {

    /**
     * Serial ID version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The type identifier of this class.
     */
    public static final String TYPE_ID = "common_Result";

    /**
     * Names of the concrete result types. discriminator() maps an object to one of these by the
     * string its typeId(Result.class) returns, so each constant must match a subclass TYPE_ID
     * exactly.
     */
    public enum Discriminator {
        common_ActionResult,
        common_UpdateResult,
        common_QueryResult,
        common_CreateResult,
        common_DeleteResult,
        common_RetrieveResult
    }

    /**
     * Precondition: value is non-null and its typeId(Result.class) is one of the Discriminator
     * names, or Enum.valueOf throws IllegalArgumentException. Result itself answers common_Result,
     * which is not listed, so only subclasses that override typeId(Class) can be mapped.
     */
    public static Discriminator discriminator(final Result value) {
        return Discriminator.valueOf(value.typeId(Result.class));
    }

    /*
     * Attributes.
     */

    /**
     * Attribute <code>status</code>.
     */
    private S _status;

    /**
     * Attribute <code>result</code>.
     */
    private T _result;

    /**
     * Attribute <code>domainError</code>.
     */
    private String _domainError;

    /**
     * Attribute <code>domainInputValidationErrors</code>.
     */
    private List<DomainError> _domainInputValidationErrors;

    /**
     * Attribute <code>domainWarnings</code>.
     */
    private List<DomainError> _domainWarnings;

    /*
     * Getters/Setters.
     */

    public String typeId() {
        return TYPE_ID;
    }

    /**
     * The delta identity is the object itself, so it goes by reference, not by attribute values.
     */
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
        // This ignores the invoker and calls typeId(), so a subclass that overrides typeId()
        // answers its own identifier here too.
        return typeId();
    }

    /**
     * Sets the value for <code>status</code>
     *
     * @param status the new value.
     */
    public void setStatus(final S status) {
        _status = status;
    }

    /**
     * Returns the value of <code>status</code>.
     *
     * @return the value.
     */
    public S getStatus() {
        return _status;
    }

    /**
     * Sets the value for <code>result</code>
     *
     * @param result the new value.
     */
    public void setResult(final T result) {
        _result = result;
    }

    /**
     * Returns the value of <code>result</code>.
     *
     * @return the value.
     */
    public T getResult() {
        return _result;
    }

    /**
     * Sets the value for <code>domainError</code>
     *
     * @param domainError the domainError
     */
    public void setDomainError(final String domainError) {
        _domainError = domainError;
    }

    /**
     * Returns the value of <code>domainError</code>.
     *
     * @return the domainError.
     */
    public String getDomainError() {
        return _domainError;
    }

    /**
     * Sets the value for <code>domainInputValidationErrors</code>
     *
     * @param domainInputValidationErrors the domainInputValidationErrors
     */
    public void setDomainInputValidationErrors(final List<DomainError> domainInputValidationErrors) {
        _domainInputValidationErrors = domainInputValidationErrors;
    }

    /**
     * Returns the value of <code>domainInputValidationErrors</code>.
     *
     * @return the domainInputValidationErrors.
     */
    public List<DomainError> getDomainInputValidationErrors() {
        return _domainInputValidationErrors;
    }

    /**
     * Sets the value for <code>domainWarnings</code>
     *
     * @param domainWarnings the domainWarnings
     */
    public void setDomainWarnings(final List<DomainError> domainWarnings) {
        _domainWarnings = domainWarnings;
    }

    /**
     * Returns the value of <code>domainWarnings</code>.
     *
     * @return the domainWarnings.
     */
    public List<DomainError> getDomainWarnings() {
        return _domainWarnings;
    }

    /*
     * Equality (identities and secondary).
     */

    /**
     * Returns a hash code value.
     */
    public int hashCode() {
        // Only status and result feed the hash; the three domain attributes do not. The result
        // hash is shifted left by 4 bits, which multiplies it by 16 and wraps on int overflow. For
        // example, a status hash of 3 and a result hash of 2 give 3 + (2 << 4) = 35. A null
        // attribute contributes 0.
        int code = 0;

        int shift = 0;
        code += ((_status != null ? _status.hashCode() : 0) << shift);
        shift += 4;
        code += ((_result != null ? _result.hashCode() : 0) << shift);
        shift += 4;

        return code;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param o the reference object with which to compare.
     * @return <code>true</code> if this object is the same as the
     * <code>obj</code> argument; <code>false</code> otherwise.
     * @see #hashCode()
     */
    public final boolean equals(final Object o) {
        // Anything that is not a ComplexModelObject, null included, is unequal. Otherwise equality
        // is the attribute-by-attribute deepEquals in the IEM exchange model, so an override of
        // deepEquals also changes this final equals.
        if (o instanceof ComplexModelObject) {
            return deepEquals((ComplexModelObject) o, new EqualsContext(ExchangeModelType.IEM));
        } else {
            return false;
        }
    }

    /*
     * Currently deployed model version.
     */

    /**
     * The current model version (24.0).
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    /*
     * Validation.
     */

    /**
     * Performs validation (to visible recursivity depth) of the object's modeled elements
     * (attributes, etc.) against the modeled data types (and, possibly, against
     * contextual and more general integrity rules) and returns validation error(s) found,
     * or <code>null</code> in case of no error.
     *
     * @param role the role of this object in terms of intent of exchange-modeled data.
     * @return the corresponding validation errors if validation fails, <code>null</code>
     * if validation succeeds.
     */
    public final ClassTypeValidationError validate(final String role) {
        return validate(role, CURRENT_VERSION);
    }

    /**
     * Performs validation (to visible recursivity depth) of the object's modeled elements
     * (attributes, etc.) against the modeled data types (and, possibly, against
     * contextual and more general integrity rules) and returns validation error(s) found,
     * or <code>null</code> in case of no error.
     *
     * @param role       the role of this object in terms of intent of exchange-modeled data.
     * @param nmVersion the standardized model version against which validation is to be performed.
     * @return the corresponding validation errors if validation fails, <code>null</code>
     * if validation succeeds.
     */
    public final ClassTypeValidationError validate(final String role, final NMVersion nmVersion) {
        return validate(new ValidateContext(ExchangeModelType.IEM,
                ValidationContext.DEFAULT, role), nmVersion);
    }

    /**
     * Performs validation (to visible recursivity depth) of the object's modeled elements
     * (attributes, etc.) against the modeled data types (and, possibly, against
     * contextual and more general integrity rules) and returns validation error(s) found,
     * or <code>null</code> in case of no error.
     *
     * @param context the context of execution.
     * @return the corresponding validation errors if validation fails, <code>null</code>
     * if validation succeeds.
     */
    public ClassTypeValidationError validate(final ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }

    /**
     * Performs validation (to visible recursivity depth) of the object's modeled elements
     * (attributes, etc.) against the modeled data types (and, possibly, against
     * contextual and more general integrity rules) and returns validation error(s) found,
     * or <code>null</code> in case of no error.
     *
     * @param context   the context of execution.
     * @param nmVersion the standardized model version against which validation is to be performed.
     * @return the corresponding validation errors if validation fails, <code>null</code>
     * if validation succeeds.
     */
    public abstract ClassTypeValidationError validate(final ValidateContext context, final NMVersion nmVersion);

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
    public final ClassTypeDelta delta(final ModelObject o) {
        // Each call uses a fresh IEM delta context, so no visited pairs are shared between calls.
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    /*
     * Equality (specific).
     */

    /**
     * Performs a specific equality comparison between two object.
     *
     * @CHECKSTYLE-JAVADOC:Ignore
     */
    public boolean deepEquals(final ComplexModelObject o, final EqualsContext context) {
        boolean equals = this == o; // short-circuit test to avoid looping reference

        if (!equals) {
            // Any Result subclass passes this test; the check on the concrete class is left to
            // subclasses. The comparison stops at the first differing attribute, in the order
            // status, result, domainError, domainInputValidationErrors, domainWarnings.
            if (o instanceof Result) {
                final Result that = (Result) o;
                equals = Engine.instance._status.deepEquals(_status, that._status, context)
                        && Engine.instance._result.deepEquals(_result, that._result, context)
                        && Engine.instance._domainError.deepEquals(_domainError, that._domainError, context)
                        && Engine.instance._domainInputValidationErrors.deepEquals(_domainInputValidationErrors,
                        that._domainInputValidationErrors, context)
                        && Engine.instance._domainWarnings.deepEquals(_domainWarnings, that._domainWarnings, context);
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
     * @param context the context of execution.
     * @param nmVersion the standardized model version against which validation is to be performed.
     * @return the validation errors.
     */
    protected ClassTypeValidationError validateClass(final ValidateContext context, final NMVersion nmVersion) {
        ClassTypeValidationError error = null;

        // isSupportedBy is always true here but may be overridden. An unsupported version is
        // recorded in its format(3) form, and attribute validation still runs afterwards.
        if (!isSupportedBy(nmVersion)) {
            error = new ClassTypeValidationError();
            error.setUnsupportedVersion(nmVersion.format(3));
        }

        final List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, nmVersion);

        //
        // No need to validate at class level, as the surrounding classes do so based on
        // invariants and constraints
        //

        String[] emElementErrorsStr = null;
        // Both stay null, so no class-level errors are reported at this level.
        Map<String, List<ValidationError>> validationErrorsStr = null;

        return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
    }

    /**
     * Performs a shallow validation of this <code>ModelObject</code>,
     * (to visible recursivity depth) checking this object's attributes
     * validity and returning proper validation errors.
     *
     * @param context the context of execution.
     * @param nmVersion the standardized model version against which validation is to be performed.
     * @return the validation errors.
     */
    private List<AttributeValidationError> validateAttributes(final ValidateContext context, final NMVersion nmVersion) {
        List<AttributeValidationError> errors = null;

        // errors starts as null and each call to AttributeEngine.add returns the list to keep.
        // Every attribute is validated, even after an earlier one has failed.
        errors = AttributeEngine.add(errors, Engine.instance._status.validate(_status, context, nmVersion));
        errors = AttributeEngine.add(errors, Engine.instance._result.validate(_result, context, nmVersion));
        errors = AttributeEngine.add(errors, Engine.instance._domainError.validate(_domainError, context, nmVersion));
        errors = AttributeEngine.add(errors,
                Engine.instance._domainInputValidationErrors.validate(_domainInputValidationErrors, context, nmVersion));
        errors = AttributeEngine.add(errors,
                Engine.instance._domainWarnings.validate(_domainWarnings, context, nmVersion));

        return errors;
    }

    /*
     * Copying (specific).
     */

    /**
     * Fills all attributes of a newly created object with the corresponding
     * attributes from this instance.
     *
     * @param copy the destination object.
     */
    protected void deepCopyAttributes(final Result copy, final CopyContext context) {
        // copy is a raw Result, so status and result are erased to Object and need no cast, while
        // the String and List fields do. Each value goes through its own attribute engine with the
        // caller's copy context.
        copy._status = Engine.instance._status.deepCopy(_status, context);
        copy._result = Engine.instance._result.deepCopy(_result, context);
        copy._domainError = (String) Engine.instance._domainError.deepCopy(_domainError, context);
        copy._domainInputValidationErrors = (List) Engine.instance._domainInputValidationErrors.deepCopy(_domainInputValidationErrors, context);
        copy._domainWarnings = (List) Engine.instance._domainWarnings.deepCopy(_domainWarnings, context);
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
    protected List<AttributeDelta> deltaAttributes(final Result that, final DeltaContext context) {
        List<AttributeDelta> deltas = null;

        // The policy is looked up under Result's own TYPE_ID, common_Result, not under the
        // subclass identifier. One policy therefore governs the inherited attributes of every
        // Result subclass.
        final ClassDeltaPolicy classPolicy = context.getPolicy(TYPE_ID);

        if (classPolicy == null) {
            // 1. No policy: delta all attributes (available before, after or before and after)

            deltas = AttributeEngine.add(deltas, Engine.instance._status.delta(_status, that._status, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._result.delta(_result, that._result, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._domainError.delta(_domainError, that._domainError, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._domainInputValidationErrors.delta(_domainInputValidationErrors, that._domainInputValidationErrors, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._domainWarnings.delta(_domainWarnings, that._domainWarnings, context));

        } else {
            // 2. Policy: delta the specified attributes available before and/or after

            if (classPolicy.containsAttribute(Attributes.status)) {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.status);
                deltas = AttributeEngine.add(deltas, Engine.instance._status.delta(_status, that._status, algorithm, context));
            }

            if (classPolicy.containsAttribute(Attributes.result)) {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.result);
                deltas = AttributeEngine.add(deltas, Engine.instance._result.delta(_result, that._result, algorithm, context));
            }

            if (classPolicy.containsAttribute(Attributes.domainError)) {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.domainError);
                deltas = AttributeEngine.add(deltas, Engine.instance._domainError.delta(_domainError, that._domainError, algorithm, context));
            }

            if (classPolicy.containsAttribute(Attributes.domainInputValidationErrors)) {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.domainInputValidationErrors);
                deltas = AttributeEngine.add(deltas, Engine.instance._domainInputValidationErrors.delta(_domainInputValidationErrors, that._domainInputValidationErrors, algorithm, context));
            }

            if (classPolicy.containsAttribute(Attributes.domainWarnings)) {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.domainWarnings);
                deltas = AttributeEngine.add(deltas, Engine.instance._domainWarnings.delta(_domainWarnings, that._domainWarnings, algorithm, context));
            }

        }

        return deltas;
    }

    /**
     * These are the keys for the attribute engines and the delta policies. Every attribute is
     * present in every model version.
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
        // Every model version supports this type, so validateClass never reports an unsupported
        // version for Result itself.
        return true;
    }

    /**
     * Holds the engines for Result's five attributes in one shared instance. It is marked abstract
     * and not final because concrete result engines extend it.
     */
    public static class Engine
            extends ClassEngine {

        /**
         * The Engine instance.
         */
        public static final Engine instance = new Engine(Result.class, true, false);

        /**
         * Engine for attribute.
         */
        public AttributeEngine<Attributes> _status;

        /**
         * Engine for attribute.
         */
        public AttributeEngine<Attributes> _result;

        /**
         * Engine for attribute.
         */
        public AttributeEngine<Attributes> _domainError;

        /**
         * Engine for attribute.
         */
        public AttributeEngine<Attributes> _domainInputValidationErrors;

        /**
         * Engine for attribute.
         */
        public AttributeEngine<Attributes> _domainWarnings;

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

            // One set is shared by all five attribute engines and every contextual map is empty.
            // Each attribute therefore uses its default engine in every validation context.
            final HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<>();

            // status and result are typed by the class parameters S and T, so they get a
            // DynamicTypeEngine rather than an engine bound to a fixed type. status is the only
            // attribute built with false as the second AttributeEngine argument.
            final TypeEngine _status_DefaultEngine = new DynamicTypeEngine();
            final Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> _status_ContextualEngines = new HashMap<>();
            final Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> _status_ContextualOptionality = new HashMap<>();
            _status = new AttributeEngine<>(Result.Attributes.status, false, _status_DefaultEngine, _status_ContextualEngines, _status_ContextualOptionality, affectingContexts);


            final TypeEngine _result_DefaultEngine = new DynamicTypeEngine();
            final Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> _result_ContextualEngines = new HashMap<>();
            final Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> _result_ContextualOptionality = new HashMap<>();
            _result = new AttributeEngine<>(Result.Attributes.result, true, _result_DefaultEngine, _result_ContextualEngines, _result_ContextualOptionality, affectingContexts);


            final TypeEngine _domainError_DefaultEngine = new StringTypeEngine(ExchangeModelType.IEM, null, null, false, false, null, null);
            final Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> _domainError_ContextualEngines = new HashMap<>();
            final Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> _domainError_ContextualOptionality = new HashMap<>();
            _domainError = new AttributeEngine<>(Result.Attributes.domainError, true, _domainError_DefaultEngine, _domainError_ContextualEngines, _domainError_ContextualOptionality, affectingContexts);


            // Both error lists hold DomainError elements, each handled by the shared DomainError
            // engine.
            final TypeEngine _domainInputValidationErrors_DefaultEngine = new ListTypeEngine(null, null, false, false, false, false,
                    new ClassTypeEngine(DomainError.Engine.instance));
            final Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> _domainInputValidationErrors_ContextualEngines = new HashMap<>();
            final Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> _domainInputValidationErrors_ContextualOptionality = new HashMap<>();
            _domainInputValidationErrors = new AttributeEngine<>(Result.Attributes.domainInputValidationErrors, true, _domainInputValidationErrors_DefaultEngine, _domainInputValidationErrors_ContextualEngines,
                    _domainInputValidationErrors_ContextualOptionality, affectingContexts);


            final TypeEngine _domainWarnings_DefaultEngine = new ListTypeEngine(null, null, false, false, false, false,
                    new ClassTypeEngine(DomainError.Engine.instance));
            final Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> _domainWarnings_ContextualEngines = new HashMap<>();
            final Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> _domainWarnings_ContextualOptionality = new HashMap<>();
            _domainWarnings = new AttributeEngine<>(Result.Attributes.domainWarnings, true, _domainWarnings_DefaultEngine, _domainWarnings_ContextualEngines,
                    _domainWarnings_ContextualOptionality, affectingContexts);

        }

        @Override
        public Result create() {
            // Result is abstract, so instances must come from a subclass engine such as
            // RetrieveResult.Engine.
            throw new EngineException("Cannot instantiate abstract class \\'selveria.cfmu.common.iem.Result\\'");
        }

    }

}
