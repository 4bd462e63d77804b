package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelClass;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.UndefinedPrimitiveFieldException;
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
import selveria.cfmu.common.em.engine.TypeDeltaAlgorithm;
import selveria.cfmu.common.em.engine.TypeEngine;
import selveria.cfmu.common.em.engine.TypedefTypeEngine;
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
 * Holds a user id and a timestamp. The timestamp is a primitive with a separate null flag; a new
 * instance starts with the flag set, so getTimestamp throws until setTimestamp is called.
 */
public final class LastUpdate implements ModelClass {

    private static final long serialVersionUID = 1;

    /**
     * Return the &lt;typeId&gt;common_LastUpdate&lt;/typeId&gt; property.
     * 
     * @return The &lt;typeId&gt;common_LastUpdate&lt;/typeId&gt; property.
     */
    public static final String TYPE_ID = "common_LastUpdate";

    public String typeId() { return TYPE_ID; }

    public Object deltaId() { return this; }

    public String typeId(Class<?> invokerClass) { return typeId(); }

    /**
     * Initializes attribute &lt;userId&gt;.
     * 
     * @param value The new value of &lt;userId&gt;.
     */
    public void setUserId(String value) { _userId = value; }

    /**
     * Return the value of the &lt;userId&gt; attribute.
     *
     * @return the value of the &lt;userId&gt; attribute.
     */
    public String getUserId() { return _userId; }

    /**
     * Initializes attribute &lt;timestamp&gt;.
     * 
     * @param value The new value of &lt;timestamp&gt;.
     */
    public void setTimestamp(long value) { _timestamp = value; _timestampNull = false; }

    /**
     * Return the value of the &lt;timestamp&gt; attribute.
     *
     * @return the value of the &lt;timestamp&gt; attribute.
     */
    public long getTimestamp() { if (_timestampNull) throw new UndefinedPrimitiveFieldException("timestamp"); return _timestamp; }

    /**
     * Initialise the &lt;timestamp&gt; property to the NULL value.
     * 
     */
    public void setTimestampNull() { _timestampNull = true; }

    /**
     * @return true If the &lt;timestamp&gt; property is null, otherwise false.
     */
    public boolean isTimestampNull() { return _timestampNull; }

    /**
     * @return The attribute &lt;userId&gt;. 
     */
    private String _userId;

    /**
     * @return The attribute &lt;timestamp&gt;. 
     */
    private long _timestamp;

    /**
     * @return True IF attribute &lt;timestamp&gt; is null. 
     */
    private boolean _timestampNull = true;

    /**
     * Only userId feeds the hash. Equal objects always have equal userIds, so this stays
     * consistent with equals; instances differing only in timestamp share a hash.
     */
    @Override
    public int hashCode() {
        int result = 0;
        int shift = 0;
        result += (_userId != null ? _userId.hashCode() : 0) << shift;
        shift += 4;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        // Anything that is not a ComplexModelObject is unequal. deepEquals also returns false for
        // any other class unless it is the same reference.
        if (obj instanceof ComplexModelObject) {
            return deepEquals((ComplexModelObject)obj, new EqualsContext(ExchangeModelType.IEM));
        } else {
            return false;
        }
    }

    /**
     * The current version of the class.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    /**
     * @see selveria.cfmu.common.em.ModelObject#validate(String)
     */
    @Override
    public final ClassTypeValidationError validate(String role) {
        return validate(role, CURRENT_VERSION);
    }

    /**
     * @see selveria.cfmu.common.em.ModelObject#validate(String, NMVersion)
     */
    @Override
    public final ClassTypeValidationError validate(String role, NMVersion version) {
        return validate(new ValidateContext(ExchangeModelType.IEM,
                ValidationContext.DEFAULT, role), version);
    }

    /**
     * @see selveria.cfmu.common.em.ComplexModelObject#validate(ValidateContext)
     */
    @Override
    public ClassTypeValidationError validate(ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }

