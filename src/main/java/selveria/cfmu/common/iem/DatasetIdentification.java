/*
 * Holds a dataset's type and an optional simulation identification, and implements equality, deep
 * copy, validation and delta on them. Each operation works attribute by attribute through the
 * AttributeEngine fields that the nested Engine builds in initialise and reaches through
 * Engine.instance, so initialise must have run before these methods are used. The short overloads
 * create a fresh IEM context or use version 24.0.0, then call the overloads that take a context.
 * Those record visited objects or pairs in the context, so shared or cyclic references are handled
 * once. A class policy in the delta context can limit a delta to some attributes.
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
import selveria.cfmu.common.iem.validation.ValidationContext;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Contains the logical attributes of a dataset.
 * </p>
 */
public class DatasetIdentification implements //NOPMD
        ModelClass {
    private static final long serialVersionUID = 1L;
    
    /**
     * Used as the key for the class delta policy lookup and as the id compared in delta.
     */
    public static final String TYPE_ID = "common_DatasetIdentification";
    
    /**
     * Its setter is marked NOTNULL.
     */
    private DatasetType _type;
    
    /**
     * Its setter is marked CONDITIONNULL.
     */
    private SimulationIdentification _simulationId;
    
    
    public String typeId() {
        return TYPE_ID;
    }
    
    public Object deltaId() {
        return this;
    }
    
    /**
     * Ignores the invoker class and always returns TYPE_ID.
     */
    public String typeId(final Class<?> invokerClass) {
        return typeId();
    }
    
    /**
     * <code>NOTNULL</code>
     */
    public void setType(final DatasetType type) {
        _type = type;
    }
    
    public DatasetType getType() {
        return _type;
    }
    
    /**
     * <code>CONDITIONNULL</code>
     */
    public void setSimulationId(final SimulationIdentification simulationId) {
        _simulationId = simulationId;
    }
    
    public SimulationIdentification getSimulationId() {
        return _simulationId;
    }
    
    /**
     * This implements the <code>ModelObject</code>-<i>compliant</i> <code>hashCode</code> method.
     * 
     * @return compliant <code>hashCode</code> value for this object
     */
    public int hashCode() {
        
        // Every instance returns 0, so objects that deepEquals finds equal always share a hash
        // code, whatever their attribute values; as a result all instances share a single hash
        // bucket.
        return 0;
    }
    
    /**
     * This implements the <code>ModelObject</code>-<i>compliant</i> <code>equals</code> method.
     * 
     * @param obj the Object to be compared
     * @return <code>true</code> if the two objects are equivalent according to this comparison
     */
    public final boolean equals(final Object obj) {
        boolean result = false;
        
        // Only a ComplexModelObject is compared, through deepEquals in a fresh IEM equals context;
        // null or any other object gives false. The method is final, so subclasses keep this rule.
        if (obj instanceof ComplexModelObject) {
            result = deepEquals((ComplexModelObject) obj, new EqualsContext(ExchangeModelType.IEM));
        }
        
        return result;
    }
    
    /**
     * Version used by validate(role) and validate(context) when the caller gives none.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final ClassTypeValidationError validate(final String role) {
        return validate(role, CURRENT_VERSION);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final ClassTypeValidationError validate(final String role, final NMVersion version) {
        // Builds a new IEM validate context from the DEFAULT validation context and the caller's
        // role.
        return validate(new ValidateContext(ExchangeModelType.IEM,
                ValidationContext.DEFAULT, role),
                version);
    }
    
    public ClassTypeValidationError validate(final ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final ClassTypeDelta delta(final ModelObject other) {
        // Starts a new IEM delta context for a top-level comparison.
        return delta(other, new DeltaContext(ExchangeModelType.IEM));
    }
    
    /**
     * Takes a deep copy of this <code>DatasetIdentification</code> instance object.
     * 
     * @return a deep copy of this object
     */
    public DatasetIdentification copy() {
        // Opens a new IEM copy context; inside an ongoing copy, call deepCopy with the existing
        // context instead.
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }
    
    public boolean deepEquals(final ComplexModelObject obj, final EqualsContext context) {
        // The same instance is equal at once. Otherwise other must be a DatasetIdentification, and
        // both attributes must match through their engines. The type is compared first, so
        // simulationId is compared only when the types match. Null or any other class gives false.
        boolean result = (this == obj); // the simple test
        
        if (!result && obj instanceof DatasetIdentification) {
            final DatasetIdentification that = (DatasetIdentification) obj;
            result = Engine.instance._type.deepEquals(_type, that._type, context) &&
                    Engine.instance._simulationId.deepEquals(_simulationId, that._simulationId,
                            context);
        }
        return result;
    }
    
    @Override
    public ClassTypeValidationError validate(final ValidateContext context, final NMVersion version) {
        ClassTypeValidationError result = null;
        
        // A stored result from an earlier visit in this context is reused, so shared or cyclic
        // references are validated once.
        if (context.wasVisited(this)) {
            result = (ClassTypeValidationError) context.getVisitedDetails(this);
        } else {
            // Marked visited before validateClass runs, so recursion back here reads the stored
            // entry instead of looping.
            context.setVisited(this);
            result = validateClass(context, version);
            context.setVisitedDetails(this, result);
        }
        
        return result;
    }
    
    protected ClassTypeValidationError validateClass(final ValidateContext context, final NMVersion version) {
        ClassTypeValidationError result = null;
        
        // Check if this instance is supported for the version
        if (!isSupportedBy(version)) {
            result = new ClassTypeValidationError();
            result.setUnsupportedVersion(version.format(3));
        }
        
        final List<AttributeValidationError> attributeErrorList =
                validateAttributes(context, version);
        
        // No class-level or domain errors are produced here; these nulls are passed to
        // ClassTypeEngine.add along with the attribute errors.
        String[] classErrors = null;
        Map<String, List<ValidationError>> domainErrors = null;
        
        result =
                ClassTypeEngine.add(typeId(), result, attributeErrorList, classErrors, domainErrors);
        
        return result;
    }
    
    private List<AttributeValidationError> validateAttributes(final ValidateContext context, final NMVersion version) {
        List<AttributeValidationError> attributeErrorList = null;
        
        // Each attribute engine validates its value for the given context and version.
        // AttributeEngine.add gathers any error into the list, which starts as null.
        attributeErrorList =
                AttributeEngine.add(attributeErrorList, Engine.instance._type.validate(_type,
                        context, version));
        attributeErrorList =
                AttributeEngine.add(attributeErrorList, Engine.instance._simulationId.validate(
                        _simulationId, context, version));
        
        return attributeErrorList;
    }
    
    /**
     * Takes a deep copy of this <code>DatasetIdentification</code> instance object.
     * 
     * @param context the copy context
     * @return a deep copy of this object
     */
    public DatasetIdentification deepCopy(final CopyContext context) {
        // Creates a new instance, then each attribute engine copies its value through the same
        // context, so nested objects share the copy's bookkeeping.
        final DatasetIdentification result = new DatasetIdentification();
        deepCopyAttributes(result, context);
        return result;
    }
    
    protected void deepCopyAttributes(final DatasetIdentification copy, final CopyContext context) {
        // The engines' deepCopy results are cast back to each field's declared type.
        copy._type = (DatasetType) Engine.instance._type.deepCopy(_type, context);
        copy._simulationId = (SimulationIdentification) Engine.instance._simulationId.deepCopy(_simulationId, context);
    }
    
    public ClassTypeDelta delta(final ModelObject other, final DeltaContext context) {
        ClassTypeDelta delta = null;
        
        final IdentityPair<ModelObject> idPair = new IdentityPair<ModelObject>(this, other);
        
        // A pair already compared in this context returns its stored delta instead of recursing
        // again.
        if (context.wasVisited(idPair)) {
            delta = (ClassTypeDelta) context.getVisitedDetails(idPair);
        } else {
            // Marked before any comparison, so a cycle back to this pair stops at the check above.
            context.setVisited(idPair);
            
            // A null other gives a null delta with left FALSE for this side and right TRUE for the
            // null side.
            if (other == null) {
                delta = new ClassTypeDelta();
                final BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            } else if (!typeId().equals(other.typeId())) {
                delta = new ClassTypeDelta();
                final StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(other.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            } else {
                // Equal type ids allow the cast; deltaAttributes then compares both fields.
                final List<AttributeDelta> attributeDeltaList =
                        deltaAttributes((DatasetIdentification) other, context);
                
                // A null list means no compared attribute differs, so delta stays null.
                if (attributeDeltaList != null) {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());
                    
                    final AttributeDelta[] attributeDeltas =
                            new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }
            
            // Only a non-null delta is stored against the pair.
            if (delta != null) {
                context.setVisitedDetails(idPair, delta);
            }
        }
        
        return delta;
    }
    
    protected List<AttributeDelta> deltaAttributes(final DatasetIdentification that, final DeltaContext context) {
        List<AttributeDelta> attributeDeltaList = null;
        
        // If the context holds a policy under TYPE_ID, the comparison becomes sparse. Without one,
        // both attributes are compared with their engines' default delta.
        final ClassDeltaPolicy classPolicy =
                context.getPolicy(TYPE_ID);
        
        if (classPolicy == null) {
            attributeDeltaList =
                    AttributeEngine.add(attributeDeltaList, Engine.instance._type.delta(_type, that._type, context));
            attributeDeltaList =
                    AttributeEngine.add(attributeDeltaList, Engine.instance._simulationId.delta(_simulationId, that._simulationId, context));
            
        } else {
            // We are in a delta with sparse content
            if (classPolicy.containsAttribute(Attributes.type)) {
                // In sparse mode, only attributes the policy lists are compared, each with the
                // TypeDeltaAlgorithm the policy gives. An unlisted attribute adds no delta even
                // when its values differ.
                final TypeDeltaAlgorithm algorithm =
                        classPolicy.getTypeDeltaAlgorithm(Attributes.type);
                
                attributeDeltaList =
                        AttributeEngine.add(attributeDeltaList, Engine.instance._type.delta(_type, that._type, algorithm, context));
            }
            if (classPolicy.containsAttribute(Attributes.simulationId)) {
                final TypeDeltaAlgorithm algorithm =
                        classPolicy.getTypeDeltaAlgorithm(Attributes.simulationId);
                
                attributeDeltaList =
                        AttributeEngine.add(attributeDeltaList, Engine.instance._simulationId.delta(_simulationId, that._simulationId, algorithm, context));
            }
            
        }
        
        return attributeDeltaList;
    }
    
    /**
     * Keys for the policy lookups in deltaAttributes and for the attribute engines; supported by
     * every NMVersion.
     */
    public enum Attributes implements Versioned {
        type, simulationId;
        
        /**
         * @see selveria.cfmu.common.em.Versioned#isSupportedBy(NMVersion)
         */
        public boolean isSupportedBy(final NMVersion version) {
            return true;
        }
    }
    
    public boolean isSupportedBy(final NMVersion version) {
        return true;
    }
    
    /**
     * <p>
     * Manages the creation, delta, and other management of objects of this type.
     * </p>
     */
    public static class Engine // NOPMD
            extends ClassEngine {
        /**
         * Shared engine built with isFinal false, since this class is not final.
         */
        public static final Engine instance = new Engine(DatasetIdentification.class, false, false);
        /**
         * Public fields are set only in initialise and stay null before it runs; the equality,
         * copy, validation and delta code all go through them.
         */
        public AttributeEngine<Attributes> _type;
        public AttributeEngine<Attributes> _simulationId;
        
        
        /**
         * Constructor.
         * 
         * @param type the <code>Class</code> of the object to manage
         * @param isAbstract determines whether we manages an abstract type
         */
        protected Engine(final Class<?> type, final boolean isAbstract, final boolean isFinal) {
            super(type, isAbstract, isFinal);
        }
        
        protected void initialise() {
            super.initialise();
            
            // Reused for each attribute; a fresh empty map is assigned before each attribute
            // engine is built.
            Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines;
            Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality;
            
            // The one set created here is passed to both attribute engines, so they share the same
            // instance.
            final Set<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts =
                    new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            TypeEngine defaultEngine;
            
            // The type is handled as an enum through DatasetType's engine.
            defaultEngine = new EnumTypeEngine(DatasetType.Engine.instance);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            // The second argument is false here and true for simulationId, matching the NOTNULL
            // and CONDITIONNULL notes on the setters.
            _type =
                    new AttributeEngine<Attributes>(Attributes.type, false, defaultEngine, contextualEngines,
                            contextualOptionality, affectingContexts);
            
            // simulationId is handled as a nested class type through SimulationIdentification's
            // engine.
            defaultEngine = new ClassTypeEngine(SimulationIdentification.Engine.instance);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _simulationId =
                    new AttributeEngine<Attributes>(Attributes.simulationId, true, defaultEngine, contextualEngines,
                            contextualOptionality, affectingContexts);
            
        }
        
        /**
         * Makes an empty instance with both attributes null.
         */
        public DatasetIdentification create() {
            return new DatasetIdentification();
        }
    }
}
