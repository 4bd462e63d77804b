/*
 * Holds a time period as four optional attributes: a start and an end in milliseconds, plus two
 * boolean bound flags. Each attribute is paired with a null flag, because a primitive field cannot
 * itself be unset. Equality, attribute validation and delta computation all go through the
 * per-attribute AttributeEngine objects of the nested Engine singleton, which are built in
 * Engine.initialise. Validation first checks each attribute, then calls the static Helper
 * installed by initialise for checks across attributes. Validation and delta store their results
 * in the supplied context, so a repeated visit returns the stored result.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ComplexModelObject;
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

/**
 * This class specifies a period in time.
 * The period has a start time and an end time, in milliseconds past a standard (Java) base time.
 * The period may be open at the start and/or end, and may be exclusive at the start
 * and/or inclusive at the end.
 * The helper validation of this class requires that the start day either precedes,
 * or is equal to the end day.<br>
 *
 * A single UTC calendar day (midnight to midnight) is represented as a
 * DatePeriod with the following characteristics:
 * <ul>
 * <li> start set to the exact start/midnight time of that day
 * <li> end set to the start/midnight time of the very next day (i.e. at exactly
 * 24 hours later)
 * <li> startExclusive = <b>false</b>
 * <li> endInclusive = <b>false</b>
 * </ul>
 */
public final class DatePeriod implements ModelClass {

	private static final long serialVersionUID = 1L;


   	/**
   	 * Sets the one static helper shared by every instance. Until this is called, helper is null
   	 * and validateClass skips the cross-attribute step.
   	 */
   	public static void initialise(Helper helper) {
		DatePeriod.helper = helper;
	}

    // Exchange Model

    private static Helper helper;


    /**
     * Interface for helper implementations.
     */
   	public interface Helper {

 		/**
 		 * Returns the errors found on obj, or null if there are none. validateClass keeps only
 		 * each entry's name(). DatePeriodHelper, for example, returns a single UNSPECIFIED entry
 		 * when the adjusted start day falls after the adjusted end day.
 		 */
 		ManualValidationError[] validate(DatePeriod obj, ValidateContext context);
	}



    /** The DatePeriod public type id. */
    public static final String TYPE_ID = "common_DatePeriod";


    @Override
	public String typeId() {
        return TYPE_ID;
	}


	@Override
	public Object deltaId() {
        return this;
	}


	@Override
	public String typeId(Class<?> invokerClass) {
        // The invoking class is ignored, so every caller gets TYPE_ID.
        return typeId();
	}


    // Attributes

    private long _start;
    /**
     * Starts true so that a new instance reports start as unset. The field's default 0 carries no
     * meaning until setStart runs.
     */
    private boolean _startNull = true;

    /**
     * @param _start The value (long) to set
     */
    public void setStart(long _start) {
        this._start = _start;
        // Clearing the flag is what makes the value visible to getStart, deepEquals, validation
        // and delta.
        this._startNull = false;
    }

    /**
     * @return The value (long)
     * @exception UndefinedPrimitiveFieldException If the attribute value is not set.
     */
    public long getStart() {
        // Throws instead of returning the default or a stale value. Callers test isStartNull
        // first, as DatePeriodHelper does.
        if (this._startNull)
            throw new UndefinedPrimitiveFieldException("start");
        return this._start;
    }

	/**
	 * Only the flag changes; the old _start value stays in the field, where hashCode ignores it.
	 */
	public void setStartNull() {this._startNull = true;}

	public boolean isStartNull() {return this._startNull;}


    private long _end;
    /**
     * The same value-plus-flag scheme as start applies here, and to both boolean attributes below.
     */
    private boolean _endNull = true;

    /**
     * @param _end The value (long) to set
     */
    public void setEnd(long _end) {
        this._end = _end;
        this._endNull = false;
    }

    /**
     * @return The value (long)
     * @exception UndefinedPrimitiveFieldException If the attribute value is not set.
     */
    public long getEnd() {
        if (this._endNull)
            throw new UndefinedPrimitiveFieldException("end");
        return this._end;
    }

	public void setEndNull() {this._endNull = true;}

	public boolean isEndNull() {return this._endNull;}


    private boolean _startExclusive;
    /**
     * Both booleans start unset, which is distinct from false. For example, DatePeriodHelper
     * treats an unset endInclusive the same as false.
     */
    private boolean _startExclusiveNull = true;

    /**
     * @param _startExclusive The value (boolean) to set
     */
    public void setStartExclusive(boolean _startExclusive) {
        this._startExclusive = _startExclusive;
        this._startExclusiveNull = false;
    }

