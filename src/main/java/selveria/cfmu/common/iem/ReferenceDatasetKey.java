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

public final class ReferenceDatasetKey implements ModelClass
{
    private static final long serialVersionUID = 1L;

    public static final String TYPE_ID = "common_ReferenceDatasetKey";

    public String typeId()
    {
        return TYPE_ID;
    }

    public Object deltaId()
    {
        // The object itself serves as its delta identity.
        return this;
    }

    public String typeId(Class<?> invokerClass)
    {
        return typeId();
    }

    public void setType(DatasetType type)
    {
        this._type = type;
    }

    public DatasetType getType()
    {
        return _type;
    }

    public void setSimexInstance(SIMEXBackendSet simexInstance)
    {
        this._simexInstance = simexInstance;
    }

    public SIMEXBackendSet getSimexInstance()
    {
        return _simexInstance;
    }

    @Override
    public int hashCode()
    {
        int code = 0;
        int shift = 0;
        // Each field's hash is shifted 4 bits further than the one before, so swapping values
        // between the fields usually changes the result. For example, a type hash of 3 and a
        // simexInstance hash of 5 give 3 + (5 << 4) = 83. Overflow wraps silently, and a null
        // field contributes 0.
        code+= ((this._type != null ? this._type.hashCode() : 0) << shift); shift+=4;
        code+= ((this._simexInstance != null ? this._simexInstance.hashCode() : 0) << shift); shift+=4;
        return code;
    }

    @Override
    public final boolean equals(Object o)
    {
        // Any ComplexModelObject is accepted here, but deepEquals is true only for the same
        // instance or another ReferenceDatasetKey whose attributes match under IEM rules.
        if (o instanceof ComplexModelObject)
        {
            return deepEquals((ComplexModelObject)o, new EqualsContext(ExchangeModelType.IEM));
        }
        else
        {
            return false;
        }
    }

    public static enum Attributes implements Versioned
    {
        type,
        simexInstance;
        
        @Override
        public boolean isSupportedBy(NMVersion version)
        {
            return true;
        }
    }

    @Override
    public boolean isSupportedBy(NMVersion version)
    {
        return true;
    }

    /**
     * This is the version used by the validate overloads that take no version.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    /**
     * Validate the Object model starting this object
     * Returns a populated <code>ClassTypeValidationError</code> with any errors for this object.
     */
    @Override
    public final ClassTypeValidationError validate(String role)
    {
        return validate(role, CURRENT_VERSION);
    }
    
    @Override
    public final ClassTypeValidationError validate(String role, NMVersion version)
    {
        return validate(
            new ValidateContext(ExchangeModelType.IEM, ValidationContext.DEFAULT, role), 
            version);
    }
    
    /**
     * Validate the Object model starting this object
     * Returns a populated <code>ClassTypeValidationError</code> with any errors for this object.
     */
    @Override
    public ClassTypeValidationError validate(ValidateContext context)
    {
        return validate(context, CURRENT_VERSION);
    }

