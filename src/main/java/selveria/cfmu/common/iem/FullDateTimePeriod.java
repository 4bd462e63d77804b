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
 * A period between two instants.
 * 
 */
public final class FullDateTimePeriod implements ModelClass
{
	/**
	 * Serialisation version.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Helper for validation customisation.
	 */
	private static Helper helper;

	/**
	 * Initialise helper.
	 * 
	 * @param helper Helper instance.
	 */
	public static void initialise(Helper helper) { FullDateTimePeriod.helper = helper; }
	
	/**
	 * The type identifier.
	 */
	public static final String TYPE_ID = "common_FullDateTimePeriod";

	/**
	 * Get the type identifier.
	 * 
	 * @return Type identifier.
	 */
	public String typeId() { return TYPE_ID; }
	
	/**
	 * Get the unique identifier for delta purposes.
	 * 
	 * @return Delta identifier.
	 */
	public Object  deltaId() { return this; }

	/**
	 * Get the type identifier for the specified object class.
	 * 
	 * @param invokerClass Invoker class.
	 * @return Type identifier.
	 */
	public String typeId(Class<?> invokerClass) { return typeId(); }

	/**
	 * Start instant.
	 */
	private long _start;
	
	/**
	 * Setter.
	 */
	public void setStart(long value) { _start = value; _startNull = false; }
	
	/**
	 * Getter.
	 * 
	 * @return Field value.
	 * @throws UndefinedPrimitiveFieldException Value is undefined.
	 */
	public long getStart()
	{
		// Throws rather than returning the raw field, which stays 0 or its last set value while
		// undefined. A new instance starts undefined, so this throws until setStart is called.
		if (_startNull)
			throw new UndefinedPrimitiveFieldException("start");
		return _start;
	}
	
	/**
	 * Mark as undefined.
	 */
	public void setStartNull() { _startNull = true; }
	
	/**
	 * Getter.
	 * 
	 * @return Undefined?
	 */
	public boolean isStartNull() { return _startNull; }
	/**
	 * Undefined?
	 */
	private boolean _startNull = true;
	
	/**
	 * End instant.
	 */
	private long _end;
	
	/**
	 * Setter.
	 */
	public void setEnd(long value) { _end = value; _endNull = false; }
	
	/**
	 * Getter.
	 * 
	 * @return Field value.
	 * @throws UndefinedPrimitiveFieldException Value is undefined.
	 */
	public long getEnd()
	{
		// Same rule as start: check isEndNull first, or catch the exception.
		if (_endNull)
			throw new UndefinedPrimitiveFieldException("end");
		return _end;
	}
	
	/**
	 * Mark as undefined.
	 */
	public void setEndNull() { _endNull = true; }
	
	/**
	 * Getter.
	 * 
	 * @return Undefined?
	 */
	public boolean isEndNull() { return _endNull; }
	/**
	 * Undefined?
	 */
	private boolean _endNull = true;
	
	/**
	 * Specifies whether the start value must be exclusive or not. If not specified, the start is inclusive. If true, the start value is exclusive.
	 */
	private boolean _startExclusive;
	
	/**
	 * Setter.
	 */
	public void setStartExclusive(boolean value) { _startExclusive = value; _startExclusiveNull = false; }
	
	/**
	 * Getter.
	 * 
	 * @return Field value.
	 * @throws UndefinedPrimitiveFieldException Value is undefined.
	 */
	public boolean getStartExclusive()
	{
		// Throws when unset even though an unset flag means an inclusive start, so callers must
		// test isStartExclusiveNull first.
		if (_startExclusiveNull)
			throw new UndefinedPrimitiveFieldException("startExclusive");
		return _startExclusive;
	}
	
	/**
	 * Mark as undefined.
	 */
	public void setStartExclusiveNull() { _startExclusiveNull = true; }
	
	/**
	 * Getter.
	 * 
	 * @return Undefined?
	 */
	public boolean isStartExclusiveNull() { return _startExclusiveNull; }
	/**
	 * Undefined?
	 */
	private boolean _startExclusiveNull = true;
	
