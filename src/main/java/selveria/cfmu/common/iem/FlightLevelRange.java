/*
 * Holds an optional lower and upper flight level as primitive shorts, each paired with a flag that
 * says whether it is set, and connects them to a generic model engine for equality, copying,
 * validation and delta building. The static Engine instance holds one attribute engine per field.
 * deepEquals, validateAttributes and deltaAttributes hand each field to that engine, passing
 * either the raw short with its flag or a boxed Short that is null when unset. Validation and
 * delta runs record what they have visited in their context, so a repeated visit returns the
 * stored result. A static Helper, installed through initialise, adds cross-field checks during
 * validation.
 */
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
import selveria.cfmu.common.iem.validation.ManualValidationError;
import selveria.cfmu.common.iem.validation.ValidationContext;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * FlightLevelRange has optional attributes min and max representing the
 * lower and upper limits of the flight level range.
 */
public final class FlightLevelRange implements ModelClass {

    private static final long serialVersionUID = 1L;
    
    /**
     * Shared by every instance, so replacing it changes all later validations; while it is null,
     * validateClass skips the manual cross-field checks.
     */
    private static Helper helper;

    /**
     * Passing null turns the manual checks off for every range.
     */
    public static void initialise(final Helper helper) {
        FlightLevelRange.helper = helper;
    }

/** Type identifier */
    public final static String TYPE_ID =  "common_FlightLevelRange";

    /**
     * Get the unique identifier of this class
     * @return class type identifier
     */
    public String typeId() {
        return TYPE_ID;
    }

    /**
     * The object itself serves as its delta identity, so two distinct but equal ranges still count
     * as different delta subjects.
     */
    public Object deltaId() {
        return this;
    }
/**
     * Access to the class type id which also provides the invoking class.
     * @param invokerClass Class from which the type id is required.
     * @return class type id.
     */
    public String typeId(final Class<?> invokerClass) {
        // The invoker class is ignored, so this always returns TYPE_ID.
        return typeId();
    }



/** Lower limit of flight level range */
    private short _min;
    /**
     * The flag starts true, so a new range has no min. The short keeps whatever was last stored,
     * but the flag decides whether that value counts.
     */
    private boolean _minNull = true;

    /**
     * Any short, including 0 or a negative value, marks min as set.
     */
    public void setMin(final short value) {
        _min = value;
        _minNull = false;
    }

    /**
     * Throws instead of returning the default 0 when unset, so callers should check isMinNull
     * first.
     */
    public short getMin() {
        if (_minNull) {
            throw new UndefinedPrimitiveFieldException("min");
        } else {
            return _min;
        }
    }

    /**
     * Set attribute min to 'null' state.
     */
    public void setMinNull() {
        // Only the flag changes; the old _min value stays in the field. hashCode and
        // deltaAttributes treat it as absent, but deepCopyAttributes still copies it.
        _minNull = true;
    }

    /**
     * Check if attribute min is in 'null' state. Attributes within a model element which are in the 'null' state are not considered as part of the data for that element.
     * @return State of attribute min
     */
    public boolean isMinNull() {
        return _minNull;
    }


/** Upper limit of flight level range */
    private short _max;
    /**
     * Same scheme as min: unset until setMax is called.
     */
    private boolean _maxNull = true;

    public void setMax(final short value) {
        _max = value;
        _maxNull = false;
    }

    /**
     * Throws when max is unset, just as getMin does.
     */
    public short getMax() {
        if (_maxNull) {
            throw new UndefinedPrimitiveFieldException("max");
        } else {
            return _max;
        }
    }

    /**
     * Set attribute max to 'null' state.
     */
    public void setMaxNull() {
        _maxNull = true;
    }

    /**
     * Check if attribute max is in 'null' state. Attributes within a model element which are in the 'null' state are not considered as part of the data for that element.
     * @return State of attribute max
     */
    public boolean isMaxNull() {
        return _maxNull;
    }


    @Override
    public int hashCode() {
        // Mixes the shorts, an unset one counting as 0; max is shifted 4 bits left. For
        // example, min 100 and max 200 give 100 + 3200 = 3300. Negative shorts are sign-extended
        // before the shift.
        int code = 0;

        int shift = 0;
        // An unset min adds 0, the same as a min set to 0, so those two states produce the same
        // hash.
        code += ((_minNull ? 0 : _min) << shift);
        shift += 4;
        code += ((_maxNull ? 0 : _max) << shift);
        shift += 4;
    
        return code;
    }