    /**
     * Return a <code>ClassTypeDelta</code> describing the implied changes to get to <code>o</code> from
     * <code>this</code>.
     */
    @Override
    public final ClassTypeDelta delta(ModelObject o)
    {
        // Each call starts a new DeltaContext, so no visited state carries over between calls.
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    @Override
    public ReferenceDatasetKey copy()
    {
        // Each call starts a new CopyContext, so copies made by separate calls share no state.
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    /**
     * An engine for performing operations on instances of <code>ReferenceDatasetKey</code>.
     */
    public final static class Engine extends ClassEngine
    {
        /**
         * The engine is marked not abstract and final, matching the class declaration.
         */
        public static final Engine instance = new Engine(ReferenceDatasetKey.class, false, true);
        public AttributeEngine<Attributes> _type;
        public AttributeEngine<Attributes> _simexInstance;

        protected Engine(Class<?> type, boolean isAbstract, boolean isFinal)
        {
            super(type, isAbstract, isFinal);
        }

        @Override
        protected void initialise()
        {
            // The base engine is initialised before the attribute engines are built.
            super.initialise();
            
            Set<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            
            TypeEngine defaultEngine;            
            Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines;
            Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality;
            
            defaultEngine = new EnumTypeEngine(DatasetType.Engine.instance);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            
            // Each attribute gets fresh maps for its contextual engines and optionality, while
            // affectingContexts is one set shared by both attributes.
            _type = new AttributeEngine<Attributes>(Attributes.type, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
        
            defaultEngine = new EnumTypeEngine(SIMEXBackendSet.Engine.instance);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            
            _simexInstance = new AttributeEngine<Attributes>(Attributes.simexInstance, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
        }

        @Override
        public ReferenceDatasetKey create()
        {
            return new ReferenceDatasetKey();
        }
    }
    
    
    private DatasetType _type;
    private SIMEXBackendSet _simexInstance;

    public boolean deepEquals(ComplexModelObject o, EqualsContext context)
    {
        // Identity short-circuits the comparison, which also covers comparing an object with
        // itself.
        boolean equals = (this == o);

        if (!equals && o instanceof ReferenceDatasetKey)
        {
            ReferenceDatasetKey that = (ReferenceDatasetKey) o;

            equals =
                Engine.instance._type.deepEquals(this._type, that._type, context) 
                 && Engine.instance._simexInstance.deepEquals(this._simexInstance, that._simexInstance, context);
        }

        return equals;
    }

    /**
     * Validate the Object model starting this object
     *
     * @param context The validation context
     * @return A populated <code>ClassTypeValidationError</code> with any errors for this object.
     */
    @Override
    public ClassTypeValidationError validate(ValidateContext context, NMVersion version)
    {
        ClassTypeValidationError error = null;

        if (context.wasVisited(this))
        {
            error = (ClassTypeValidationError) context.getVisitedDetails(this);
        }
        else
        {
            // The object is marked visited before its attributes are validated, so a reference
            // back to it during the same pass does not recurse again. Later visits return the
            // stored details instead.
            context.setVisited(this);

            error = validateClass(context, version);

            context.setVisitedDetails(this, error);
        }

        return error;
    }

    /**
     * Validates this object as an instance of its class.
     *
     * @return A populated <code>ClassTypeValidationError</code> with any errors for this object based on class
     *         validation. May contain child error objects for invalid attributes, etc.
     */
    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version)
    {
        ClassTypeValidationError error = null;

        if (!isSupportedBy(version))
        {
            error = new ClassTypeValidationError();
            error.setUnsupportedVersion(version.format(3));
        }

        // Attributes are validated even when the version check has already produced an error, and
        // both results are merged into one error.
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;

        return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
    }

    /**
     * Validate the attributes of <code>this</code>
     *
     * @param context The validation context
     * @return A list of <code>AttributeValidationError</code> instances that contain validation errors for attributes of <code>this</code> if any such errors exist
     */
    private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version)
    {
        List<AttributeValidationError> errors = null;

        // The running list begins as null and is passed through AttributeEngine.add for each
        // attribute in turn.
        errors = AttributeEngine.add(errors, Engine.instance._type.validate(_type, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._simexInstance.validate(_simexInstance, context, version));

        return errors;
    }

    @Override
    public ReferenceDatasetKey deepCopy(CopyContext context)
    {
        ReferenceDatasetKey copy = new ReferenceDatasetKey();

        // Both attributes are copied through their engines using the same context as the new
        // instance.
        deepCopyAttributes(copy, context);

        return copy;
    }

    /**
     * Performs a deep copy of the attributes of this class into the <code>copy</code> parameter
     *
     * @param copy    The object to copy attributes into
     * @param context The copy context
     */
    protected void deepCopyAttributes(ReferenceDatasetKey copy, CopyContext context)
    {
        copy._type = (DatasetType)Engine.instance._type.deepCopy(_type, context);
        copy._simexInstance = (SIMEXBackendSet)Engine.instance._simexInstance.deepCopy(_simexInstance, context);
    }

    /**
     * Calculates the difference between this object and the <code>o</code> object using the supplied context
     *
     * @param o       The object to delta against
     * @param context The delta context
     * @return A delta describing the changes you need to make to this object to get it to the same state as <code>o</code>
     */
    @Override
    public ClassTypeDelta delta(ModelObject o, DeltaContext context)
    {
        ClassTypeDelta delta = null;

        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);

        // Pairs are tracked by identity, so shared or cyclic graphs compare each pair only once
        // per DeltaContext.
        if (context.wasVisited(identityPair))
        {
            delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
        }
        else
        {
            context.setVisited(identityPair);

            if (o == null)
            {
                // The other side is null, so a null delta records that this side is present
                // (false) and the other is absent (true).
                delta = new ClassTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            }
            else if (!typeId().equals(o.typeId()))
            {
                // When the type ids differ, only the type id change is recorded and no attributes
                // are compared.
                delta = new ClassTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            }
            else
            {
                ReferenceDatasetKey that = (ReferenceDatasetKey) o;

                List<AttributeDelta> attributeDeltaList = deltaAttributes(that, context);

                // A null list means no attribute differs, and the method then returns null.
                if (attributeDeltaList != null)
                {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());
                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }

            // Only a non-null delta is stored, so a pair found to be identical leaves no details
            // behind.
            if (delta != null)
            {
                context.setVisitedDetails(identityPair, delta);
            }
        }

        return delta;
    }

    /**
     * Calculates the differences between the attributes of <code>this</code> and <code>that</code> using the
     * supplied context.
     *
     * @param that    Another instance of this class
     * @param context The context to use for the delta calculations
     * @return A list of <code>AttributeDelta</code> instances corresponding to each of the attributes that differ between <code>this</code> and <code>that</code>,
     *         or <code>null</code> if <code>this</code> is identical to <code>that</code>
     */
    protected List<AttributeDelta> deltaAttributes(ReferenceDatasetKey that, DeltaContext context)
    {
        List<AttributeDelta> deltas = null;

        // The policy is looked up by TYPE_ID. Without a policy every attribute is compared with
        // its default algorithm.
        ClassDeltaPolicy classPolicy = context.getPolicy( ReferenceDatasetKey.TYPE_ID );

        if (classPolicy == null)
        {
            deltas = AttributeEngine.add(deltas, Engine.instance._type.delta(this._type, that._type, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._simexInstance.delta(this._simexInstance, that._simexInstance, context));
        }
        else
        {
            // With a policy, only the attributes it lists are compared, each with its own
            // algorithm. Unlisted attributes never appear in the delta.
            if(classPolicy.containsAttribute( Attributes.type ))
            {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm( Attributes.type );

                deltas = AttributeEngine.add(deltas, Engine.instance._type.delta(this._type, that._type, algorithm, context));
            }

            if(classPolicy.containsAttribute( Attributes.simexInstance ))
            {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm( Attributes.simexInstance );

                deltas = AttributeEngine.add(deltas, Engine.instance._simexInstance.delta(this._simexInstance, that._simexInstance, algorithm, context));
            }
        }

        return deltas;
    }

}