	/**
	 * Specifies whether the end value must be inclusive or not. If not specified, the end is not inclusive. If true, the end value is inclusive.
	 */
	private boolean _endInclusive;
	
	/**
	 * Setter.
	 */
	public void setEndInclusive(boolean value) { _endInclusive = value; _endInclusiveNull = false; }
	
	/**
	 * Getter.
	 * 
	 * @return Field value.
	 * @throws UndefinedPrimitiveFieldException Value is undefined.
	 */
	public boolean getEndInclusive()
	{
		// Throws when unset even though an unset flag means an exclusive end, so callers must test
		// isEndInclusiveNull first.
		if (_endInclusiveNull)
			throw new UndefinedPrimitiveFieldException("endInclusive");
		return _endInclusive;
	}
	
	/**
	 * Mark as undefined.
	 */
	public void setEndInclusiveNull() { _endInclusiveNull = true; }
	
	/**
	 * Getter.
	 * 
	 * @return Undefined?
	 */
	public boolean isEndInclusiveNull() { return _endInclusiveNull; }
	/**
	 * Undefined?
	 */
	private boolean _endInclusiveNull = true;
	
	/**
	 * Generate a hash code.
	 * 
	 * @return Hash code.
	 */
	@Override public int hashCode()
	{
		// Only the low 32 bits of start and end feed the hash, with end shifted left by 4; the
		// flags are not used and an unset bound counts as 0.
		int code = 0;
		int shift = 0;
		code += (int) (_startNull ? 0 : _start) << shift;
		shift += 4;
		code += (int) (_endNull ? 0 : _end) << shift;
		shift += 4;
		return code;
	}
	