    @Override
    public final boolean equals(final Object o) {
        // Any other model type, a non-model object or null gives false. deepEquals then also
        // rejects ComplexModelObjects that are not FlightLevelRange.
        if (o instanceof ComplexModelObject) {
            return deepEquals((ComplexModelObject) o, new EqualsContext(ExchangeModelType.IEM));
        } else {
            return false;
        }
    }


    /**
     * Used by the validate overloads that take no version. Because isSupportedBy accepts every
     * version, this value never causes an unsupported-version error here.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    @Override
    public final ClassTypeValidationError validate(final String role) {
        return validate(role, CURRENT_VERSION);
    }

    @Override
    public final ClassTypeValidationError validate(final String role, final NMVersion version) {
        // Wraps the role in an IEM context with ValidationContext.DEFAULT before delegating.
        return validate(new ValidateContext(ExchangeModelType.IEM, ValidationContext.DEFAULT, role), version);
    }

    @Override
    public ClassTypeValidationError validate(ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }



    
    @Override
    public final ClassTypeDelta delta(final ModelObject o) {
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }



    
    @Override
    public FlightLevelRange copy() {
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }



    public boolean deepEquals(final ComplexModelObject o, final EqualsContext context) {
        // The same reference short-circuits. Otherwise each attribute engine gets both values
        // together with their flags, so it can compare set and unset state as well as the numbers.
        boolean equals = this == o;
        if (!equals && o instanceof FlightLevelRange) {
            final FlightLevelRange that = (FlightLevelRange) o;
            equals =
                Engine.instance._min.deepEquals(this._min, this._minNull, that._min, that._minNull, context)
                && Engine.instance._max.deepEquals(this._max, this._maxNull, that._max, that._maxNull, context);
        }
        return equals;
    }

    @Override
    public ClassTypeValidationError validate(final ValidateContext context, final NMVersion version) {
        ClassTypeValidationError error = null;
        // Within one context, a second validation of the same object returns the stored error
        // (possibly null) instead of running again. Marking the object visited before
        // validateClass means any re-entry during validation sees it as already visited.
        if (context.wasVisited(this)) {
            error = (ClassTypeValidationError) context.getVisitedDetails(this);
        } else {
            context.setVisited(this);
            error = validateClass(context, version);
            context.setVisitedDetails(this, error);
        }
        return error;
    }

    protected ClassTypeValidationError validateClass(final ValidateContext context, final NMVersion version) {
        ClassTypeValidationError error = null;
        // Since isSupportedBy returns true for every version, error stays null at this point for
        // this class.
        if (!isSupportedBy(version)) {
            error = new ClassTypeValidationError();
            error.setUnsupportedVersion(version.format(3));
        }
        final List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        
        String[] emElementErrorsStr = null;
        final Map<String, List<ValidationError>> validationErrorsStr = null;

        ManualValidationError[] emElementErrors = null;
        // The switch has only a default branch, so the helper runs in every validation context.
        switch (ValidationContext.get(context)) {
            default:
                if( helper != null) { emElementErrors = helper.validate(this, context); }
 
                // Converts each manual error to its name, keeping the order. For example,
                // FlightLevelRangeHelper given min 300 and max 200 returns one error, which
                // becomes a one-element array holding the name of UNSPECIFIED.
                if( emElementErrors != null ) {
                    emElementErrorsStr = new String[ emElementErrors.length ];
                    for( int i = 0; i < emElementErrors.length; i++ ) { emElementErrorsStr[ i ] =
                        emElementErrors[ i ].name( ); } }
                break;
        }
        // Combines the version error, the attribute errors and the manual error names under this
        // type id.
        return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
    }

    public interface Helper {
        /**
         * Returning null means no manual errors; validateClass then passes a null name array.
         */
        ManualValidationError[] validate(final FlightLevelRange obj, final ValidateContext context);

    }


    private List<AttributeValidationError> validateAttributes(final ValidateContext context, final NMVersion version) {
        List<AttributeValidationError> errors = null;
        // Each attribute engine gets the raw short plus its null flag, so it can check presence
        // against the attribute's optionality as well as the value.
        errors = AttributeEngine.add(errors, Engine.instance._min.validate(_min, _minNull, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._max.validate(_max, _maxNull, context, version));
        return errors;
    }

    @Override
    public FlightLevelRange deepCopy(final CopyContext context) {
        // Starts from a fresh, fully unset range and then overwrites every field. The fields are
        // primitives, so the copy shares no state with the source.
        final FlightLevelRange copy = new FlightLevelRange();
        deepCopyAttributes(copy, context);
        return copy;
    }

    protected void deepCopyAttributes(final FlightLevelRange copy, final CopyContext context) {
        copy._min = this._min;
        copy._minNull = this._minNull;
        copy._max = this._max;
        copy._maxNull = this._maxNull;
    }

    @Override
    public ClassTypeDelta delta(final ModelObject o, final DeltaContext context) {
        ClassTypeDelta delta = null;
        // Pairs this with o, so the same pair compared again within one DeltaContext returns the
        // stored delta.
        final IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
        if (context.wasVisited(identityPair)) {
            delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
        } else {
            context.setVisited(identityPair);
            // A null other side yields a delta whose null part goes from false on this side to
            // true on the other, with no attribute comparison.
            if (o == null) {
                delta = new ClassTypeDelta();
                final BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            } else if( !typeId().equals(o.typeId()) ) {
                delta = new ClassTypeDelta();
                final StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            } else {
                final List<AttributeDelta> attributeDeltaList = deltaAttributes((FlightLevelRange) o, context);
                // When deltaAttributes returns null, delta stays null, which is what the caller
                // receives for this pair.
                if (attributeDeltaList != null) {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());
                    final AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }
            // Only non-null deltas are stored as visited details.
            if (delta != null) {
                context.setVisitedDetails(identityPair, delta);
            }
        }
        return delta;
    }

    protected List<AttributeDelta> deltaAttributes(final FlightLevelRange that, final DeltaContext context) {
        List<AttributeDelta> deltas = null;
        // With no policy for this type, both attributes are compared using the engine's default
        // algorithm. With a policy, only the attributes it lists are compared, each with the
        // algorithm it names. An unset side is passed as null, so an unset min on this side and
        // min 100 on the other compares null with 100.
        final ClassDeltaPolicy classPolicy = context.getPolicy(TYPE_ID);
        if (classPolicy == null) {
            deltas = AttributeEngine.add(deltas, Engine.instance._min.delta(
                (this._minNull ? null : Short.valueOf(this._min)), 
                (that._minNull ? null : Short.valueOf(that._min)), context));
            deltas = AttributeEngine.add(deltas, Engine.instance._max.delta(
                (this._maxNull ? null : Short.valueOf(this._max)), 
                (that._maxNull ? null : Short.valueOf(that._max)), context));
        } else {
            if (classPolicy.containsAttribute(Attributes.min)) {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.min);
                
                deltas = AttributeEngine.add(deltas, Engine.instance._min.delta(
                    (this._minNull ? null : Short.valueOf(this._min)), 
                    (that._minNull ? null : Short.valueOf(that._min)),
                    algorithm, context));
            }
            if (classPolicy.containsAttribute(Attributes.max)) {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.max);
                
                deltas = AttributeEngine.add(deltas, Engine.instance._max.delta(
                    (this._maxNull ? null : Short.valueOf(this._max)), 
                    (that._maxNull ? null : Short.valueOf(that._max)),
                    algorithm, context));
            }
        }
        return deltas;
    }

    public static enum Attributes implements Versioned {
        /**
         * These constants identify the attributes to ClassDeltaPolicy lookups and to the attribute
         * engines.
         */
        min,max;
    
        /**
         * Both attributes are supported in every version.
         */
        public boolean isSupportedBy(final NMVersion version) {
            return true;
        }
    }

    public boolean isSupportedBy(final NMVersion version) {
        return true;
    }

    public static final class Engine extends ClassEngine {
        
        /**
         * Created once when the class loads, as a concrete, final class engine shared by all
         * ranges.
         */
        public final static Engine instance = new Engine(FlightLevelRange.class, false, true);
        
        /**
         * Null until initialise assigns it, so deepEquals, validation and deltas rely on
         * initialise having run.
         */
        public AttributeEngine<Attributes> _min;
        
        
        
        public AttributeEngine<Attributes> _max;
    
        
        protected Engine(final Class<?> type, final boolean isAbstract, final boolean isFinal) { super(type, isAbstract, isFinal); }
    
        @Override
        protected void initialise() {
            
            super.initialise();
            
            // One set is shared by both attribute engines, while each attribute gets its own
            // default engine and maps inside its own block.
            final Set<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            {
                // The contextual maps start empty, so min uses the FlightLevelEngine typedef
                // wrapper in every validation context.
                final TypeEngine defaultEngine = new TypedefTypeEngine(FlightLevelEngine.instance);
                final Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                final Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                this._min = new AttributeEngine<Attributes>(Attributes.min, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
            
            {
                // Built separately from min's, so max's engine and maps are not shared with min.
                final TypeEngine defaultEngine = new TypedefTypeEngine(FlightLevelEngine.instance);
                final Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                final Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                this._max = new AttributeEngine<Attributes>(Attributes.max, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
            

        }        
        
        @Override
        public FlightLevelRange create() {
            return new FlightLevelRange();
        }
    }
}
