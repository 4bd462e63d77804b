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

/**
 * Model class with two attributes, referenceDataset and id; equality, copying, validation and
 * deltas all go through the per-attribute engines in Engine.instance.
 */
public class SimulationIdentification implements ModelClass {
    private static final long serialVersionUID = 1L;

    public static final String TYPE_ID = "common_SimulationIdentification";
            
    /**
     * Get the value of a model type identifier for this model class.
     *
     * @return  The model type identifier.
     * @see selveria.cfmu.common.em.ModelObject#typeId()
     */        
    public String typeId() {
        return TYPE_ID;
    }
            
    /**
     * Get the value of a unique delta identifier for this machine class instance.
     *
     * @return an object that uniquely identifies this object within an object hierarchy
     * for use to differentiate between peers when calculating a delta.
     */    
    public Object deltaId() {
        // Identity serves as the delta key, so two equal-valued peers are still told apart when a
        // delta is calculated.
        return this;
    }

    /**
     * {@inheritDoc}
     * <p>
     * For normal classes, this behaves exactly as {@link #typeId()}, but
     * for classes with version-dependent class hierarchies, this method
     * indicates what information should be exchanged, surpassing the
     * standard behaviour seen in {@link #typeId()}. For example, if an
     * object implements a class {@code X} which has sub-classes {@code XA}
     * and {@code XB}, but the version of NM only has class {@code XA}, this
     * method will return {@code X} to indicate the nearest superclass
     * that is legitimately known to the version of NM in question.
     * 
     * @param invokerClass {@inheritDoc}
     * @return a value as per the description.
     */    
    public String typeId(Class<?> invokerClass) {
        // sub-classes should override this method where versioning requires a different type to be exposed
        return typeId();
    }        
            
    /**
     * Property accessor for _referenceDataset.
     *
     * @param value the property value to set.
     */
    public void setReferenceDataset(DatasetIdentification value) {
        _referenceDataset = value;
    }

    /**
     * Property accessor for _referenceDataset.
     *
     * @return the property value.
     */
    public DatasetIdentification getReferenceDataset() {
        return _referenceDataset;
    }

    /**
     * Property accessor for _id.
     *
     * @param value the property value to set.
     */
    public void setId(String value) {
        _id = value;
    }

    /**
     * Property accessor for _id.
     *
     * @return the property value.
     */
    public String getId() {
        return _id;
    }
            
    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // Always 0, whatever the field values, so equal objects share a hash code even though the
        // fields are mutable and deepEquals compares them.
        return 0;
    }        
            
    /**
     * {@inheritDoc}
     */            
    public final boolean equals(Object obj) {
        // Final so every subclass compares through deepEquals under the IEM exchange model;
        // anything that is not a ComplexModelObject is unequal.
        return (obj instanceof ComplexModelObject) ? deepEquals((ComplexModelObject)obj , new EqualsContext(ExchangeModelType.IEM)) : false;
    }
            
    /**
     * Default version for the overloads that take none, here 24.0.0.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    /**
     * {@inheritDoc}
     */
    public final ClassTypeValidationError validate(String role) {
        return validate(role, CURRENT_VERSION);
    }        
            
    /**
     * {@inheritDoc}
     */    
    public final ClassTypeValidationError validate(String role, NMVersion version) {
        return validate(new ValidateContext(ExchangeModelType.IEM, ValidationContext.DEFAULT, role), version);
    }

    /**
     * {@inheritDoc}
     */
    public ClassTypeValidationError validate(ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }        

    /**
     * {@inheritDoc}
     */    
    public final ClassTypeDelta delta(ModelObject obj) {
        return delta(obj, new DeltaContext(ExchangeModelType.IEM));
    }

    /**
     * {@inheritDoc}
     */
    public SimulationIdentification copy() {
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }        
                        
/**
 * Tests for deep equality of the Java type.
 *
 * @param obj the object against which to compare this object.
 * @return true if this object deeply equals the supplied object, and false otherwise.
 */