    /**
     * @return The value (boolean)
     * @exception UndefinedPrimitiveFieldException If the attribute value is not set.
     */
    public boolean getStartExclusive() {
        if (this._startExclusiveNull)
            throw new UndefinedPrimitiveFieldException("startExclusive");
        return this._startExclusive;
    }

	public void setStartExclusiveNull() {this._startExclusiveNull = true;}

	public boolean isStartExclusiveNull() {return this._startExclusiveNull;}


    private boolean _endInclusive;
    private boolean _endInclusiveNull = true;

    /**
     * @param _endInclusive The value (boolean) to set
     */
    public void setEndInclusive(boolean _endInclusive) {
        this._endInclusive = _endInclusive;
        this._endInclusiveNull = false;
    }

    /**
     * @return The value (boolean)
     * @exception UndefinedPrimitiveFieldException If the attribute value is not set.
     */
    public boolean getEndInclusive() {
        if (this._endInclusiveNull)
            throw new UndefinedPrimitiveFieldException("endInclusive");
        return this._endInclusive;
    }

	public void setEndInclusiveNull() {this._endInclusiveNull = true;}

	public boolean isEndInclusiveNull() {return this._endInclusiveNull;}


    /**
     * Only the low 32 bits of start and end contribute, with end shifted left by 4; the two flags
     * are not used, and an unset bound counts as 0. Example: start 1, end 2 gives 1 + (2 << 4) = 33.
     */
    @Override
	public int hashCode() {
        int code = 0;
        int shift = 0;

        code = code + ((int)(this._startNull ? 0 : this._start) << shift);
        shift += 4;

        code = code + ((int)(this._endNull ? 0 : this._end) << shift);
        shift += 4;

        // equals also compares the two flags, so periods that differ only in a flag are unequal
        // yet share a hash. The hashCode contract allows this.
        return code;
    }


    @Override
	public final boolean equals(Object o) {
        // null and any object that is not a ComplexModelObject are unequal. Each call builds a new
        // IEM EqualsContext, so nothing is carried between comparisons.
        if (o instanceof ComplexModelObject)
            return deepEquals((ComplexModelObject)o, new EqualsContext(ExchangeModelType.IEM));

        return false;
    }

	/**
	 * The current NM version.
	 */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    @Override
	public final ClassTypeValidationError validate(String role) {
        // Overloads that take no version validate against CURRENT_VERSION, which is 24.0.0.
        return validate(role, CURRENT_VERSION);
    }

    @Override
	public final ClassTypeValidationError validate(String role, NMVersion version) {
        // Builds an IEM context with ValidationContext.DEFAULT and the caller's role, and then
        // delegates to the context-based overload.
        return validate(new ValidateContext(ExchangeModelType.IEM, ValidationContext.DEFAULT, role), version);
    }

    @Override
	public ClassTypeValidationError validate(ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }

    @Override
	public final ClassTypeDelta delta(ModelObject o) {
        // A new DeltaContext per call means the visited memo starts empty for each top-level
        // comparison.
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    @Override
	public DatePeriod copy() {
        // Uses a new IEM CopyContext. The result is a separate DatePeriod whose eight fields match
        // this one.
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    public boolean deepEquals(ComplexModelObject o, EqualsContext context) {
        // The identity check short-circuits. Otherwise the other object must be a DatePeriod and
        // all four attributes must match. Each engine receives both values together with their
        // null flags, so it can decide how an unset side compares.
        boolean equals = this == o;

        if (!equals && (o instanceof DatePeriod)) {
            DatePeriod that = (DatePeriod)o;

            equals =
                Engine.instance._start.deepEquals(this._start, this._startNull, that._start, that._startNull, context) &&
                Engine.instance._end.deepEquals(this._end, this._endNull, that._end, that._endNull, context) &&
                Engine.instance._startExclusive.deepEquals(this._startExclusive, this._startExclusiveNull, that._startExclusive, that._startExclusiveNull, context) &&
                Engine.instance._endInclusive.deepEquals(this._endInclusive, this._endInclusiveNull, that._endInclusive, that._endInclusiveNull, context);
        }

        return equals;
    }

    @Override
	public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;

        // Results are memoised per context. setVisited is called before validateClass, so a
        // re-entrant visit during validation sees this object as already visited. A repeated visit
        // returns the stored error, which may be null, without validating again.
        if (context.wasVisited(this))
            error = (ClassTypeValidationError)context.getVisitedDetails(this);
        else {
            context.setVisited(this);
            error = validateClass(context, version);
            context.setVisitedDetails(this, error);
        }

        return error;
    }

    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;

        // unsupported object validation, if required
        if (!this.isSupportedBy(version)) {
            error = new ClassTypeValidationError();
            error.setUnsupportedVersion(version.format(3));
        }

        // validate attributes
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);

