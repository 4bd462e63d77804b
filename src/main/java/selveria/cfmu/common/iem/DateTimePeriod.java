/*
 * Holds a time period as optional start and end long values plus two optional boolean flags,
 * startExclusive and endInclusive, each stored as a primitive paired with a flag that marks it
 * unset. Reading an unset attribute throws UndefinedPrimitiveFieldException. The nested Engine
 * singleton builds one AttributeEngine per attribute, and deepEquals, validation and delta pass
 * each value together with its null flag to that engine. Validation and delta record visited
 * objects in their context, so each object or pair is worked out once per context. Class-level
 * checks run only after initialise has installed a Helper.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ModelClass;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.UndefinedPrimitiveFieldException;
import selveria.cfmu.common.em.Versioned;
import selveria.cfmu.common.em.engine.AttributeEngine;
import selveria.cfmu.common.em.engine.BooleanTypeEngine;
import selveria.cfmu.common.em.engine.ClassDeltaPolicy;
import selveria.cfmu.common.em.engine.ClassEngine;
import selveria.cfmu.common.em.engine.ClassTypeEngine;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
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

public final class DateTimePeriod implements ModelClass {
    private static final long serialVersionUID = 1L;

    /**
     * Static, so one helper serves every instance. While it is null, validateClass skips the
     * class-level check and reports attribute errors only.
     */
    private static Helper helper = null;
    /**
     * Replaces the helper for all instances at once. A validation that has already run keeps the
     * result it stored in its context.
     */
    public static void initialise(final Helper helper) {
        DateTimePeriod.helper = helper;
    }

    public static final String TYPE_ID = "common_DateTimePeriod";

    private long _start;
    /**
     * Every null flag starts true, so a new instance has all four attributes unset. setXNull sets
     * the flag again but leaves the old value in the field. hashCode and delta ignore that value
     * while the flag is set, and deepCopyAttributes copies it along.
     */
    private boolean _startNull = true;
    private long _end;
    private boolean _endNull = true;
    private boolean _startExclusive;
    private boolean _startExclusiveNull = true;
    private boolean _endInclusive;
    private boolean _endInclusiveNull = true;

    public String typeId() {
        return TYPE_ID;
    }

    public Object deltaId() {
        return this;
    }

    /**
     * The invoking class is ignored, so every caller gets TYPE_ID.
     */
    public String typeId(final Class<?> invokerClass) {
        return typeId();
    }

    public void setStart(final long _start) { this._start = _start; _startNull = false; }
    public long getStart() { if(_startNull) throw new UndefinedPrimitiveFieldException("start");  return _start; }
    public void setStartNull() { _startNull = true; }
    public boolean isStartNull() { return _startNull; }
    public void setEnd(final long _end) { this._end = _end; _endNull = false; }
    public long getEnd() { if(_endNull) throw new UndefinedPrimitiveFieldException("end");  return _end; }
    public void setEndNull() { _endNull = true; }
    public boolean isEndNull() { return _endNull; }
    public void setStartExclusive(final boolean _startExclusive) { this._startExclusive = _startExclusive; _startExclusiveNull = false; }
    public boolean getStartExclusive() { if(_startExclusiveNull) throw new UndefinedPrimitiveFieldException("startExclusive");  return _startExclusive; }
    public void setStartExclusiveNull() { _startExclusiveNull = true; }
    public boolean isStartExclusiveNull() { return _startExclusiveNull; }
    public void setEndInclusive(final boolean _endInclusive) { this._endInclusive = _endInclusive; _endInclusiveNull = false; }
    public boolean getEndInclusive() { if(_endInclusiveNull) throw new UndefinedPrimitiveFieldException("endInclusive");  return _endInclusive; }
    public void setEndInclusiveNull() { _endInclusiveNull = true; }
    public boolean isEndInclusiveNull() { return _endInclusiveNull; }

    /**
     * Only start and end feed the hash, cut to their low 32 bits, with end shifted left by 4; the
     * boolean flags are not read and an unset bound counts as 0. Example: start 16, end 0 gives
     * 16, and start 0, end 1 also gives 16.
     */
    public int hashCode() {
        int code = 0;
        int shift = 0;
        code += (int)(_startNull ? 0 : _start) << shift; shift += 4;
        code += (int)(_endNull ? 0 : _end) << shift; shift += 4;
        return code;
    }

    /**
     * Any ComplexModelObject is passed to deepEquals with a fresh EqualsContext. Only the same
     * instance or another DateTimePeriod can compare equal.
     */
    public final boolean equals(final Object o) {
        if(o instanceof selveria.cfmu.common.em.ComplexModelObject)
            return deepEquals((selveria.cfmu.common.em.ComplexModelObject)o, new selveria.cfmu.common.em.engine.EqualsContext(selveria.cfmu.common.em.engine.ExchangeModelType.IEM));
        else return false;
    }

    /**
     * Used by the validate overloads that take no explicit version.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    public final ClassTypeValidationError validate(final String role) {
        return validate(role, CURRENT_VERSION);
    }

    /**
     * Wraps the role in a ValidateContext with ValidationContext.DEFAULT and the IEM model type,
     * then goes through the cached validate(context, version).
     */
    public final ClassTypeValidationError validate(final String role, final NMVersion version) {
        return validate(new ValidateContext(selveria.cfmu.common.em.engine.ExchangeModelType.IEM,
                                                        ValidationContext.DEFAULT,
                                                        role),
                        version);
    }

    public ClassTypeValidationError validate(final ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }

    /**
     * Each call starts a fresh DeltaContext, so the visited-pair cache is empty.
     */
    public final ClassTypeDelta delta(final ModelObject o) {
        return delta(o, new DeltaContext(selveria.cfmu.common.em.engine.ExchangeModelType.IEM));
    }

    public DateTimePeriod copy() {
        return deepCopy(new CopyContext(selveria.cfmu.common.em.engine.ExchangeModelType.IEM));
    }

    /**
     * A null return means no class-level errors. Otherwise each entry is turned into its name
     * string by validateClass.
     */
    public interface Helper {
        DateTimePeriodValidationError[] validate(DateTimePeriod obj, ValidateContext context);
    }

    /**
     * These constants are the keys a ClassDeltaPolicy uses to pick attributes. isSupportedBy
     * returns true, so every attribute counts at any version.
     */
    public enum Attributes implements Versioned {
        start,
        end,
        startExclusive,
        endInclusive;

        public boolean isSupportedBy(final NMVersion version) {
            return true;
        }
    }

    public boolean isSupportedBy(final NMVersion version) {
        return true;
    }

    /**
     * A final, non-abstract class engine. Its four attribute-engine fields stay null until
     * initialise has run, and deepEquals, validation and delta dereference them through instance.
     */
    public static final class Engine extends ClassEngine {
        public static final Engine instance = new Engine(DateTimePeriod.class, false, true);

        public AttributeEngine<Attributes> _start;
        public AttributeEngine<Attributes> _end;
        public AttributeEngine<Attributes> _startExclusive;
        public AttributeEngine<Attributes> _endInclusive;

        protected Engine(final Class<?> type, final boolean isAbstract, final boolean isFinal) {
            super(type, isAbstract, isFinal);
        }

        protected void initialise() {
            super.initialise();

            // One set, still empty here, is shared by all four attribute engines.
            HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();

            {
                // start and end are checked by a typedef over DateTimeEngine, and the two flags by
                // BooleanTypeEngine. Each attribute gets its own empty maps, so no per-context
                // engine or optionality is registered.
                TypeEngine defaultEngine = new TypedefTypeEngine(DateTimeEngine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();

                _start = new AttributeEngine<Attributes>(Attributes.start, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }

            {
                TypeEngine defaultEngine = new TypedefTypeEngine(DateTimeEngine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();

                _end = new AttributeEngine<Attributes>(Attributes.end, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }

            {
                TypeEngine defaultEngine = new BooleanTypeEngine();
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();

                _startExclusive = new AttributeEngine<Attributes>(Attributes.startExclusive, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }

            {
                TypeEngine defaultEngine = new BooleanTypeEngine();
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();

                _endInclusive = new AttributeEngine<Attributes>(Attributes.endInclusive, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
        }


        /**
         * Returns a period with all four attributes unset.
         */
        public DateTimePeriod create() {
            return new DateTimePeriod();
        }
    }

    public boolean deepEquals(final selveria.cfmu.common.em.ComplexModelObject o, final selveria.cfmu.common.em.engine.EqualsContext context) {
        boolean equals = this == o;

        if (!equals && o instanceof DateTimePeriod) {
            DateTimePeriod that = (DateTimePeriod)o;
            // Compares start, end, startExclusive and endInclusive in that order and stops at the
            // first difference. Each engine receives the null flags, so an unset attribute is
            // compared as absent and not as its stored value.
            equals = Engine.instance._start.deepEquals(_start, _startNull, that._start, that._startNull, context)
            	&& Engine.instance._end.deepEquals(_end, _endNull, that._end, that._endNull, context)
            	&& Engine.instance._startExclusive.deepEquals(_startExclusive, _startExclusiveNull, that._startExclusive, that._startExclusiveNull, context)
            	&& Engine.instance._endInclusive.deepEquals(_endInclusive, _endInclusiveNull, that._endInclusive, that._endInclusiveNull, context)
            	;
        }

        return equals;
    }

    public ClassTypeValidationError validate(final ValidateContext context, final NMVersion version) {
        ClassTypeValidationError error = null;

        // A repeat visit returns the stored result without re-checking, so a shared or cyclic
        // reference is validated once per context. setVisited comes before validateClass, so a
        // nested call for this object during its own validation finds it already visited.
        if(context.wasVisited(this))
            error = (ClassTypeValidationError)context.getVisitedDetails(this);
        else {
            context.setVisited(this);
            error = validateClass(context, version);
            context.setVisitedDetails(this, error);
        }

        return error;
    }

    protected ClassTypeValidationError validateClass(final ValidateContext context, final NMVersion version) {
        ClassTypeValidationError error = null;
        if(!isSupportedBy(version)) {
            error = new ClassTypeValidationError();
            error.setUnsupportedVersion(version.format(3));
        }
        // Attribute errors are collected even when the version check has already produced an
        // error.
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;

        DateTimePeriodValidationError[] emElementErrors = null;
        // The switch has only a default branch, so the helper is consulted in every validation
        // context.
        switch(ValidationContext.get(context)) {
            default:
                if(helper != null)
                    emElementErrors = helper.validate(this, context);
                break;
        }
        // Example: a helper result of {INCONSISTENT_PERIOD} becomes {"INCONSISTENT_PERIOD"}.
        if(emElementErrors != null) {
            emElementErrorsStr = new String[emElementErrors.length];
            for(int i = 0; i < emElementErrors.length; ++i)
                emElementErrorsStr[i] = emElementErrors[i].name();
        }

        return ClassTypeEngine.add(typeId(),
                                    error,
                                    attributeValidationErrorList,
                                    emElementErrorsStr,
                                    validationErrorsStr);
    }

    private List<AttributeValidationError> validateAttributes(final ValidateContext context, final NMVersion version) {
        // Starts as null. Each AttributeEngine.add call returns the list that replaces it, and the
        // calls run in attribute order.
        List<AttributeValidationError> errors = null;
        errors = AttributeEngine.add(errors, Engine.instance._start.validate(_start, _startNull, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._end.validate(_end, _endNull, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._startExclusive.validate(_startExclusive, _startExclusiveNull, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._endInclusive.validate(_endInclusive, _endInclusiveNull, context, version));

        return errors;
    }

    /**
     * All eight fields are primitives, so the copy shares no state with this object.
     */
    public DateTimePeriod deepCopy(final CopyContext context) {
        DateTimePeriod copy = new DateTimePeriod();
        deepCopyAttributes(copy, context);
        return copy;
    }

    protected void deepCopyAttributes(final DateTimePeriod copy, final CopyContext context) {
    	copy._start = _start;
    	copy._startNull = _startNull;
    	copy._end = _end;
    	copy._endNull = _endNull;
    	copy._startExclusive = _startExclusive;
    	copy._startExclusiveNull = _startExclusiveNull;
    	copy._endInclusive = _endInclusive;
    	copy._endInclusiveNull = _endInclusiveNull;
    }

    public ClassTypeDelta delta(final ModelObject o, final DeltaContext context) {
        ClassTypeDelta delta = null;

        // The key is the (this, o) pair, so comparing the same two objects again within one
        // context hits the cache.
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);

        if(context.wasVisited(identityPair))
            delta = (ClassTypeDelta)context.getVisitedDetails(identityPair);
        else {
            context.setVisited(identityPair);

            // A null other side gives only a null delta, with left FALSE and right TRUE. This
            // object is present and the other is absent.
            if(o == null) {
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
                // The cast relies on the type IDs having matched just above.
                List<AttributeDelta> attributeDeltaList = deltaAttributes((DateTimePeriod)o, context);

                // When no attribute differs, delta stays null, and null marks the two periods as
                // having no difference.
                if(attributeDeltaList != null) {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());
                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }

            // Only a non-null delta is stored as visited details.
            if(delta != null)
                context.setVisitedDetails(identityPair, delta);
        }

        return delta;
    }

    protected List<AttributeDelta> deltaAttributes(final DateTimePeriod that, final DeltaContext context) {
        List<AttributeDelta> deltas = null;
        // Without a policy for this type, all four attributes are compared with the engines'
        // default delta. With one, only the attributes the policy contains are compared, each with
        // the algorithm the policy gives it.
        ClassDeltaPolicy classPolicy = context.getPolicy(DateTimePeriod.TYPE_ID);

        if(classPolicy == null) {
            // An unset attribute is passed as a boxed null rather than its stored 0 or false, so
            // the engine sees absence. Example: start unset on this side and 5 on the other gives
            // delta(null, 5L).
            deltas = AttributeEngine.add(deltas, Engine.instance._start.delta(_startNull ? null : _start, that._startNull ? null : that._start, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._end.delta(_endNull ? null : _end, that._endNull ? null : that._end, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._startExclusive.delta(_startExclusiveNull ? null : _startExclusive, that._startExclusiveNull ? null : that._startExclusive, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._endInclusive.delta(_endInclusiveNull ? null : _endInclusive, that._endInclusiveNull ? null : that._endInclusive, context));
        } else {
            if(classPolicy.containsAttribute(Attributes.start)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.start);
                deltas = AttributeEngine.add(deltas, Engine.instance._start.delta(_startNull ? null : _start, that._startNull ? null : that._start, algorithm, context));
            }

            if(classPolicy.containsAttribute(Attributes.end)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.end);
                deltas = AttributeEngine.add(deltas, Engine.instance._end.delta(_endNull ? null : _end, that._endNull ? null : that._end, algorithm, context));
            }

            if(classPolicy.containsAttribute(Attributes.startExclusive)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.startExclusive);
                deltas = AttributeEngine.add(deltas, Engine.instance._startExclusive.delta(_startExclusiveNull ? null : _startExclusive, that._startExclusiveNull ? null : that._startExclusive, algorithm, context));
            }

            if(classPolicy.containsAttribute(Attributes.endInclusive)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.endInclusive);
                deltas = AttributeEngine.add(deltas, Engine.instance._endInclusive.delta(_endInclusiveNull ? null : _endInclusive, that._endInclusiveNull ? null : that._endInclusive, algorithm, context));
            }

        }

        return deltas;
    }
}
