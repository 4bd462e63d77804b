/*
 * Holds an optional lower and upper duration bound. Each bound is a long paired with a flag that
 * marks it unset. The class implements the model contract of equality, validation, copying and
 * delta computation for these bounds. Each of those operations hands the values, with their unset
 * flags, to the per-attribute engines on the Engine singleton. Validation and delta record each
 * visited object in the supplied context, so a repeat visit returns the stored result instead of
 * recomputing. The role-based and context-free overloads build default IEM contexts and use a
 * fixed current version.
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
import selveria.cfmu.common.iem.validation.ValidationContext;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A duration range
 */
public final class DurationRange implements ModelClass {

    private static final long serialVersionUID = 1L;
    /**
     * Returned by typeId, compared against the other object's type id in delta, and used as the
     * key for the delta policy lookup.
     */
    public static final String TYPE_ID = "common_DurationRange";

    @Override
    public String typeId() {
        return TYPE_ID;
    }

    @Override
    public Object deltaId() {
        // The object itself is its identity in deltas.
        return this;
    }

    @Override
    public String typeId(Class<?> invokerClass) {
        // The invoker class is ignored; every caller gets the same id.
        return typeId();
    }

    /**
      * Lower bound of the duration range
      */
    private long _min;
    /**
     * Starts true, so a new object reports min as unset even though _min holds 0; the value and
     * its flag always travel together.
     */
    private boolean _minNull = true;
    /**
      * Upper bound of the duration range
      */
    private long _max;
    private boolean _maxNull = true;

    /**
      * Lower bound of the duration range
      */
     public void setMin(long _min) {
        this._min = _min;
        // Setting a value always clears the unset flag. This is the only way to make min defined
        // again after setMinNull.
        this._minNull = false;
     }

    /**
      * Lower bound of the duration range
      */
    public long getMin() {
        if (_minNull) {
            // Throws instead of returning the stored long, so callers must check isMinNull before
            // reading an unset bound.
            throw new UndefinedPrimitiveFieldException("min");
        }
        return _min;
    }

    /**
      * Mark the field 'min' as null
      */
    public void setMinNull() {
        // Only the flag changes and the old _min stays stored but hidden: getters throw, hashCode
        // counts 0 and deltas see null. deepCopyAttributes still copies the hidden value.
        _minNull = true;
    }

    /**
      * Query if the field 'min' is null or not
      */
    public boolean isMinNull() {
        return _minNull;
    }

    /**
      * Upper bound of the duration range
      */
     public void setMax(long _max) {
        this._max = _max;
        // Same value-and-flag pairing as setMin.
        this._maxNull = false;
     }

    /**
      * Upper bound of the duration range
      */
    public long getMax() {
        if (_maxNull) {
            throw new UndefinedPrimitiveFieldException("max");
        }
        return _max;
    }

    /**
      * Mark the field 'max' as null
      */
    public void setMaxNull() {
        // Like setMinNull, the old value stays in the field.
        _maxNull = true;
    }

    /**
      * Query if the field 'max' is null or not
      */
    public boolean isMaxNull() {
        return _maxNull;
    }

    /**
     * Uses the stored values, truncated to their low 32 bits, an unset one counting as 0. For
     * example, min=3 and max=2 give 3 + (2 << 4) = 35.
     */
    @Override
    public int hashCode() {
        int code = 0;
        int shift = 0;
        code += ((int) (_minNull ? 0 : _min)) << shift;
        shift += 4;
        code += ((int) (_maxNull ? 0 : _max)) << shift;
        shift += 4;
        return code;
    }

    @Override
    public final boolean equals(Object o) {
        // Any ComplexModelObject is compared through deepEquals with a fresh IEM EqualsContext;
        // other objects and null give false.
        if (o instanceof ComplexModelObject) {
            return deepEquals((ComplexModelObject) o, new EqualsContext(ExchangeModelType.IEM));
        }
        return false;
    }