    /**
     * @see ModelObject#delta(ModelObject)
     */
    @Override
    public final ClassTypeDelta delta(ModelObject o) {
        // A new context per call keeps visited pairs from earlier comparisons out of this one.
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    /**
     * Default constructor
     */
    public LastUpdate() { super(); }

    /**
     * @see selveria.cfmu.common.em.ComplexModelObject#copy()
     */
    @Override
    public LastUpdate copy() {
        // Each copy gets its own context, so nothing is shared with another copy run.
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    /**
     * @see ComplexModelObject#deepEquals(ComplexModelObject, EqualsContext)
     */
    public boolean deepEquals(ComplexModelObject o, EqualsContext context) {
        // Same reference is equal at once, without comparing attributes.
        boolean result = (this == o);
        if (!result && o instanceof LastUpdate) {
            LastUpdate that = (LastUpdate)o;
            // The timestamp is compared together with its null flag, not by raw value alone.
            result =  
              Engine.instance._userId.deepEquals(_userId, that._userId, context) &&
              Engine.instance._timestamp.deepEquals(_timestamp, _timestampNull, that._timestamp, that._timestampNull, context)
          ;
        }
        return result;
    }

    /**
     * @see ModelObject#validate(ValidateContext, NMVersion)
     */    
    @Override
    public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // The error is cached per instance, even when null, so a repeated visit returns at once.
        if (context.wasVisited(this)) {
            error = (ClassTypeValidationError)context.getVisitedDetails(this);
        } else {
            context.setVisited(this);
            // Validation of the current class (internal attributes)...
            error = validateClass(context, version);
            context.setVisitedDetails(this, error);
        }
        return error;
    }

    /**
     * Validates the content of the current class. Does not validates associated class.
     * 
     * @param context Current analyse context
     * @param version Expected version
     * 
     * @return Error description or null if no errors 
     */
    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
      // isSupportedBy always returns true here, so this error is never set by this class.
      if (!isSupportedBy(version)) {
        error = new ClassTypeValidationError();
        error.setUnsupportedVersion(version.format(3));
      }
       List<AttributeValidationError>  attributeValidationErrorList = this.validateAttributes(context, version);
      String[] emElementErrorsStr =null;
      Map<String, List<ValidationError>> validationErrorsStr =null;
      return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);     
    }
    
    /**
     * Performs the verifications on the attributes.
     * 
     * @param context Current analysing context
     * @param version Expected version
     * 
     * @return List of validation errors.
     */
    @SuppressWarnings("unchecked")
    private List<AttributeValidationError>validateAttributes(ValidateContext context, NMVersion version) {
         List<AttributeValidationError> errors = null;
         // The list starts null and may stay null when no attribute reports an error.
         errors =  AttributeEngine.add(errors, Engine.instance._userId.validate(_userId, context, version));
         errors =  AttributeEngine.add(errors, Engine.instance._timestamp.validate(_timestamp, _timestampNull, context, version));
      return errors;
    }

    /**
     * Performs a deep copy of the current instance.
     * 
     * @param context Current copy context.
     * @return The new copy.
     */
    @Override
    public LastUpdate deepCopy(CopyContext context) {
        LastUpdate copy = new LastUpdate();
        deepCopyAttributes(copy, context);
        return copy;
    }

    /**
     * This method performs a deep copy of the current class on the
     * objet passed as parameter. This is an helper method used
     * by the various copy methods. 
     * 
     * @param that Recipient of the copy.
     * @param context Current copy context.
     */
    protected void deepCopyAttributes(LastUpdate that, CopyContext context) {
        // userId goes through its attribute engine. The timestamp is copied raw together with its
        // flag, so a nulled timestamp also carries its old value across.
        that._userId = (String)Engine.instance._userId.deepCopy(this._userId, context);
    that._timestamp = this._timestamp;
    that._timestampNull = this._timestampNull;
    }

    /**
     * This method give the differences between the current class and the class passed as parameter.
     * 
     * @param object Supposed to be an instance of the {@link LastUpdate}.
     * 
     * @return A non null definition of differences if objects are different, otherwise null.
     */
    @Override
    public ClassTypeDelta delta(ModelObject object, DeltaContext context) {
        ClassTypeDelta delta = null;
        IdentityPair<ModelObject> pair = new IdentityPair<ModelObject>(this, object);
        if (context.wasVisited(pair)) {
            delta = (ClassTypeDelta)context.getVisitedDetails(pair);
        } else {
            context.setVisited(pair);
            // A null right side is recorded as non-null on the left and null on the right.
            if (object == null) {
                delta = new ClassTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(false);
                nullDelta.setRight(true);
                delta.setNullDelta(nullDelta);
            } else if (!typeId().equals(object.typeId())) {
                delta = new ClassTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(object.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            } else {
                // A matching typeId is taken to mean a LastUpdate for this cast.
                List<AttributeDelta> deltas = deltaAttributes((LastUpdate)object, context);
                // Null means every attribute matched, and delta then stays null.
                if (deltas != null) {
              delta = new ClassTypeDelta();
              delta.setTypeId(typeId());
              AttributeDelta[] attributeDeltas = new AttributeDelta[deltas.size()];
              deltas.toArray(attributeDeltas);
              delta.setAttributeDeltas(attributeDeltas);
                }
            }
            // Details are recorded only when a difference exists.
            if (delta != null) {
                context.setVisitedDetails(pair, delta);
            }
        }
        return delta;
    }


    /**
     * Performs the differences on the attributes.
     * 
     * @param that The other structure.
     * @param context Current delta context.
     * @return List of deltas.
     */
    @SuppressWarnings("unchecked")
    protected List<AttributeDelta> deltaAttributes( LastUpdate that, DeltaContext context ) {
        List<AttributeDelta> deltas = null;

        // Without a policy for this type, every attribute is compared with its default algorithm.
        // With a policy, only the attributes it lists are compared, each with its own algorithm.
        ClassDeltaPolicy classDeltaPolicy = context.getPolicy(TYPE_ID);
        if (classDeltaPolicy == null) {
        deltas = AttributeEngine.add(deltas, Engine.instance._userId.delta(_userId, that._userId, context));

        // A set null flag compares as null rather than by the stale value. For example,
        // setTimestamp(5) followed by setTimestampNull() compares as null, not 5.
        deltas = AttributeEngine.add(deltas, Engine.instance._timestamp.delta(_timestampNull ? null : _timestamp, that._timestampNull ? null : that._timestamp, context));
        } else {
          // userId
          if (classDeltaPolicy.containsAttribute(Attributes.userId)) {
            TypeDeltaAlgorithm algorithm = classDeltaPolicy.getTypeDeltaAlgorithm(Attributes.userId);
            deltas = AttributeEngine.add(deltas, Engine.instance._userId.delta(_userId, that._userId, algorithm, context));
          }
          // timestamp
          if (classDeltaPolicy.containsAttribute(Attributes.timestamp)) {
            TypeDeltaAlgorithm algorithm = classDeltaPolicy.getTypeDeltaAlgorithm(Attributes.timestamp);
            deltas = AttributeEngine.add(deltas, Engine.instance._timestamp.delta(_timestampNull ? null : _timestamp, that._timestampNull ? null : that._timestamp, algorithm, context));
          }
        }
        return deltas;
    }

    /**
     * This enumeration defines the list of valid attributes.
     */
    public static enum Attributes implements Versioned {
        /**
         * These constants are the keys looked up in a ClassDeltaPolicy.
         */
        userId,
        timestamp;
        
        /**
         * Both attributes exist in every version.
         */
        public boolean isSupportedBy(NMVersion version) { return true; }
    } // End of enum Attributes
    
    public boolean isSupportedBy(NMVersion version) { return true; }

    /**
     * Class engine for this class.
     */
    public static final class Engine extends ClassEngine {
        
        /**
         * Static instance of the engine relative to the class.
         */
        public static final Engine instance = new Engine(LastUpdate.class, false, true);
        
        /**
         * structure of the attribute engine corresponding to attribute &lt;userId&gt;
         */
        public AttributeEngine<Attributes> _userId;
        
        /**
         * structure of the attribute engine corresponding to attribute &lt;timestamp&gt;
         */
        public AttributeEngine<Attributes> _timestamp;
        
        /**
         * Default constructor of a class engine
         * @param type Concrete class represented by the engine.
         * @param isAbstract Define abstraction state of the current class
         * @param isFinal Define finality state of the current class
         */
        protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) { super(type, isAbstract, isFinal); }

        /**
         * Defines the way to create a new untyped instance
         * of the current class.
         * @return New untyped instance created.
         */
        @Override
        public LastUpdate create() { return new LastUpdate(); }

        /**
         * Initialise the list of structures describing the attributes of
         * this class.
         */
        @Override
        protected void initialise() {
            // The base initialisation runs first, before the attribute engines are built.
            super.initialise();
            // The same set is handed to both attribute engines.
            Set<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            TypeEngine defaultEngine = null;
            Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextEngines = null;
            Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextOptionality = null;
                // userId is checked by the AuthenticatedUserIdEngine typedef. The per-context maps
                // stay empty, so this default applies in every context.
                defaultEngine = new TypedefTypeEngine(AuthenticatedUserIdEngine.instance);
                contextEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _userId = new AttributeEngine(Attributes.userId, false, defaultEngine, contextEngines, contextOptionality, affectingContexts);
                // The timestamp is checked by the DateTimeEngine typedef, again with empty
                // per-context maps.
                defaultEngine = new TypedefTypeEngine(DateTimeEngine.instance);
                contextEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                contextOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _timestamp = new AttributeEngine(Attributes.timestamp, false, defaultEngine, contextEngines, contextOptionality, affectingContexts);
        }
    } // End of static final class Engine
}
