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
import selveria.cfmu.common.em.engine.EnumTypeEngine;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.FloatTypeEngine;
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
 * A distance with its unit. The float value has no null of its own, so a separate flag marks it as
 * unset; every read, copy, comparison and delta goes through that flag.
 */
public class GroundDistance implements ModelClass {
	private static final long serialVersionUID = 1L;

	/**
	 * Identifier of the {@code GroundDistance} type.
	 */
	public static final String TYPE_ID = "common_GroundDistance";
	
	/**
	 * @param unit the {@code unit} attribute value to set.
	 */
	public void setUnit(GroundDistanceUnit unit) {
		_unit = unit;
	}

	/**
	 * @return the value of the {@code unit} attribute.
	 */
	public GroundDistanceUnit getUnit() {
		return _unit;
	}

	/**
	 * @param value the {@code value} attribute value to set.
	 */
	public void setValue(float value) {
		_value = value;
		// Setting a value always clears the null flag, including after setValueNull().
		_valueNull = false;
	}

	/**
	 * @return the value of the {@code value} attribute.
	 * @throws UndefinedPrimitiveFieldException if the value of the attribute is <code>null</code>.
	 */
	public float getValue() {
		// The primitive cannot carry null, so an unset value throws instead of returning a stale
		// number; check isValueNull() first.
		if (_valueNull) {
			throw new UndefinedPrimitiveFieldException("value");
		}
		return _value;
	}

	/**
	 * Set the {@code value} attribute to <code>null</code>.
	 */
	public void setValueNull() {
		// Only the flag changes; the old float stays in _value but is ignored by getValue,
		// deepEquals and delta.
		_valueNull = true;
	}

	/**
	 * @return <code>true</code> if the value of the {@code value} attribute is <code>null</code>.
	 */
	public boolean isValueNull() {
		return _valueNull;
	}

	/**
	 * @return the identifier of this type.
	 */
	public String typeId() {
		return TYPE_ID;
	}

	/**
	 * @return the identifier for delta calculation of this type.
	 */
	public Object deltaId() {
		// Delta bookkeeping keys on this instance, not on its attribute values.
		return this;
	}
	
	/**
	 * @return the identifier of this type, whatever the invoker class.
	 */
	public String typeId(Class<?> invokerClass) {
		return typeId();
	}


	/**
	 * @return <code>true</code> if the type is supported by the specified version.
	 */
	public boolean isSupportedBy(NMVersion version) {
		return true;
	}

	/**
	 * Compare two objects for equality.
	 * @return <code>true</code> if the objects are equal, <code>false</code> otherwise.
	 */
	public final boolean equals(Object that) {
		// Any ComplexModelObject reaches deepEquals, but only a GroundDistance, or this same
		// instance, can compare equal.
		if ((that instanceof ComplexModelObject)) {
			return deepEquals((ComplexModelObject) that, new EqualsContext(ExchangeModelType.IEM));
		}
		return false;
	}

	public int hashCode() {
		// A constant keeps hashCode consistent with the deep equals for any attribute values;
		// every instance hashes alike.
		return 0;
	}

	public final ClassTypeValidationError validate(final String role) {
		return validate(role, CURRENT_VERSION);
	}

	public final ClassTypeValidationError validate(final String role, NMVersion version) {
		return validate(new ValidateContext(ExchangeModelType.IEM, ValidationContext.DEFAULT, role), version);
	}

	public ClassTypeValidationError validate(ValidateContext validateContext) {
		return validate(validateContext, CURRENT_VERSION);
	}

	public final ClassTypeDelta delta(ModelObject that) {
		return delta(that, new DeltaContext(ExchangeModelType.IEM));
	}

	public GroundDistance copy() {
		return deepCopy(new CopyContext(ExchangeModelType.IEM));
	}

	/**
	 * Enumeration listing the attributes of the {@code GroundDistance} type.
	 */
	public static enum Attributes implements Versioned {
		unit,
		value;

		/**
		 * @return <code>true</code> if this type attribute is supported by the specified version.
		 */
		public boolean isSupportedBy(NMVersion version) {
			return true;
		}
		
		private Attributes() {};
	}


