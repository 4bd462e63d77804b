/*
 * Model class holding a simulation id string and an application instance address, wired into the
 * IEM exchange-model engine. Equality, validation, copying and delta computation route each
 * attribute through the matching AttributeEngine held by the singleton Engine. Engine's initialise
 * builds a string engine for simulId and a class engine for address that delegates to
 * ApplicationInstanceAddress's engine. Validation and delta record visited objects or object pairs
 * in their context, so a repeat visit reads the stored result instead of recomputing. The shorter
 * overloads default to the IEM exchange model and version 24.0.0.
 */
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
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.em.engine.StringTypeEngine;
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
import selveria.cfmu.common.iem.validation.ValidationContext;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final
    class 
        HostedDatasetKey 
    implements 
        ModelClass 
{
    
    ////////////////////////////////////////////////////////////////////////
    //
    // Members
    //
    ////////////////////////////////////////////////////////////////////////
    
    private static final long serialVersionUID = 1L;
    /**
     * typeId returns this value, and it is also the key for looking up a per-class delta policy.
     * delta compares it with the other object's typeId to detect a type mismatch.
     */
    public static final String TYPE_ID = "common_HostedDatasetKey";

    private String _simulId;
    
    private ApplicationInstanceAddress _address;
    
    ////////////////////////////////////////////////////////////////////////
    
    public String typeId() {
        return TYPE_ID;
    }
    
    public Object deltaId() {
        return this;
    }
    
    /**
     * The invoking class is ignored, so every caller gets the same id.
     */
    public String typeId(Class<?> invokerClass) {
        return typeId();
    }

    ////////////////////////////////////////////////////////////////////////

    public void setSimulId(String _simulId) {
        this._simulId = _simulId;
    }
    
    public String getSimulId() {
        return this._simulId;
    }

    ////////////////////////////////////////////////////////////////////////
    
    public void setAddress(ApplicationInstanceAddress _address) {
        this._address = _address;
    }
    
    public ApplicationInstanceAddress getAddress() {
        return this._address;
    }

    ////////////////////////////////////////////////////////////////////////
    // Object Override Implementation
    ////////////////////////////////////////////////////////////////////////
    
    @Override
    public int hashCode() {
        int code = 0;
        int shift = 0;
        // Each field's hash is shifted 4 bits further than the previous one, and the results are
        // summed; a null field adds 0. For example, simulId hashing to 1 and address to 2 gives 1
        // + (2 << 4) = 33. Overflow simply wraps in int arithmetic.
        code += (this._simulId != null ? this._simulId.hashCode() : 0) << shift; shift += 4;
        code += (this._address != null ? this._address.hashCode() : 0) << shift; shift += 4;
        return code;
    }
    
    @Override
    public final boolean equals(java.lang.Object o) {
        // Null and any object that is not a ComplexModelObject compare unequal. Otherwise each
        // call builds a fresh IEM EqualsContext for the deep comparison.
        if (o instanceof ComplexModelObject) {
            return deepEquals((ComplexModelObject) o, new EqualsContext(ExchangeModelType.IEM));
        } else {
            return false;
        }
    }

    
    ////////////////////////////////////////////////////////////////////////
    // ModelClass Implementation
    ////////////////////////////////////////////////////////////////////////
    
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    /**
     * Chains through validate(role, version) to validate(context, version) with CURRENT_VERSION.
     */
    public final ClassTypeValidationError validate(String role) {
        return validate(role, CURRENT_VERSION);
    }

    public final ClassTypeValidationError validate(String role, NMVersion version) {
        // A new context is built on every call from the default validation context and the given
        // role, so no visited state carries over between calls.
        return validate(new ValidateContext(ExchangeModelType.IEM,
                ValidationContext.DEFAULT, role), version);
    }

    public ClassTypeValidationError validate(ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }

    public final ClassTypeDelta delta(ModelObject o) {
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    public HostedDatasetKey copy() {
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    ////////////////////////////////////////////////////////////////////////
    // ComplexModelObject Implementation
    ////////////////////////////////////////////////////////////////////////

    public boolean deepEquals(ComplexModelObject o, EqualsContext context) {
        // Identity short-circuits to true and a different class gives false. Otherwise both
        // attributes must be deep-equal through their engines, with simulId checked before
        // address.
        boolean equals = this == o;
        if (!equals && o instanceof HostedDatasetKey) {
            HostedDatasetKey that = (HostedDatasetKey) o;
            equals = 
                Engine.instance._simulId.deepEquals(this._simulId, that._simulId, context) &&
                Engine.instance._address.deepEquals(this._address, that._address, context);
        }
        return equals;
    }

    ////////////////////////////////////////////////////////////////////////
    // ModelObject Implementation
    ////////////////////////////////////////////////////////////////////////

    public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // A revisited object returns the error stored on its first visit. Marking it visited
        // before validateClass runs means a cycle leading back here is not validated a second
        // time.
        if (context.wasVisited(this)) {
            error = (ClassTypeValidationError) context.getVisitedDetails(this);
        } else {
            context.setVisited(this);
            error = validateClass(context, version);
            context.setVisitedDetails(this, error);
        }
        return error;
    }

    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // isSupportedBy returns true for every version, so this branch is not taken and error
        // stays null. Only attribute errors reach ClassTypeEngine.add.
        if (!isSupportedBy(version)) {
            error = new ClassTypeValidationError();
            error.setUnsupportedVersion(version.format(3));
        }
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        // This class has no element-level or context-keyed errors, so null is passed for both.
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;
        return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
    }

    private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
        // The list starts null. AttributeEngine.add receives the running list plus one attribute's
        // result, and its return value replaces the list, simulId first and then address.
        List<AttributeValidationError> errors = null;

        errors = AttributeEngine.add(errors, Engine.instance._simulId.validate(this._simulId, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._address.validate(this._address, context, version));
        return errors;
    }

    public HostedDatasetKey deepCopy(CopyContext context) {
        // The copy starts blank, and deepCopyAttributes fills each field from its attribute
        // engine's deepCopy, sharing the caller's context.
        HostedDatasetKey copy = new HostedDatasetKey();
        deepCopyAttributes(copy, context);
        return copy;
    }

    protected void deepCopyAttributes(HostedDatasetKey copy, CopyContext context) {
        copy._simulId =
            (String) Engine.instance._simulId.deepCopy(this._simulId, context);
        copy._address =
            (ApplicationInstanceAddress) Engine.instance._address.deepCopy(this._address, context);
    }

    public ClassTypeDelta delta(ModelObject o, DeltaContext context) {
        ClassTypeDelta delta = null;
        // Visited tracking is keyed on the (this, o) pair, so comparing the same two objects again
        // within one context goes through the stored-details path.
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
        if (context.wasVisited(identityPair)) {
            delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
        } else {
            context.setVisited(identityPair);
            // The result depends on o. A null o yields a delta whose null part is left=false,
            // right=true. A different typeId yields a delta carrying both ids. Only when the types
            // match are the attributes compared.
            if (o == null) {
                delta = new ClassTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(false);
                nullDelta.setRight(true);
                delta.setNullDelta(nullDelta);
            } else  if (!typeId().equals(o.typeId())) {
                delta = new ClassTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            } else {
                List<AttributeDelta> attributeDeltaList = deltaAttributes((HostedDatasetKey) o, context);
                // If no attribute delta is produced, delta stays null, which signals no difference
                // for this pair.
                if (attributeDeltaList != null) {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());
                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }
            // Only non-null deltas are stored as details, so an equal pair is marked visited
            // without any details recorded.
            if (delta != null) {
                context.setVisitedDetails(identityPair, delta);
            }
        }
        return delta;
    }

    protected List<AttributeDelta> deltaAttributes(HostedDatasetKey that, DeltaContext context) {
        List<AttributeDelta> deltas = null;
        // Without a policy for TYPE_ID, both attributes are compared with their default algorithm.
        // With a policy, only the attributes it contains are compared, each with the algorithm it
        // names, so an attribute left out of the policy never appears in the delta.
        ClassDeltaPolicy classPolicy = context.getPolicy(TYPE_ID);
        if (classPolicy == null) {
            deltas = AttributeEngine.add(deltas, Engine.instance._simulId.delta(this._simulId, that._simulId, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._address.delta(this._address, that._address, context));
        } else {
            if (classPolicy.containsAttribute(Attributes.simulId)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.simulId);
                deltas = AttributeEngine.add(deltas, Engine.instance._simulId.delta(this._simulId, that._simulId, algorithm, context));
            }
            if (classPolicy.containsAttribute(Attributes.address)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.address);
                deltas = AttributeEngine.add(deltas, Engine.instance._address.delta(this._address, that._address, algorithm, context));
            }
        }
        return deltas;
    }

    /**
     * Names the two attributes for the attribute engines and delta policies; isSupportedBy returns
     * true for both at every version.
     */
    public enum Attributes 
        implements Versioned
    {
        simulId,
        address;
        
        public boolean isSupportedBy(NMVersion version) {
            return true;
        }
    }

    public boolean isSupportedBy(NMVersion version) {
        return true;
    }

    public static final class Engine 
        extends ClassEngine
    {
        /**
         * Singleton engine for this class, built as not abstract and final. _simulId and _address
         * are assigned only in initialise, so the model methods above depend on it having run
         * before they use this instance.
         */
        public static final Engine instance = new Engine(HostedDatasetKey.class, false, true);

        
        public AttributeEngine<Attributes> _simulId;
        public AttributeEngine<Attributes> _address;

        protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
            super(type, isAbstract, isFinal);
        }

        @Override
        protected void initialise() {
            super.initialise();
            
            // Both attribute engines share one affecting-contexts set. Each gets its own
            // contextual-engine and optionality maps, created empty here.
            Set<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            TypeEngine defaultEngine;
            Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines;
            Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality;
            

            // simulId is handled by a StringTypeEngine bound to the IEM exchange model.
            defaultEngine = new StringTypeEngine(ExchangeModelType.IEM, null, null, false, false, null, null);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            this._simulId =
                new AttributeEngine<Attributes>(
                                Attributes.simulId,
                                false,
                                defaultEngine,
                                contextualEngines,
                                contextualOptionality,
                                affectingContexts
                                );
    
            // address delegates to ApplicationInstanceAddress's singleton engine, so its
            // validation, copy and delta follow that class's engine.
            defaultEngine = new ClassTypeEngine(ApplicationInstanceAddress.Engine.instance);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            this._address =
                new AttributeEngine<Attributes>(
                                Attributes.address,
                                false,
                                defaultEngine,
                                contextualEngines,
                                contextualOptionality,
                                affectingContexts
                                );
        }

        /**
         * Returns a blank key with both fields null, the same starting point deepCopy uses.
         */
        public HostedDatasetKey create() {
            return new HostedDatasetKey();
        }
    }
}