    /**
     * Version used by the validate overloads that take no version.
     */
    private final static NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    @Override
    public final ClassTypeValidationError validate(String role) {
        return validate(role, CURRENT_VERSION);
    }

    @Override
    public final ClassTypeValidationError validate(String role, NMVersion version) {
        // Builds a context from the default validation context and the given role, then follows
        // the visited-aware path below.
        return validate(new ValidateContext(ExchangeModelType.IEM,
                ValidationContext.DEFAULT, role),
                version);
    }

    @Override
    public ClassTypeValidationError validate(ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }

    @Override
    public final ClassTypeDelta delta(ModelObject o) {
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    @Override
    public DurationRange copy() {
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    @Override
    public boolean deepEquals(ComplexModelObject o, EqualsContext context) {
        // Identity short-cuts the comparison. Because the class is final, the instanceof check
        // admits only DurationRange objects.
        boolean equals = (this == o);
        if (!equals && (o instanceof DurationRange)) {
            DurationRange that = (DurationRange) o;
            // Each bound goes to its engine with both flags, so the engine can tell an unset bound
            // from a set one. The && skips max once min differs.
            equals = Engine.instance._min.deepEquals(this._min, this._minNull, that._min, that._minNull, context)
                && Engine.instance._max.deepEquals(this._max, this._maxNull, that._max, that._maxNull, context);
        }
        return equals;
    }

    @Override
    public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // A context that already saw this object returns the recorded error, so shared references
        // are validated once.
        if (context.wasVisited(this)) {
           error = (ClassTypeValidationError) context.getVisitedDetails(this);
        } else {
           // Marked visited before validating, so a nested visit of the same object during
           // validateClass does not recurse; the result is stored once computed.
           context.setVisited(this);
           error = validateClass(context, version);
           context.setVisitedDetails(this, error);
        }
        return error;
    }

    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // isSupportedBy always returns true in this class, so this branch never produces an error
        // here.
        if (!this.isSupportedBy(version)) {
           error = new ClassTypeValidationError();
           error.setUnsupportedVersion(version.format(3));
        }
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        String[] emElementErrorsStr = null;
        Map<String,List<ValidationError>> validationErrorsStr = null;
        // Combines the version error and the attribute errors under this type id; this class
        // passes no element or extra validation errors.
        return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
    }

    private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
        List<AttributeValidationError> errors = null;
        // The list starts null and passes through AttributeEngine.add once per attribute, min
        // first and then max.
        errors = AttributeEngine.add(errors, Engine.instance._min.validate(_min, _minNull, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._max.validate(_max, _maxNull, context, version));
        return errors;
    }

    @Override
    public DurationRange deepCopy(CopyContext context) {
        DurationRange copy = new DurationRange();
        deepCopyAttributes(copy, context);
        return copy;
    }

    /**
     * Copies the raw values and the flags, so an unset bound stays unset in the copy; long values
     * need no deep copy.
     */
    protected void deepCopyAttributes(DurationRange copy, CopyContext context) {
        copy._min = this._min;
        copy._minNull = this._minNull;
        copy._max = this._max;
        copy._maxNull = this._maxNull;
    }