	/**
	 * Deep equality of two {@code GroundDistance} objects.
	 */
	public boolean deepEquals(ComplexModelObject that, EqualsContext equalsContext) {
		// The identity check comes first, so an object is always equal to itself. A null argument
		// fails the instanceof test and gives false.
		boolean result = (this == that);

		if(!result && that instanceof GroundDistance) {
			GroundDistance other = (GroundDistance) that;
			//check for each attribute if they are equal
			result = true;
			result = result && Engine.instance._unit.deepEquals(this._unit, other._unit, equalsContext);
			// The null flags go along with the floats so the engine can tell an unset value from a
			// set one.
			result = result && Engine.instance._value.deepEquals(this._value, this._valueNull, other._value, other._valueNull, equalsContext);
		}
		return result;
	}

	/**
	 * Validate this object within the specified context.
	 * The result is cached in the context so that each object is validated only once.
	 * @return the validation error, or <code>null</code> if there is none.
	 */
	public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
		ClassTypeValidationError complexError = null;

		if (context.wasVisited(this)) {
			complexError = (ClassTypeValidationError)context.getVisitedDetails(this);
		}
		else {
			// The object is marked before its attributes are validated, so re-entering validation
			// for the same object during that pass does not start over.
			context.setVisited(this);
			complexError = validateClass(context, version);
			context.setVisitedDetails(this, complexError);
		}

