/*
 * A routing-context model object that holds eleven backend-set values, one per backend kind, and
 * hands copying, equality, validation and delta computation for each value to a per-attribute
 * engine. The nested Engine singleton builds those attribute engines in its initialise method, and
 * every instance method reads them through Engine.instance, so that setup must come before any
 * copy, compare, validate or delta call. Validation and delta both mark visited objects in the
 * supplied context and reuse the stored result, so an object reached twice, or through a cycle, is
 * processed once per context. A process-wide Helper, installed through the static initialise
 * method, adds manual validation errors on top of the per-field checks.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.Versioned;
import selveria.cfmu.common.em.engine.AttributeEngine;
import selveria.cfmu.common.em.engine.ClassDeltaPolicy;
import selveria.cfmu.common.em.engine.ClassTypeEngine;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.EnumTypeEngine;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.em.engine.TypeDeltaAlgorithm;
import selveria.cfmu.common.em.engine.TypeEngine;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.validation.AttributePresence;
import selveria.cfmu.common.iem.validation.AttributeValidationError;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.common.iem.validation.ManualValidationError;
import selveria.cfmu.common.iem.validation.ValidationContext;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class
        BackendSetRoutingContext
        extends
            RoutingContext {

    private static final long serialVersionUID = 1L;
    /**
     * Shared by every instance of the class; while it is null, validateClass adds no manual
     * errors.
     */
    private static Helper helper = null;

    /**
     * Replaces the helper for all instances at once, including ones already created; passing null
     * turns manual validation off for every later validation.
     */
    public static void initialise(Helper helper)
    {
        BackendSetRoutingContext.helper = helper;
    }

    /**
     * Returned by typeId() and also used as the key for the class delta policy lookup in
     * deltaAttributes.
     */
    public static final String TYPE_ID = "common_BackendSetRoutingContext";

    public String typeId() {
        return TYPE_ID;
    }

    /**
     * The object itself serves as its delta id, so two distinct instances with identical contents
     * still have different ids.
     */
    public Object deltaId() {
        return this;
    }

    /**
     * Answers TYPE_ID when asked on behalf of this class or its direct superclass RoutingContext,
     * so a caller working at the RoutingContext level sees this concrete id; any other invoker
     * class falls through to the superclass logic.
     */
    public String typeId(Class<?> invokerClass) {
        return invokerClass == BackendSetRoutingContext.class ||
                invokerClass == BackendSetRoutingContext.class.getSuperclass() ?
                TYPE_ID :
                super.typeId(invokerClass);
    }

    /**
     * Each of the eleven backend-set fields has a plain setter and getter: the setter stores the
     * given reference as is, null included, and the getter hands back that same reference, so the
     * caller and this object share one value.
     */
    private FPPBackendSet _fppInstance;
    public void setFppInstance(FPPBackendSet fppInstance)
    {
        _fppInstance = fppInstance;
    }

    public FPPBackendSet getFppInstance()
    {
        return _fppInstance;
    }

    /**
     * Every field is covered by deepEquals, validateAttributes, deepCopyAttributes and
     * deltaAttributes, and has an engine built in Engine.initialise; a new field must be added to
     * all five places, or those operations will pass over it without any error.
     */
    private SIMEXBackendSet _simexInstance;
    public void setSimexInstance(SIMEXBackendSet simexInstance)
    {
        _simexInstance = simexInstance;
    }

    public SIMEXBackendSet getSimexInstance()
    {
        return _simexInstance;
    }

    /**
     * Fields are handled in this declaration order in every operation, so attribute errors and
     * attribute deltas come out in this order too.
     */
    private ATFCMSBackendSet _atfcmsInstance;
    public void setAtfcmsInstance(ATFCMSBackendSet atfcmsInstance)
    {
        _atfcmsInstance = atfcmsInstance;
    }

    public ATFCMSBackendSet getAtfcmsInstance()
    {
        return _atfcmsInstance;
    }

    private ATFMBackendSet _atfmInstance;
    public void setAtfmInstance(ATFMBackendSet atfmInstance)
    {
        _atfmInstance = atfmInstance;
    }

    public ATFMBackendSet getAtfmInstance()
    {
        return _atfmInstance;
    }

    private ARUBackendSet _aruInstance;
    public void setAruInstance(ARUBackendSet aruInstance)
    {
        _aruInstance = aruInstance;
    }

    public ARUBackendSet getAruInstance()
    {
        return _aruInstance;
    }

    private ENVBackendSet _envInstance;
    public void setEnvInstance(ENVBackendSet envInstance)
    {
        _envInstance = envInstance;
    }

    public ENVBackendSet getEnvInstance()
    {
        return _envInstance;
    }

    private FAASBackendSet _faasInstance;
    public void setFaasInstance(FAASBackendSet faasInstance)
    {
        _faasInstance = faasInstance;
    }

    public FAASBackendSet getFaasInstance()
    {
        return _faasInstance;
    }

    private IFPUVBackendSet _ifpuvInstance;
    public void setIfpuvInstance(IFPUVBackendSet ifpuvInstance)
    {
        _ifpuvInstance = ifpuvInstance;
    }

    public IFPUVBackendSet getIfpuvInstance()
    {
        return _ifpuvInstance;
    }

    private PREDICTBackendSet _predictInstance;
    public void setPredictInstance(PREDICTBackendSet predictInstance)
    {
        _predictInstance = predictInstance;
    }

    public PREDICTBackendSet getPredictInstance()
    {
        return _predictInstance;
    }

    private RCTBackendSet _rctInstance;
    public void setRctInstance(RCTBackendSet rctInstance)
    {
        _rctInstance = rctInstance;
    }

    public RCTBackendSet getRctInstance()
    {
        return _rctInstance;
    }

    private RPLBackendSet _rplInstance;
    public void setRplInstance(RPLBackendSet rplInstance)
    {
        _rplInstance = rplInstance;
    }

    public RPLBackendSet getRplInstance()
    {
        return _rplInstance;
    }

    /**
     * Uses only the superclass hash; none of the eleven backend-set fields influences the result.
     */
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Starts a new copy context tagged with the IEM exchange model, so each call gets its own copy
     * bookkeeping; call deepCopy directly to share one context across several objects.
     */
    public BackendSetRoutingContext copy() {
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    /**
     * Identity returns true at once without consulting the superclass; otherwise the superclass
     * comparison runs first, then the type check, and only then are the fields compared.
     */
    public boolean deepEquals(ComplexModelObject obj, EqualsContext context) {
        boolean equals = (this == obj);
        if (!equals && super.deepEquals(obj, context) && obj instanceof BackendSetRoutingContext) {
            BackendSetRoutingContext that = (BackendSetRoutingContext)obj;
            // The && chain stops at the first field whose engine reports a difference, so later
            // engines are not called; an object that is not a BackendSetRoutingContext leaves
            // equals false.
            equals = Engine.instance._fppInstance.deepEquals(_fppInstance, that._fppInstance, context) &&
                    Engine.instance._simexInstance.deepEquals(_simexInstance, that._simexInstance, context) &&
                    Engine.instance._atfcmsInstance.deepEquals(_atfcmsInstance, that._atfcmsInstance, context) &&
                    Engine.instance._atfmInstance.deepEquals(_atfmInstance, that._atfmInstance, context) &&
                    Engine.instance._aruInstance.deepEquals(_aruInstance, that._aruInstance, context) &&
                    Engine.instance._envInstance.deepEquals(_envInstance, that._envInstance, context) &&
                    Engine.instance._faasInstance.deepEquals(_faasInstance, that._faasInstance, context) &&
                    Engine.instance._ifpuvInstance.deepEquals(_ifpuvInstance, that._ifpuvInstance, context) &&
                    Engine.instance._predictInstance.deepEquals(_predictInstance, that._predictInstance, context) &&
                    Engine.instance._rctInstance.deepEquals(_rctInstance, that._rctInstance, context) &&
                    Engine.instance._rplInstance.deepEquals(_rplInstance, that._rplInstance, context);
        }
        return equals;
    }

    /**
     * When the context has already seen this object it returns the error stored for it, which may
     * be null, instead of validating again.
     */
    public ClassTypeValidationError validate(
            ValidateContext validationContext,
            NMVersion nmVersion) {
        ClassTypeValidationError error = null;
        if (validationContext.wasVisited(this)) {
            error = (ClassTypeValidationError)validationContext.getVisitedDetails(this);
        } else {
            // Marking before validateClass runs means a nested path that leads back to this object
            // takes the first branch instead of recursing without end.
            validationContext.setVisited(this);
            error = validateClass(validationContext, nmVersion);
            // The result is stored even when null, so a later visit reuses it rather than
            // validating again.
            validationContext.setVisitedDetails(this, error);
        }
        return error;
    }

    /**
     * Combines three sources under this type id: the superclass class-level error, the per-field
     * attribute errors, and the names of any manual errors from the helper.
     */
    protected ClassTypeValidationError validateClass(
            ValidateContext validationContext,
            NMVersion nmVersion) {
        ClassTypeValidationError error = super.validateClass(validationContext, nmVersion);
        List<AttributeValidationError> attributeValidationErrorList;
        attributeValidationErrorList = validateAttributes(validationContext, nmVersion);
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> elementValidationErrors = null;
        ManualValidationError[] emElementErrors = null;
        switch (ValidationContext.get(validationContext)) {
            default:
                // Every validation context invokes the registered helper, if any.
                if (helper != null) {
                    emElementErrors = helper.validate(this, validationContext);
                }
                // No helper, or a helper that returns null, leaves emElementErrorsStr null, so
                // only the superclass and attribute errors are passed on.
                if (emElementErrors != null) {
                    // Manual errors are passed on by name only: each element's name() string goes
                    // to the same index, so an array of two errors becomes a two-element string
                    // array in the helper's order.
                    emElementErrorsStr = new String[emElementErrors.length];
                    for (int ii = 0; ii < emElementErrors.length; ++ii) {
                        emElementErrorsStr[ii] = emElementErrors[ii].name();
                    }
                }
        }
        // elementValidationErrors is still null here, since nothing in this method assigns it.
        return ClassTypeEngine.add(
                typeId(),
                error,
                attributeValidationErrorList,
                emElementErrorsStr, elementValidationErrors);
    }

    /**
     * Starts from a null list and reassigns it after each of the eleven field checks, so the
     * returned value is whatever the last AttributeEngine.add call produced, built up in field
     * declaration order.
     */
    private List<AttributeValidationError> validateAttributes(
            ValidateContext validationContext,
            NMVersion nmVersion) {
        List<AttributeValidationError> errors = null;
        errors = AttributeEngine.add(errors, Engine.instance._fppInstance.validate(_fppInstance, validationContext, nmVersion));
        errors = AttributeEngine.add(errors, Engine.instance._simexInstance.validate(_simexInstance, validationContext, nmVersion));
        errors = AttributeEngine.add(errors, Engine.instance._atfcmsInstance.validate(_atfcmsInstance, validationContext, nmVersion));
        errors = AttributeEngine.add(errors, Engine.instance._atfmInstance.validate(_atfmInstance, validationContext, nmVersion));
        errors = AttributeEngine.add(errors, Engine.instance._aruInstance.validate(_aruInstance, validationContext, nmVersion));
        errors = AttributeEngine.add(errors, Engine.instance._envInstance.validate(_envInstance, validationContext, nmVersion));
        errors = AttributeEngine.add(errors, Engine.instance._faasInstance.validate(_faasInstance, validationContext, nmVersion));
        errors = AttributeEngine.add(errors, Engine.instance._ifpuvInstance.validate(_ifpuvInstance, validationContext, nmVersion));
        errors = AttributeEngine.add(errors, Engine.instance._predictInstance.validate(_predictInstance, validationContext, nmVersion));
        errors = AttributeEngine.add(errors, Engine.instance._rctInstance.validate(_rctInstance, validationContext, nmVersion));
        errors = AttributeEngine.add(errors, Engine.instance._rplInstance.validate(_rplInstance, validationContext, nmVersion));
        return errors;
    }

    /**
     * Builds an empty instance and fills it through deepCopyAttributes; since the class is final,
     * the copy always has exactly this type.
     */
    public BackendSetRoutingContext deepCopy(CopyContext copyContext) {
        BackendSetRoutingContext copy = new BackendSetRoutingContext();
        deepCopyAttributes(copy, copyContext);
        return copy;
    }

    protected void deepCopyAttributes(BackendSetRoutingContext copy, CopyContext copyContext) {
                // The superclass copies the inherited state first; then each field is copied by
                // its own attribute engine, with the same copyContext passed to every call.
                super.deepCopyAttributes(copy, copyContext);
        // Each cast assumes the engine hands back a value of the same backend-set type it was
        // given.
        copy._fppInstance =
                (FPPBackendSet)Engine.instance._fppInstance.deepCopy(_fppInstance, copyContext);
        copy._simexInstance =
                (SIMEXBackendSet)Engine.instance._simexInstance.deepCopy(_simexInstance, copyContext);
        copy._atfcmsInstance =
                (ATFCMSBackendSet)Engine.instance._atfcmsInstance.deepCopy(_atfcmsInstance, copyContext);
        copy._atfmInstance =
                (ATFMBackendSet)Engine.instance._atfmInstance.deepCopy(_atfmInstance, copyContext);
        copy._aruInstance =
                (ARUBackendSet)Engine.instance._aruInstance.deepCopy(_aruInstance, copyContext);
        copy._envInstance =
                (ENVBackendSet)Engine.instance._envInstance.deepCopy(_envInstance, copyContext);
        copy._faasInstance =
                (FAASBackendSet)Engine.instance._faasInstance.deepCopy(_faasInstance, copyContext);
        copy._ifpuvInstance =
                (IFPUVBackendSet)Engine.instance._ifpuvInstance.deepCopy(_ifpuvInstance, copyContext);
        copy._predictInstance =
                (PREDICTBackendSet)Engine.instance._predictInstance.deepCopy(_predictInstance, copyContext);
        copy._rctInstance =
                (RCTBackendSet)Engine.instance._rctInstance.deepCopy(_rctInstance, copyContext);
        copy._rplInstance =
                (RPLBackendSet)Engine.instance._rplInstance.deepCopy(_rplInstance, copyContext);
    }

    /**
     * Returns a ClassTypeDelta describing how the other object differs from this one, or null when
     * no difference is found; results are kept per identity pair of this object and the other in
     * the delta context.
     */
    public ClassTypeDelta delta(ModelObject other, DeltaContext deltaContext) {
        ClassTypeDelta delta = null;
        IdentityPair<ModelObject> pair = new IdentityPair<ModelObject>(this, other);
        // A pair already seen returns its stored details instead of comparing again, which stops
        // endless recursion through cyclic references.
        if (deltaContext.wasVisited(pair)) {
            delta = (ClassTypeDelta)deltaContext.getVisitedDetails(pair);
        } else {
            deltaContext.setVisited(pair);
            // A null other yields only a null-delta with left FALSE and right TRUE: the left side,
            // this object, is present and the right side is missing.
            if (other == null) {
                delta = new ClassTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            } else if (!typeId().equals(other.typeId())) {
                delta = new ClassTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(other.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            } else {
                // The cast is reached only when the type ids match.
                BackendSetRoutingContext that = (BackendSetRoutingContext)other;
                List<AttributeDelta> attributeDeltaList = deltaAttributes(that, deltaContext);
                // A null list means no attribute delta was produced, so delta stays null and this
                // pair yields no delta at all.
                if (attributeDeltaList != null) {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());
                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }
            // Only a non-null delta is stored as details; a pair with no differences keeps just
            // its visited mark.
            if (delta != null) {
                deltaContext.setVisitedDetails(pair, delta);
            }
        }
        return delta;
    }

    protected List<AttributeDelta> deltaAttributes(BackendSetRoutingContext that, DeltaContext deltaContext) {
        // The inherited attribute deltas come first in the list, ahead of any delta for the fields
        // declared here.
        List<AttributeDelta> deltas = super.deltaAttributes(that, deltaContext);
        ClassDeltaPolicy classPolicy = deltaContext.getPolicy(TYPE_ID);
        // Without a policy for this type, every field is compared with the three-argument delta
        // call.
        if (classPolicy == null) {
            deltas = AttributeEngine.add(deltas, Engine.instance._fppInstance.delta(_fppInstance, that._fppInstance, deltaContext));
            deltas = AttributeEngine.add(deltas, Engine.instance._simexInstance.delta(_simexInstance, that._simexInstance, deltaContext));
            deltas = AttributeEngine.add(deltas, Engine.instance._atfcmsInstance.delta(_atfcmsInstance, that._atfcmsInstance, deltaContext));
            deltas = AttributeEngine.add(deltas, Engine.instance._atfmInstance.delta(_atfmInstance, that._atfmInstance, deltaContext));
            deltas = AttributeEngine.add(deltas, Engine.instance._aruInstance.delta(_aruInstance, that._aruInstance, deltaContext));
            deltas = AttributeEngine.add(deltas, Engine.instance._envInstance.delta(_envInstance, that._envInstance, deltaContext));
            deltas = AttributeEngine.add(deltas, Engine.instance._faasInstance.delta(_faasInstance, that._faasInstance, deltaContext));
            deltas = AttributeEngine.add(deltas, Engine.instance._ifpuvInstance.delta(_ifpuvInstance, that._ifpuvInstance, deltaContext));
            deltas = AttributeEngine.add(deltas, Engine.instance._predictInstance.delta(_predictInstance, that._predictInstance, deltaContext));
            deltas = AttributeEngine.add(deltas, Engine.instance._rctInstance.delta(_rctInstance, that._rctInstance, deltaContext));
            deltas = AttributeEngine.add(deltas, Engine.instance._rplInstance.delta(_rplInstance, that._rplInstance, deltaContext));
        } else {
            // With a policy, only the attributes it lists are compared, each with the algorithm
            // the policy assigns to it, and an omitted attribute adds nothing even when its values
            // differ; for example, a policy naming only rctInstance and rplInstance yields at most
            // those two field deltas after the inherited ones.
            if (classPolicy.containsAttribute(Attributes.fppInstance)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.fppInstance);
                deltas = AttributeEngine.add(deltas, Engine.instance._fppInstance.delta(_fppInstance, that._fppInstance, algorithm, deltaContext));
            }
            if (classPolicy.containsAttribute(Attributes.simexInstance)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.simexInstance);
                deltas = AttributeEngine.add(deltas, Engine.instance._simexInstance.delta(_simexInstance, that._simexInstance, algorithm, deltaContext));
            }
            if (classPolicy.containsAttribute(Attributes.atfcmsInstance)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.atfcmsInstance);
                deltas = AttributeEngine.add(deltas, Engine.instance._atfcmsInstance.delta(_atfcmsInstance, that._atfcmsInstance, algorithm, deltaContext));
            }
            if (classPolicy.containsAttribute(Attributes.atfmInstance)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.atfmInstance);
                deltas = AttributeEngine.add(deltas, Engine.instance._atfmInstance.delta(_atfmInstance, that._atfmInstance, algorithm, deltaContext));
            }
            if (classPolicy.containsAttribute(Attributes.aruInstance)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.aruInstance);
                deltas = AttributeEngine.add(deltas, Engine.instance._aruInstance.delta(_aruInstance, that._aruInstance, algorithm, deltaContext));
            }
            if (classPolicy.containsAttribute(Attributes.envInstance)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.envInstance);
                deltas = AttributeEngine.add(deltas, Engine.instance._envInstance.delta(_envInstance, that._envInstance, algorithm, deltaContext));
            }
            if (classPolicy.containsAttribute(Attributes.faasInstance)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.faasInstance);
                deltas = AttributeEngine.add(deltas, Engine.instance._faasInstance.delta(_faasInstance, that._faasInstance, algorithm, deltaContext));
            }
            if (classPolicy.containsAttribute(Attributes.ifpuvInstance)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.ifpuvInstance);
                deltas = AttributeEngine.add(deltas, Engine.instance._ifpuvInstance.delta(_ifpuvInstance, that._ifpuvInstance, algorithm, deltaContext));
            }
            if (classPolicy.containsAttribute(Attributes.predictInstance)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.predictInstance);
                deltas = AttributeEngine.add(deltas, Engine.instance._predictInstance.delta(_predictInstance, that._predictInstance, algorithm, deltaContext));
            }
            if (classPolicy.containsAttribute(Attributes.rctInstance)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.rctInstance);
                deltas = AttributeEngine.add(deltas, Engine.instance._rctInstance.delta(_rctInstance, that._rctInstance, algorithm, deltaContext));
            }
            if (classPolicy.containsAttribute(Attributes.rplInstance)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.rplInstance);
                deltas = AttributeEngine.add(deltas, Engine.instance._rplInstance.delta(_rplInstance, that._rplInstance, algorithm, deltaContext));
            }
        }
        return deltas;
    }

    /**
     * Names the attributes used by delta policies and attribute engines; clientServerContext has
     * no field in this class, while the other eleven constants match the fields declared here.
     */
    public enum Attributes implements Versioned {
        clientServerContext,
        fppInstance,
        simexInstance,
        atfcmsInstance,
        atfmInstance,
        aruInstance,
        envInstance,
        faasInstance,
        ifpuvInstance,
        predictInstance,
        rctInstance,
        rplInstance;

        /**
         * Every constant reports support for any version, since the argument is not read.
         */
        public boolean isSupportedBy(NMVersion nmVersion) {
            return true;
        }
    }

    /**
     * Returns true for every version, null included, since the argument is not read.
     */
    public boolean isSupportedBy(NMVersion nmVersion) {
        return true;
    }


    /**
     * Holds one attribute engine per backend-set field; the instance methods reach them only
     * through the static instance.
     */
    public static final class
            Engine
            extends
                RoutingContext.Engine {

        /**
         * The single shared engine, registered as a concrete, final type to match the class
         * declaration.
         */
        public final static BackendSetRoutingContext.Engine instance =
            new BackendSetRoutingContext.Engine(
                BackendSetRoutingContext.class,
                false,
                true);

        /**
         * Public and non-final, these stay null until initialise assigns them, yet every copy,
         * equality, validation and delta call on an instance dereferences them.
         */
        public AttributeEngine<BackendSetRoutingContext.Attributes> _fppInstance;
        public AttributeEngine<BackendSetRoutingContext.Attributes> _simexInstance;
        public AttributeEngine<BackendSetRoutingContext.Attributes> _atfcmsInstance;
        public AttributeEngine<BackendSetRoutingContext.Attributes> _atfmInstance;
        public AttributeEngine<BackendSetRoutingContext.Attributes> _aruInstance;
        public AttributeEngine<BackendSetRoutingContext.Attributes> _envInstance;
        public AttributeEngine<BackendSetRoutingContext.Attributes> _faasInstance;
        public AttributeEngine<BackendSetRoutingContext.Attributes> _ifpuvInstance;
        public AttributeEngine<BackendSetRoutingContext.Attributes> _predictInstance;
        public AttributeEngine<BackendSetRoutingContext.Attributes> _rctInstance;
        public AttributeEngine<BackendSetRoutingContext.Attributes> _rplInstance;

        /**
         * Protected, so the static instance is normally the only engine built outside subclasses
         * of this nested type.
         */
        protected Engine(
                Class<?> ceClass,
                boolean isAbstract,
                boolean isFinal) {
            super(
                    ceClass,
                    isAbstract,
                    isFinal);
        }

        /**
         * Calls the superclass setup first, then builds the eleven attribute engines in the same
         * order the fields are declared.
         */
        protected void initialise() {
            super.initialise();
            TypeEngine defaultEngine;
            Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines;
            Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality;
            // This set is created once and passed to all eleven engines, so they all hold the same
            // set object and a change made through one is visible to every other.
            HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
                // Each field's value engine wraps the engine of its own backend-set type in an
                // EnumTypeEngine and gets empty contextual-engine and optionality maps, so no
                // field has a context-specific override.
                defaultEngine = new EnumTypeEngine(FPPBackendSet.Engine.instance);
                // A new map is made for each attribute so that the engines share no contextual
                // settings; reusing a single map would make any override apply to all of them.
                contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _fppInstance =
                new AttributeEngine<BackendSetRoutingContext.Attributes>(
                    BackendSetRoutingContext.Attributes.fppInstance,
                    true,
                    defaultEngine,
                    contextualEngines,
                    contextualOptionality,
                    affectingContexts);
                // The same pattern repeats for every later field: only the wrapped backend-set
                // engine and the Attributes constant change.
                defaultEngine = new EnumTypeEngine(SIMEXBackendSet.Engine.instance);
                contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _simexInstance =
                new AttributeEngine<BackendSetRoutingContext.Attributes>(
                    BackendSetRoutingContext.Attributes.simexInstance,
                    true,
                    defaultEngine,
                    contextualEngines,
                    contextualOptionality,
                    affectingContexts);
                defaultEngine = new EnumTypeEngine(ATFCMSBackendSet.Engine.instance);
                contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _atfcmsInstance =
                new AttributeEngine<BackendSetRoutingContext.Attributes>(
                    BackendSetRoutingContext.Attributes.atfcmsInstance,
                    true,
                    defaultEngine,
                    contextualEngines,
                    contextualOptionality,
                    affectingContexts);
                defaultEngine = new EnumTypeEngine(ATFMBackendSet.Engine.instance);
                contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _atfmInstance =
                new AttributeEngine<BackendSetRoutingContext.Attributes>(
                    BackendSetRoutingContext.Attributes.atfmInstance,
                    true,
                    defaultEngine,
                    contextualEngines,
                    contextualOptionality,
                    affectingContexts);
                defaultEngine = new EnumTypeEngine(ARUBackendSet.Engine.instance);
                contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _aruInstance =
                new AttributeEngine<BackendSetRoutingContext.Attributes>(
                    BackendSetRoutingContext.Attributes.aruInstance,
                    true,
                    defaultEngine,
                    contextualEngines,
                    contextualOptionality,
                    affectingContexts);
                defaultEngine = new EnumTypeEngine(ENVBackendSet.Engine.instance);
                contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _envInstance =
                new AttributeEngine<BackendSetRoutingContext.Attributes>(
                    BackendSetRoutingContext.Attributes.envInstance,
                    true,
                    defaultEngine,
                    contextualEngines,
                    contextualOptionality,
                    affectingContexts);
                defaultEngine = new EnumTypeEngine(FAASBackendSet.Engine.instance);
                contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _faasInstance =
                new AttributeEngine<BackendSetRoutingContext.Attributes>(
                    BackendSetRoutingContext.Attributes.faasInstance,
                    true,
                    defaultEngine,
                    contextualEngines,
                    contextualOptionality,
                    affectingContexts);
                defaultEngine = new EnumTypeEngine(IFPUVBackendSet.Engine.instance);
                contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _ifpuvInstance =
                new AttributeEngine<BackendSetRoutingContext.Attributes>(
                    BackendSetRoutingContext.Attributes.ifpuvInstance,
                    true,
                    defaultEngine,
                    contextualEngines,
                    contextualOptionality,
                    affectingContexts);
                defaultEngine = new EnumTypeEngine(PREDICTBackendSet.Engine.instance);
                contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _predictInstance =
                new AttributeEngine<BackendSetRoutingContext.Attributes>(
                    BackendSetRoutingContext.Attributes.predictInstance,
                    true,
                    defaultEngine,
                    contextualEngines,
                    contextualOptionality,
                    affectingContexts);
                defaultEngine = new EnumTypeEngine(RCTBackendSet.Engine.instance);
                contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _rctInstance =
                new AttributeEngine<BackendSetRoutingContext.Attributes>(
                    BackendSetRoutingContext.Attributes.rctInstance,
                    true,
                    defaultEngine,
                    contextualEngines,
                    contextualOptionality,
                    affectingContexts);
                defaultEngine = new EnumTypeEngine(RPLBackendSet.Engine.instance);
                contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            // This is the last engine built; an engine created here affects instances only if the
            // matching field is also handled in the instance method chains.
            _rplInstance =
                new AttributeEngine<BackendSetRoutingContext.Attributes>(
                    BackendSetRoutingContext.Attributes.rplInstance,
                    true,
                    defaultEngine,
                    contextualEngines,
                    contextualOptionality,
                    affectingContexts);
        }

        /**
         * Creates an empty instance whose eleven backend-set fields are all null.
         */
        public BackendSetRoutingContext create() {
            return new BackendSetRoutingContext();
        }

    }

    /**
     * Supplies manual validation for one element; returning null means no manual errors, and
     * validateClass keeps only the name() of each returned error.
     */
    public interface Helper {
        ManualValidationError[] validate(BackendSetRoutingContext element, ValidateContext validationContext);
    }

}