    @Override
    public ClassTypeDelta delta(ModelObject o, DeltaContext context) {
        ClassTypeDelta delta = null;
        // Visits are keyed on the pair of objects, so comparing this object with different others
        // is tracked separately.
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
        if (context.wasVisited(identityPair)) {
           delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
        } else {
           context.setVisited(identityPair);
           // A null other side yields a delta that records only nullness: false on this side, true
           // on the other.
           if (o == null) {
              delta = new ClassTypeDelta();
              BooleanTypeDelta nullDelta = new BooleanTypeDelta();
              nullDelta.setLeft(Boolean.FALSE);
              nullDelta.setRight(Boolean.TRUE);
              delta.setNullDelta(nullDelta);
           } else if(!typeId().equals(o.typeId())) {
              delta = new ClassTypeDelta();
              StringTypeDelta typeIdDelta = new StringTypeDelta();
              typeIdDelta.setLeft(typeId());
              typeIdDelta.setRight(o.typeId());
              delta.setTypeIdDelta(typeIdDelta);
           } else {
              // Reached only when both type ids match, which the cast relies on.
              List<AttributeDelta> attributeDeltaList = deltaAttributes((DurationRange) o, context);
              // If no attribute deltas are returned, delta stays null, meaning no difference was
              // found.
              if(attributeDeltaList != null) {
                 delta = new ClassTypeDelta();
                 delta.setTypeId(typeId());
                 AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                 attributeDeltaList.toArray(attributeDeltas);
                 delta.setAttributeDeltas(attributeDeltas);
              }
           }
           // Only a non-null delta is stored as visit details.
           if (delta != null) {
              context.setVisitedDetails(identityPair, delta);
           }
        }
        return delta;
    }

    protected List<AttributeDelta> deltaAttributes(DurationRange that, DeltaContext context) {
        List<AttributeDelta> deltas = null;
        // Without a policy for this type, every attribute is compared with its default algorithm.
        // With a policy, only the attributes it lists are compared, each with the algorithm it
        // names.
        ClassDeltaPolicy classPolicy = context.getPolicy(TYPE_ID);
        if (classPolicy == null) {
            // Unset bounds are passed as null and set ones are boxed. For example, min unset here
            // and 5 on the other side gives delta(null, 5L, context).
            deltas = AttributeEngine.add(deltas, Engine.instance._min.delta(this._minNull ? null : this._min, that._minNull ? null : that._min, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._max.delta(this._maxNull ? null : this._max, that._maxNull ? null : that._max, context));
        } else {
            if (classPolicy.containsAttribute(Attributes.min)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.min);
                deltas = AttributeEngine.add(deltas, Engine.instance._min.delta(this._minNull ? null : this._min, that._minNull ? null : that._min, algorithm, context));
            }
            if (classPolicy.containsAttribute(Attributes.max)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.max);
                deltas = AttributeEngine.add(deltas, Engine.instance._max.delta(this._maxNull ? null : this._max, that._maxNull ? null : that._max, algorithm, context));
            }
        }
        return deltas;
    }

    /**
     * Attribute keys used by delta policies and the attribute engines; every constant is supported
     * by any version.
     */
    public enum Attributes implements Versioned {
        min,  // Lower bound of the duration range
        max;  // Upper bound of the duration range

        @Override
        public boolean isSupportedBy(NMVersion version) {
           return true;
        }
    }

    /**
     * Every version supports this class, so validateClass never reports an unsupported version.
     */
    public boolean isSupportedBy(NMVersion version) {
        return true;
    }

    public final static class Engine extends ClassEngine {
        /**
         * Singleton created when the class loads, flagged non-abstract and final; all instances
         * share its attribute engines.
         */
        public final static Engine instance = new Engine(DurationRange.class, false, true);

        protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
            super(type, isAbstract, isFinal);
        }

        /**
         * Null until initialise runs; equals, validation and delta dereference them.
         */
        public AttributeEngine<Attributes> _min;
        public AttributeEngine<Attributes> _max;

        @Override
        protected void initialise() {
            super.initialise();
            // One set shared by both attribute engines.
            HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            TypeEngine defaultEngine;
            Map<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine> contextualEngines;
            Map<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence> contextualOptionality;
            // Lower bound of the duration range
            defaultEngine = new TypedefTypeEngine(DurationEngine.instance);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence>();
            _min = new AttributeEngine<Attributes>(Attributes.min, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            // Upper bound of the duration range
            defaultEngine = new TypedefTypeEngine(DurationEngine.instance);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence>();
            _max = new AttributeEngine<Attributes>(Attributes.max, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
        }

        @Override
        public DurationRange create() {
            // Returns an object with both bounds unset.
            return new DurationRange(); 
        }
    }
}