		return complexError;
	}

	/**
	 * Validate the object specific attributes and attribute values.
	 */
	protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
		ClassTypeValidationError error = null;
		// This class always reports support, so error stays null here unless a subclass overrides
		// isSupportedBy.
		if (!isSupportedBy(version)) {
			error = new ClassTypeValidationError();
			error.setUnsupportedVersion(version.format(3));
		}

		List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
		// This type has no error codes of its own and no group constraints, so both are passed as
		// null.
		String[] emElementErrorsStr = null;
		Map<String,List<ValidationError>> validationErrorsStr = null;

		return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
	}

	/**
	 * Validate the object specific attributes and attribute values.
	 */
	private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
		List<AttributeValidationError> validationErrors = null;
		// The list starts as null and each attribute's result is merged in by AttributeEngine.add.
		validationErrors = AttributeEngine.add(validationErrors, Engine.instance._unit.validate(_unit, context, version));
		validationErrors = AttributeEngine.add(validationErrors, Engine.instance._value.validate(_value, _valueNull, context, version));
		return validationErrors;
	}

	/**
	 * {@inheritDoc}
	 */
	public GroundDistance deepCopy(CopyContext copyContext) {
		GroundDistance copy =  new GroundDistance();
		deepCopyAttributes(copy, copyContext);
		return copy;
	}

	protected void deepCopyAttributes(GroundDistance copy, CopyContext copyContext) {
		copy._unit = (GroundDistanceUnit) Engine.instance._unit.deepCopy(this._unit, copyContext);
		// The primitive is copied as is, and the flag with it, so a null value stays null in the
		// copy.
		copy._value = this._value;
		copy._valueNull = this._valueNull;
	}

	/**
	 * {@inheritDoc}
	 */
	public ClassTypeDelta delta(ModelObject that, DeltaContext deltaContext) {
		ClassTypeDelta delta = null;
		// The pair is built from the two instances, so two different but equal objects still get
		// separate cache entries.
		IdentityPair<ModelObject> pair = new IdentityPair<ModelObject>(this, that);

		if (deltaContext.wasVisited(pair)) {
			delta = (ClassTypeDelta)deltaContext.getVisitedDetails(pair);
		}
		else {
			deltaContext.setVisited(pair);
			// Left FALSE and right TRUE records that this side is non-null and the other side is
			// null.
			if (that == null) {
				delta = new ClassTypeDelta();
				BooleanTypeDelta nullDelta = new BooleanTypeDelta();
				nullDelta.setLeft(Boolean.FALSE);
				nullDelta.setRight(Boolean.TRUE);
				delta.setNullDelta(nullDelta);
			}
			else if (!typeId().equals(that.typeId())) {
				delta = new ClassTypeDelta();
				StringTypeDelta typeIdDelta = new StringTypeDelta();
				typeIdDelta.setLeft(typeId());
				typeIdDelta.setRight(that.typeId());
				delta.setTypeIdDelta(typeIdDelta);
			}
			else {
				// This is only reached when that reports this TYPE_ID; any object doing so must be
				// a GroundDistance, or the cast fails.
				List<AttributeDelta> attDeltas = deltaAttributes((GroundDistance) that, deltaContext);
				if (attDeltas != null) {
					delta = new ClassTypeDelta();
					delta.setTypeId(typeId());
					AttributeDelta[] attDeltasArray = new AttributeDelta[attDeltas.size()];
					attDeltas.toArray(attDeltasArray);
					delta.setAttributeDeltas(attDeltasArray);
				}
			}

			// Only a non-null delta is stored as visit details; an equal pair is marked visited
			// with nothing stored.
			if (delta != null) deltaContext.setVisitedDetails(pair, delta);
		}

		return delta;
	}

	@SuppressWarnings("unchecked")
	protected List<AttributeDelta> deltaAttributes(GroundDistance that, DeltaContext deltaContext) {
		List<AttributeDelta> attDeltas = null;
		ClassDeltaPolicy policy = deltaContext.getPolicy(TYPE_ID);
		// With no policy for this type, every attribute is compared with its default algorithm.
		// With a policy, only the attributes it lists are compared, each with the policy's
		// algorithm.
		if (policy == null) {
			attDeltas = AttributeEngine.add(attDeltas, Engine.instance._unit.delta(this._unit, that._unit, deltaContext));
			// An unset value is passed as null and a set one is boxed as a Float, so a stale float
			// behind a null flag never shows up as a difference.
			attDeltas = AttributeEngine.add(attDeltas, Engine.instance._value.delta(this._valueNull ? null : this._value, that._valueNull ? null : that._value, deltaContext));
		}
		else {
			if (policy.containsAttribute(GroundDistance.Attributes.unit)) {
				TypeDeltaAlgorithm algorithm = policy.getTypeDeltaAlgorithm(GroundDistance.Attributes.unit);
				attDeltas = AttributeEngine.add(attDeltas, Engine.instance._unit.delta(this._unit, that._unit, algorithm, deltaContext));
			}
			if (policy.containsAttribute(GroundDistance.Attributes.value)) {
				TypeDeltaAlgorithm algorithm = policy.getTypeDeltaAlgorithm(GroundDistance.Attributes.value);
				attDeltas = AttributeEngine.add(attDeltas, Engine.instance._value.delta(_valueNull ? null : _value, that._valueNull ? null : that._value, algorithm, deltaContext));
			}

		}
		return attDeltas;
	}

	/**
	 * Engine for the {@code GroundDistance} model type.
	 */
	public static class Engine extends ClassEngine {
		/**
		 * Single instance of the engine.
		 */
		public static final Engine instance = new Engine(GroundDistance.class, /*isAbstract*/ false, /*isFinal*/ false);

		protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
			super(type, isAbstract, isFinal);
		}
		
		public AttributeEngine<Attributes> _unit;
		public AttributeEngine<Attributes> _value;

		/**
		 * {@inheritDoc}
		 */
		protected void initialise() {
			super.initialise();

			// affectingContexts is one set shared by both attributes.
			Set<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
			TypeEngine defaultEngine = null;
			Map<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine>();
			Map<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence> attributePresence = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence>();

			// The unit attribute is checked by the GroundDistanceUnit enum engine.
			defaultEngine = new EnumTypeEngine(GroundDistanceUnit.Engine.instance);
			_unit = new AttributeEngine<Attributes>(Attributes.unit, false,
					defaultEngine, contextualEngines, attributePresence, affectingContexts);

			defaultEngine = new FloatTypeEngine(null, null, false, false);
			// New maps are created before the value attribute is built, so it does not share
			// contextual engines or presence rules with unit.
			contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine>();
			attributePresence = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence>();
			_value = new AttributeEngine<Attributes>(Attributes.value, false,
					defaultEngine, contextualEngines, attributePresence, affectingContexts);
		}

		/**
		 * Generic create method.
		 */
		public GroundDistance create() {
			return new GroundDistance();
		}
	}

	private GroundDistanceUnit _unit;
	private float _value;
	/**
	 * A new instance starts with an unset value until setValue is called.
	 */
	private boolean _valueNull = true;

	/**
	 * This is the version used by the validate overloads that take no version.
	 */
	private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);
}