        // validate elements
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;

        // specific validations

		ManualValidationError[] emElementErrors = null;

		// The switch has only a default branch, so the helper runs whatever the validation context
		// is.
		switch (ValidationContext.get(context)) {



		default:
        	// call the helper
        	if (helper != null)
        		emElementErrors = helper.validate(this, context);
		}


        // create the final error object
        if (emElementErrors != null) {
            // Manual errors are reported by enum name. A helper result of {UNSPECIFIED} becomes
            // {"UNSPECIFIED"}.
            emElementErrorsStr = new String[emElementErrors.length];
            for (int i = 0; i < emElementErrors.length; i++) {
                emElementErrorsStr[i] = emElementErrors[i].name();
            }
        }

        // ClassTypeEngine.add merges the version error, the attribute errors and the named helper
        // errors under this class's type id.
        return ClassTypeEngine.add(this.typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
    }

    private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
        // The list starts as null and is passed through AttributeEngine.add after each attribute.
        // Errors from all four attributes are therefore gathered, rather than stopping at the
        // first.
        List<AttributeValidationError> error = null;


        error = AttributeEngine.add(error, Engine.instance._start.validate(this._start, this._startNull, context, version));

        error = AttributeEngine.add(error, Engine.instance._end.validate(this._end, this._endNull, context, version));

        error = AttributeEngine.add(error, Engine.instance._startExclusive.validate(this._startExclusive, this._startExclusiveNull, context, version));

        error = AttributeEngine.add(error, Engine.instance._endInclusive.validate(this._endInclusive, this._endInclusiveNull, context, version));