	/**
	 * Test for equality.
	 * 
	 * @param o Object to be tested.
	 * @return Equality?
	 */
	@Override public final boolean equals(Object o)
	{
		// Null and any object that is not a ComplexModelObject compare unequal; everything else
		// goes through deepEquals with a fresh IEM context.
		if (o instanceof ComplexModelObject)
			return deepEquals((ComplexModelObject) o, new EqualsContext(ExchangeModelType.IEM));
		
		return false;
	}
	/**
	 * Version assumed by the overloads that take no version.
	 */
	private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);
	
	@Override public final ClassTypeValidationError validate(String role)
	{
		return validate(role, CURRENT_VERSION);
	}
	
	@Override public final ClassTypeValidationError validate(String role, NMVersion version)
	{
		return validate(new ValidateContext(ExchangeModelType.IEM,
				ValidationContext.DEFAULT, role), version);
	}
	
	/**
	 * Validate the class and all the objects directly or indirectly referred to by this class, using the current NMVersion.
	 * 
	 * @param context Validation context.
	 * @return Validation errors. <code>null</code> if validation succeeded.
	 */
	@Override public ClassTypeValidationError validate(ValidateContext context)
	{
		return validate(context, CURRENT_VERSION);
	}
	
	@Override public final ClassTypeDelta delta(ModelObject o)
	{
		return delta(o, new DeltaContext(ExchangeModelType.IEM));
	}

	@Override public FullDateTimePeriod copy()
	{
		return deepCopy(new CopyContext(ExchangeModelType.IEM));
	}

	/**
	 * Test for deep equality.
	 * 
	 * @param o Object to be tested.
	 * @param context Context.
	 * @return Equality?
	 */
	public boolean deepEquals(ComplexModelObject o, EqualsContext context)
	{
		// Same instance short-circuits to true without consulting the attribute engines.
		boolean equals = this == o;
		
		if (!equals)
		{
			if (o instanceof FullDateTimePeriod)
			{
				FullDateTimePeriod that = (FullDateTimePeriod) o;
				// Each value travels with its null flag because the raw field alone cannot show
				// whether it was set. The && chain stops at the first differing attribute.
				equals = Engine.instance._start.deepEquals(this._start, this._startNull, that._start, that._startNull, context) &&
						 Engine.instance._end.deepEquals(this._end, this._endNull, that._end, that._endNull, context) &&
						 Engine.instance._startExclusive.deepEquals(this._startExclusive, this._startExclusiveNull, that._startExclusive, that._startExclusiveNull, context) &&
						 Engine.instance._endInclusive.deepEquals(this._endInclusive, this._endInclusiveNull, that._endInclusive, that._endInclusiveNull, context);
			}
		}
		
		return equals;
	}
	
	/**
	 * Validate the class and all the objects directly or indirectly
	 * referred to by this class.
	 * 
	 * @param context Validation context.
	 * @param version NMVersion under which the object is deemed to be validated.
	 * @return Validation errors. <code>null</code> if validation succeeded.
	 */
	@Override public ClassTypeValidationError validate(
			ValidateContext context,
			NMVersion version)
	{
		ClassTypeValidationError error = null;
		
		// A cached result is reused, so each object is validated at most once per context.
		if (context.wasVisited(this))
		{
			error = (ClassTypeValidationError) context.getVisitedDetails(this);
		}
		else
		{
			// Marked visited before validating, so a reference cycle back to this object ends in
			// the cached branch instead of recursing.
			context.setVisited(this);
			
			error = validateClass(context, version);
			
			context.setVisitedDetails(this, error);
		}
		
		return error;
	}
	
	/**
	 * Validate this class.
	 * 
	 * @param context Validation context.
	 * @param version NMVersion under which the object is deemed to be validated.
	 * @return List of violations.
	 */
	protected ClassTypeValidationError validateClass(
			ValidateContext context,
			NMVersion version)
	{
		ClassTypeValidationError error = null;
		
		// An unsupported version is recorded, but attribute and helper checks still run and are
		// merged into the same error.
		if (!this.isSupportedBy(version))
		{
			error = new ClassTypeValidationError();
			error.setUnsupportedVersion(version.format(3));
		}
		
		List<AttributeValidationError> attributeValidationErrorList = this.validateAttributes(context, version);
		
		String[] emElementErrorsStr = null;
		Map<String, List<ValidationError>> validationErrorsStr = null;		

		ManualValidationError[] emElementErrors = null;

		// Only a default branch exists, so the helper runs in every validation context.
		switch (ValidationContext.get(context)) 
		{
			default:

				// The helper is static and shared by all instances. Until initialise installs one,
				// only the attribute checks apply.
				if (helper != null)
				{
					emElementErrors = helper.validate(this, context);
				}

				break;
		}

		if (emElementErrors != null)
		{
			// Helper errors are passed on by enum name.
			emElementErrorsStr = new String[emElementErrors.length];
				
			for (int i = 0; i < emElementErrors.length; i++)
			{
				emElementErrorsStr[i] = emElementErrors[i].name();
			}
		}

		// validationErrorsStr is always null here. The result stays null only if nothing at all
		// was reported.
		error = ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
		
		return error;
	}
	
	/**
	 * Validate all attributes.
	 * 
	 * @param context Validation context.
	 * @param version NMVersion under which the object is deemed to be validated.
	 * @return List of nested attribute validation errors.
	 */
	private List<AttributeValidationError> validateAttributes(
			ValidateContext context,
			NMVersion version)
	{
		List<AttributeValidationError> errors = null;
		
		// The list starts as null and each add returns the list to carry forward.
		errors = AttributeEngine.add(errors, Engine.instance._start.validate(_start, _startNull, context, version));
		errors = AttributeEngine.add(errors, Engine.instance._end.validate(_end, _endNull, context, version));
		errors = AttributeEngine.add(errors, Engine.instance._startExclusive.validate(_startExclusive, _startExclusiveNull, context, version));
		errors = AttributeEngine.add(errors, Engine.instance._endInclusive.validate(_endInclusive, _endInclusiveNull, context, version));
		
		return errors;
	}

	/**
	 * Create a deep copy.
	 * 
	 * @param context Context.
	 * @return Copy.
	 */
	@Override public FullDateTimePeriod deepCopy(CopyContext context)
	{
		FullDateTimePeriod copy = new FullDateTimePeriod();

		deepCopyAttributes(copy, context);

		return copy;
	}
	
	/**
	 * Deep copy all attributes recursively.
	 * 
	 * @param copy Copy.
	 * @param context Context.
	 */
	protected void deepCopyAttributes(FullDateTimePeriod copy, CopyContext context)
	{
		// All fields are primitives, so copying value and null flag gives a full copy and the
		// context is not needed. Copying the flag keeps an undefined value undefined in the copy.
		copy._start = this._start;
		copy._startNull = this._startNull;

		copy._end = this._end;
		copy._endNull = this._endNull;

		copy._startExclusive = this._startExclusive;
		copy._startExclusiveNull = this._startExclusiveNull;

		copy._endInclusive = this._endInclusive;
		copy._endInclusiveNull = this._endInclusiveNull;

	}
	
	/**
	 * Compute delta between this object and specified object.
	 * 
	 * @param o Specified object.
	 * @param context Delta context.
	 * @return Delta.
	 */
	@Override public ClassTypeDelta delta(ModelObject o, DeltaContext context)
	{
		ClassTypeDelta delta = null;
		
		IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
		// Results are memoised per (this, other) pair, and the pair is marked before computing, so
		// cyclic graphs terminate.
		if (context.wasVisited(identityPair))
		{
			delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
		}
		else
		{
			context.setVisited(identityPair);
			
			// Comparing against null yields only a null delta: left FALSE (this exists), right
			// TRUE (other missing).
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
				// The cast relies on a matching type id meaning the other object is a
				// FullDateTimePeriod.
				List<AttributeDelta> attributeDeltaList = deltaAttributes((FullDateTimePeriod) o, context);
				// No attribute differences leave the delta null, which means "no change". A null
				// delta is never cached, so repeat queries recompute it.
				if (attributeDeltaList != null)
				{
					delta = new ClassTypeDelta();
					delta.setTypeId(typeId());
					AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
					attributeDeltaList.toArray(attributeDeltas);
					delta.setAttributeDeltas(attributeDeltas);
				}
			}
			
			if (delta != null)
			{
				context.setVisitedDetails(identityPair, delta);
			}
		}
		
		return delta;
	}

	/**
	 * Compute delta between this full date time period and specified full date time period.
	 * 
	 * Returns the list of attribute deltas.
	 * 
	 * @param that Specified full date time period.
	 * @param context Delta context.
	 * @return Attribute delta list.
	 */
	protected List<AttributeDelta> deltaAttributes(FullDateTimePeriod that, DeltaContext context)
	{
		List<AttributeDelta> deltas = null;
		
		ClassDeltaPolicy classPolicy = context.getPolicy(typeId());
		
		// Without a policy all four attributes are compared. Undefined values are passed as null,
		// so an undefined start differs from a defined start of 0.
		if (classPolicy == null)
		{
			// No Policy case : identical to the case when NO Type Delta Algorithm has been defined
		
			deltas = AttributeEngine.add(deltas, Engine.instance._start.delta(_startNull ? null : _start, that._startNull ? null : that._start, context));
			deltas = AttributeEngine.add(deltas, Engine.instance._end.delta(_endNull ? null : _end, that._endNull ? null : that._end, context));
			deltas = AttributeEngine.add(deltas, Engine.instance._startExclusive.delta(_startExclusiveNull ? null : _startExclusive, that._startExclusiveNull ? null : that._startExclusive, context));
			deltas = AttributeEngine.add(deltas, Engine.instance._endInclusive.delta(_endInclusiveNull ? null : _endInclusive, that._endInclusiveNull ? null : that._endInclusive, context));
		
		}
		else
		{
			// Policy case : the relevant Type Delta Algorithm has been defined
			TypeDeltaAlgorithm algorithm;
			
			// With a policy, only attributes the policy lists are compared, each with its own
			// algorithm; unlisted attributes never produce a delta.
			if (classPolicy.containsAttribute(Attributes.start))
			{
				algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.start);
				deltas = AttributeEngine.add(deltas, Engine.instance._start.delta(_startNull ? null : _start, that._startNull ? null : that._start, algorithm, context));  
			}
			
			if (classPolicy.containsAttribute(Attributes.end))
			{
				algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.end);
				deltas = AttributeEngine.add(deltas, Engine.instance._end.delta(_endNull ? null : _end, that._endNull ? null : that._end, algorithm, context));  
			}
			
			if (classPolicy.containsAttribute(Attributes.startExclusive))
			{
				algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.startExclusive);
				deltas = AttributeEngine.add(deltas, Engine.instance._startExclusive.delta(_startExclusiveNull ? null : _startExclusive, that._startExclusiveNull ? null : that._startExclusive, algorithm, context));  
			}
			
			if (classPolicy.containsAttribute(Attributes.endInclusive))
			{
				algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.endInclusive);
				deltas = AttributeEngine.add(deltas, Engine.instance._endInclusive.delta(_endInclusiveNull ? null : _endInclusive, that._endInclusiveNull ? null : that._endInclusive, algorithm, context));  
			}
		}
		
		return deltas;
	}
	
	/**
	 * The full date time period attributes.
	 */
	public enum Attributes implements Versioned
	{
		/**
		 * Start instant.
		 */
		start,
		/**
		 * End instant.
		 */
		end,
		/**
		 * Specifies whether the start value must be exclusive or not. If not specified, the start is inclusive. If true, the start value is exclusive.
		 */
		startExclusive,
		/**
		 * Specifies whether the end value must be inclusive or not. If not specified, the end is not inclusive. If true, the end value is inclusive.
		 */
		endInclusive;

		/**
		 * Every attribute is accepted in every version.
		 */
		public boolean isSupportedBy(NMVersion version)  { return true; }
	 }
	
	/**
	 * Test NMVersion support.
	 * 
	 * @param version NMVersion.
	 * @return Is supported?
	 */
	public boolean isSupportedBy(NMVersion version)
	{
		// Always true, so validateClass never reports an unsupported version for this class.
		return true;
	}
	
	/**
	 * Engine that acts as an interface to a FullDateTimePeriod instance.
	 */
	public static final class Engine extends ClassEngine
	{
		/**
		 * Engine instance.
		 */
		public static final Engine instance = new Engine(FullDateTimePeriod.class, false, true);

		/**
		 * These are assigned in initialise and stay null until it has run.
		 */
		public AttributeEngine<Attributes> _start;
		public AttributeEngine<Attributes> _end;
		public AttributeEngine<Attributes> _startExclusive;
		public AttributeEngine<Attributes> _endInclusive;
		
		/**
		 * Constructor.
		 * 
		 * @param type Class.
		 * @param isAbstract Abstract?
		 * @param isFinal Final?
		 */
		protected Engine(Class<?> type, boolean isAbstract, boolean isFinal)
		{
			super(type, isAbstract, isFinal);
		}

		/**
		 * Initialise.
		 */
		@Override protected void initialise()
		{
			// The superclass is initialised before the attribute engines are built.
			super.initialise();
			
			// Shared by all attribute engines
			HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
			{
				// Start and end are validated as timestamps. The contextual maps stay empty, so
				// only the default engine is configured; the one affectingContexts set is shared
				// by all four attributes.
				TypeEngine defaultEngine = new TypedefTypeEngine(TimestampEngine.instance);
				Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
				Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
				_start = new AttributeEngine<Attributes>(Attributes.start, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
			}
			{
				TypeEngine defaultEngine = new TypedefTypeEngine(TimestampEngine.instance);
				Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
				Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
				_end = new AttributeEngine<Attributes>(Attributes.end, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
			}
			{
				// Both flags use a plain boolean engine.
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
		 * Create an instance of the class supported by this engine.
		 * 
		 * @return Instance of the class.
		 */
		@Override public FullDateTimePeriod create()
		{
			// The new instance has all four attributes undefined.
			return new FullDateTimePeriod();
		}
	}
	
	/**
	 * Helper for validation customisation.
	 */
	public static interface Helper
	{
		/**
		 * Validate an object of the ClassType and all the objects directly or indirectly
		 * referred to by this class. 
		 * 
		 * @param obj Object.
		 * @param context Validation context.
		 * @return Validation errors. <code>null</code> if validation succeeded.
		 */
		ManualValidationError[] validate(FullDateTimePeriod obj, ValidateContext context);
	}
}