public boolean deepEquals(ComplexModelObject obj, EqualsContext context)
{
    boolean equals = (this == obj);

    // An object of another class is never equal, even when it is a ComplexModelObject.
    if (!equals && obj instanceof SimulationIdentification) {
        SimulationIdentification that = (SimulationIdentification) obj;
        equals = Engine.instance._referenceDataset.deepEquals(this._referenceDataset, that._referenceDataset, context) &&
                 Engine.instance._id.deepEquals(this._id, that._id, context);
    }

    return equals;
}

	/**
     * {@inheritDoc}
     */
	public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
        ClassTypeValidationError validationErrors = null;
        // Visited tracking stops endless recursion on cyclic graphs and reuses the result for an
        // object reached twice.
        if (context.wasVisited(this)) {
            validationErrors = (ClassTypeValidationError)context.getVisitedDetails(this);
        }
		else {
            // Marked before validating, so a cycle that leads back here during its own validation
            // stops at the visited check rather than recursing.
            context.setVisited(this);
            validationErrors = validateClass(context, version);
            context.setVisitedDetails(this, validationErrors);
		}
		return validationErrors;
	}
	
    /**
     * {@inheritDoc}
     */
    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
        ClassTypeValidationError classErrors = null;
        // isSupportedBy is always true here, so this branch only takes effect in a subclass that
        // overrides it.
        if (!isSupportedBy(version)) {
            classErrors = new ClassTypeValidationError();
            classErrors.setUnsupportedVersion(version.format(3));
        }
        
        // Attribute errors are gathered even when the version is unsupported, so both kinds are
        // reported together.
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        
        String[] emElementErrors = null;
        Map<String, List<ValidationError>> contextualElementErrors = null;
        
        return ClassTypeEngine.add(typeId(), classErrors, attributeValidationErrorList, emElementErrors, contextualElementErrors);
 	}

    private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
        List<AttributeValidationError> attributeErrors = null;
        // add takes and returns the accumulated list, so its result must be reassigned each time.
        attributeErrors = AttributeEngine.add(attributeErrors, Engine.instance._referenceDataset.validate(_referenceDataset, context, version));
        attributeErrors = AttributeEngine.add(attributeErrors, Engine.instance._id.validate(_id, context, version));
        return attributeErrors;
    }
	
	/**
	 * Creates a deep copy of this object.
	 *
	 * @return a deep copy of this object.
     */
    public SimulationIdentification deepCopy(CopyContext context) {
        // Created first and then filled in, so deepCopyAttributes can be shared by subclasses that
        // construct their own type.
        SimulationIdentification copy = new SimulationIdentification();
        deepCopyAttributes(copy, context);
        return copy;
	}

    /**
     * Populates the supplied copy, if there were no potentially cyclic dependencies with other sub-classes
     * in the class hierarchy this object would never be required directly
     *
     * @param copy the object to be populated
     */
	protected void deepCopyAttributes(SimulationIdentification copy, CopyContext context) {
    	// The context is passed down so shared or cyclic references are handled by the copy engine
    	// across the whole graph.
    	copy._referenceDataset = (DatasetIdentification)Engine.instance._referenceDataset.deepCopy(_referenceDataset, context);
    	copy._id = (String)Engine.instance._id.deepCopy(_id, context);
    }        	
                        
    /**
     * {@inheritDoc}
     */
    public ClassTypeDelta delta(ModelObject obj, DeltaContext context) {
        ClassTypeDelta delta = null;    
        // Visits are keyed on the pair of objects, so this object compared with a different peer
        // counts as a separate visit.
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, obj);
        if (context.wasVisited(identityPair)) {
            delta = (ClassTypeDelta)context.getVisitedDetails(identityPair);
        }
        else {
            context.setVisited(identityPair);                        
            // A null peer gives only a null delta: left false (this is present), right true (the
            // peer is null).
            if (obj == null) {
               	delta = new ClassTypeDelta();
               	BooleanTypeDelta nullDelta = new BooleanTypeDelta();
               	nullDelta.setLeft(Boolean.FALSE);
               	nullDelta.setRight(Boolean.TRUE);
               	delta.setNullDelta(nullDelta);
            }
            else if (!typeId().equals(obj.typeId())) {
                delta = new ClassTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(obj.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            }
            else {
                // The cast holds only while a peer with this type id is a
                // SimulationIdentification.
                List<AttributeDelta> attributeDeltaList = deltaAttributes((SimulationIdentification)obj, context);            
            	// A null list means no attribute differs, so the method returns null for "no
            	// delta".
            	if (attributeDeltaList != null) {                	
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());                
                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);                
            	}            
            }
            // Only non-null deltas are stored as visit details; for an unchanged pair the details
            // are never set.
            if (delta != null) {
                context.setVisitedDetails(identityPair, delta);
            }
        }
        return delta;
    }
        
    /**
     * Compares attributes in two objects
     * 
     * @param obj the object to be compared to this one
     * @param context the context in which the delta is being performed
     * @return as per method description
     */    
    protected List<AttributeDelta> deltaAttributes(SimulationIdentification obj, DeltaContext context) {
        List<AttributeDelta> attributeDeltaList = null;
        
        ClassDeltaPolicy policy = context.getPolicy(TYPE_ID);
        // Without a policy every attribute is compared with its default algorithm.
        if (policy == null) {
        	attributeDeltaList = AttributeEngine.add(attributeDeltaList, Engine.instance._referenceDataset.delta(_referenceDataset, obj._referenceDataset, context));
        	attributeDeltaList = AttributeEngine.add(attributeDeltaList, Engine.instance._id.delta(_id, obj._id, context));
        }
        else {
        	// With a policy, only the attributes it names are compared, each with the algorithm
        	// the policy gives it.
        	if (policy.containsAttribute(Attributes.referenceDataset)) {
                TypeDeltaAlgorithm algorithm = policy.getTypeDeltaAlgorithm(Attributes.referenceDataset);
            	attributeDeltaList = AttributeEngine.add(attributeDeltaList, Engine.instance._referenceDataset.delta(_referenceDataset, obj._referenceDataset, algorithm, context));
        	}
        	if (policy.containsAttribute(Attributes.id)) {
                TypeDeltaAlgorithm algorithm = policy.getTypeDeltaAlgorithm(Attributes.id);
            	attributeDeltaList = AttributeEngine.add(attributeDeltaList, Engine.instance._id.delta(_id, obj._id, algorithm, context));
        	}
        }
        
        return attributeDeltaList;
    }
                        
	/*************************************** attributes *****************************************/
    public static enum Attributes implements Versioned {
       	referenceDataset,
       	id;


		/**
		 * {@inheritDoc}
		 */
		public boolean isSupportedBy(NMVersion version) {
			return true;
		}
       	        	
    }
	
	private DatasetIdentification _referenceDataset;
	private String _id;    	                
	/*************************************** metatypes *****************************************/
    public boolean isSupportedBy(NMVersion version) {
        return true;
    }
    
    /**
     * Holds one attribute engine per attribute; the instance methods above reach them through the
     * singleton.
     */
    public static class Engine extends ClassEngine {

        /**
         * The singleton instance of this engine.
         */
        public static final Engine instance = new Engine(SimulationIdentification.class, false, false);

        /**
         * Assigned only in initialise; until it runs these fields are null.
         */
        public AttributeEngine<Attributes> _referenceDataset;
        public AttributeEngine<Attributes> _id;                
        /**
         * Constructor for use in generating a hierarchy. Not for general use.
         * @param clazz the class associated with this engine
         * @param isAbstract whether the class is abstract
         * @param isFinal whether the class is final
         */
        protected Engine(Class<?> clazz, boolean isAbstract, boolean isFinal) {
            // Protected so hierarchy generation can build engines for other classes.
            super(clazz, isAbstract, isFinal);
        }
        /**
         * Initialises the engine's content.
         */
        @Override
        protected void initialise() {
            super.initialise();
            
            // One set shared by both attribute engines.
            HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
                                                                                                             
            // Delegates to DatasetIdentification's singleton engine, so nested values are handled
            // by that class's rules.
            TypeEngine defaultTypeEngine_referenceDataset = new ClassTypeEngine(DatasetIdentification.Engine.instance);
            
            // Left empty, so no context-specific type engines or presences are registered for this
            // attribute.
            Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualTypeEngines_referenceDataset = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualAttributePresences_referenceDataset = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            
            _referenceDataset = new AttributeEngine<Attributes>(Attributes.referenceDataset, false, defaultTypeEngine_referenceDataset, contextualTypeEngines_referenceDataset, contextualAttributePresences_referenceDataset, affectingContexts);
                                                                                                                                                          
            TypeEngine defaultTypeEngine_id = new StringTypeEngine(ExchangeModelType.IEM, null, null, false, false, null, null);
            
            // Left empty as for referenceDataset; only the default string engine is set.
            Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualTypeEngines_id = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualAttributePresences_id = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            
            _id = new AttributeEngine<Attributes>(Attributes.id, false, defaultTypeEngine_id, contextualTypeEngines_id, contextualAttributePresences_id, affectingContexts);
                                                                                                                                                                                                                        
        }


        /* (non-Javadoc)
         * @see selveria.cfmu.common.em.engine.ClassEngine#create()
         */
        public SimulationIdentification create() {        	
            return new SimulationIdentification();
        }
    }
}