        return error;
    }

    @Override
	public DatePeriod deepCopy(CopyContext context) {
        // The copy starts with every attribute unset, and deepCopyAttributes then overwrites all
        // eight fields.
        DatePeriod copy = new DatePeriod();

        deepCopyAttributes(copy, context);

        return copy;
    }

    protected void deepCopyAttributes(DatePeriod copy, CopyContext context) {

        // Values are copied together with their flags, including a stale value hidden behind a set
        // null flag. The copy therefore matches the source field for field.
        copy._start = this._start;
        copy._startNull = this._startNull;


        copy._end = this._end;
        copy._endNull = this._endNull;


        copy._startExclusive = this._startExclusive;
        copy._startExclusiveNull = this._startExclusiveNull;


        copy._endInclusive = this._endInclusive;
        copy._endInclusiveNull = this._endInclusiveNull;

    }

    @Override
	public ClassTypeDelta delta(ModelObject o, DeltaContext context) {
        ClassTypeDelta delta = null;

        // The key is the pair (this, o), so a given comparison within one context is computed only
        // once.
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);

        if (context.wasVisited(identityPair))
            delta = (ClassTypeDelta)context.getVisitedDetails(identityPair);
        else
        {
            context.setVisited(identityPair);

            // A missing other side yields only a null-delta. It records that this side is present
            // (left FALSE) and the other side is null (right TRUE).
            if (o == null)
            {
                delta = new ClassTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            }
            else if (!typeId().equals(o.typeId()))
            {
                delta = new ClassTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            }
            else
            {
                List<AttributeDelta> attributeDeltaList = deltaAttributes((DatePeriod)o, context);

                // A null list from deltaAttributes means nothing was recorded. In that case no
                // ClassTypeDelta is built and the method returns null.
                if (attributeDeltaList != null)
                {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());

                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);
                }

            }

            // Only non-null results are stored as visited details for later lookups of the same
            // pair.
            if (delta != null) {
                context.setVisitedDetails(identityPair, delta);
            }
        }

        return delta;
    }

    protected List<AttributeDelta> deltaAttributes(DatePeriod that, DeltaContext context)
    {
        List<AttributeDelta> deltas = null;

        // Apply the model object delta policy if found.
        ClassDeltaPolicy classPolicy= context.getPolicy(typeId());

        // Without a policy for this type id, all four attributes are compared using each engine's
        // default algorithm. An unset side is passed as null and a set side is boxed. For example,
        // start unset here and 5 on the other side gives delta(null, 5L, context).
        if (classPolicy == null) {
            deltas = AttributeEngine.add(deltas, Engine.instance._start.delta(this._startNull ? null : this._start, that._startNull ? null : that._start, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._end.delta(this._endNull ? null : this._end, that._endNull ? null : that._end, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._startExclusive.delta(this._startExclusiveNull ? null : this._startExclusive, that._startExclusiveNull ? null : that._startExclusive, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._endInclusive.delta(this._endInclusiveNull ? null : this._endInclusive, that._endInclusiveNull ? null : that._endInclusive, context));
        } else {
            // With a policy, only the attributes it lists are compared, each with the algorithm it
            // assigns. Attributes it omits never appear in the result, even if they differ.
            TypeDeltaAlgorithm algorithm;

            {
                if (classPolicy.containsAttribute(Attributes.start)) {
                    algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.start);
                    deltas = AttributeEngine.add(deltas, Engine.instance._start.delta(this._startNull ? null : this._start, that._startNull ? null : that._start, algorithm, context));
                }
            }

            {
                if (classPolicy.containsAttribute(Attributes.end)) {
                    algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.end);
                    deltas = AttributeEngine.add(deltas, Engine.instance._end.delta(this._endNull ? null : this._end, that._endNull ? null : that._end, algorithm, context));
                }
            }

            {
                if (classPolicy.containsAttribute(Attributes.startExclusive)) {
                    algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.startExclusive);
                    deltas = AttributeEngine.add(deltas, Engine.instance._startExclusive.delta(this._startExclusiveNull ? null : this._startExclusive, that._startExclusiveNull ? null : that._startExclusive, algorithm, context));
                }
            }

            {
                if (classPolicy.containsAttribute(Attributes.endInclusive)) {
                    algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.endInclusive);
                    deltas = AttributeEngine.add(deltas, Engine.instance._endInclusive.delta(this._endInclusiveNull ? null : this._endInclusive, that._endInclusiveNull ? null : that._endInclusive, algorithm, context));
                }
            }

        }

        return deltas;
    }
    // Attributes Enum
    public static enum Attributes implements Versioned
    {
        /**
         * These constants are the attribute keys given to ClassDeltaPolicy in deltaAttributes and
         * to each AttributeEngine.
         */
        start
        ,end
        ,startExclusive
        ,endInclusive
        ;

        @Override
		public boolean isSupportedBy(NMVersion version)
        {
            // Every attribute is reported as supported by every version.
            return true;
        }
    }

    @Override
	public boolean isSupportedBy(NMVersion version)
    {
        // Every version supports this class, so validateClass adds no unsupported-version error.
        return true;
    }

    public static final class Engine extends ClassEngine
    {
        /**
         * Singleton used by deepEquals, validateAttributes and deltaAttributes. The flags declare
         * the class not abstract and final. The attribute engine fields are filled in initialise,
         * not in the constructor.
         */
        public static final Engine instance = new Engine(DatePeriod.class, false, true);

        public AttributeEngine<Attributes> _start;
        public AttributeEngine<Attributes> _end;
        public AttributeEngine<Attributes> _startExclusive;
        public AttributeEngine<Attributes> _endInclusive;

        protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
            super(type, isAbstract, isFinal);
        }

        @Override
        protected void initialise()
        {
            // The superclass setup runs before the attribute engines are created.
            super.initialise();

            // shared by all attributes
            HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();

            // Attribute: start
            {
				// start and end both wrap DateEngine.instance in a TypedefTypeEngine. Their
				// contextual maps stay empty, so no engine or optionality specific to a context is
				// registered.
				TypeEngine defaultEngine = new TypedefTypeEngine(DateEngine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines =
                    new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality =
                    new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                this._start = new AttributeEngine<Attributes>(Attributes.start,
                true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }

            // Attribute: end
            {
				TypeEngine defaultEngine = new TypedefTypeEngine(DateEngine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines =
                    new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality =
                    new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                this._end = new AttributeEngine<Attributes>(Attributes.end,
                true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }

            // Attribute: startExclusive
            {
				// The two flags use a plain BooleanTypeEngine, also with empty contextual maps and
				// the shared affectingContexts set.
				TypeEngine defaultEngine = new BooleanTypeEngine();
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines =
                    new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality =
                    new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                this._startExclusive = new AttributeEngine<Attributes>(Attributes.startExclusive,
                true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }

            // Attribute: endInclusive
            {
				TypeEngine defaultEngine = new BooleanTypeEngine();
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines =
                    new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality =
                    new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                this._endInclusive = new AttributeEngine<Attributes>(Attributes.endInclusive,
                true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }

        }

        @Override
        public DatePeriod create()
        {
            // Returns a new instance with every attribute unset.
            return new DatePeriod();
        }

    }


}
