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
import selveria.cfmu.common.em.engine.ShortTypeEngine;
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
 * Class <code>Colour</code>.
 */
public final class Colour implements ModelClass {
	private static final long serialVersionUID = 1L;

	public static final String TYPE_ID = "common_Colour";

	/** Attribute <code>red</code>.
	 */
	
	private short _red;
	/**
	 * The null flags start as true, so on a new Colour every getter throws until its setter is
	 * called.
	 */
	private boolean _redNull = true;

	/**
	 * As TypeIdentifiable
	 *
	 * @return String containing the type identifier
	 */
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
		return typeId();
	}

	/**
	 * Accessors for attribute <code>red</code>.
	 * @param red primitive <code>short</code> to be set.
	 */
	public void setRed(short red) {
		_red = red;
		_redNull = false;
	}

	/**
	 * @return primitive <code>short</code> from attribute <code>red</code>.
	 */
	public short getRed() throws UndefinedPrimitiveFieldException {
		if (_redNull)
			throw new UndefinedPrimitiveFieldException("red");
		return _red;
	}

	/**
	 * Marks attribute <code>red</code> as null.
	 */
	public void setRedNull() {
		// Only the flag changes. The old _red value stays stored, is hidden by getRed and
		// hashCode, and is still copied by deepCopyAttributes.
		_redNull = true;
	}

	/**
	 * @return <code>true</code> if attribute <code>red</code> is null.
	 */
	public boolean isRedNull() {
		return _redNull;
	}

	/** Attribute <code>green</code>.
	 */
	
	private short _green;
	private boolean _greenNull = true;


	/**
	 * Accessors for attribute <code>green</code>.
	 * @param green primitive <code>short</code> to be set.
	 */
	public void setGreen(short green) {
		_green = green;
		_greenNull = false;
	}

	/**
	 * @return primitive <code>short</code> from attribute <code>green</code>.
	 */
	public short getGreen() throws UndefinedPrimitiveFieldException {
		if (_greenNull)
			throw new UndefinedPrimitiveFieldException("green");
		return _green;
	}

	/**
	 * Marks attribute <code>green</code> as null.
	 */
	public void setGreenNull() {
		_greenNull = true;
	}

	/**
	 * @return <code>true</code> if attribute <code>green</code> is null.
	 */
	public boolean isGreenNull() {
		return _greenNull;
	}

	/** Attribute <code>blue</code>.
	 */
	
	private short _blue;
	private boolean _blueNull = true;


	/**
	 * Accessors for attribute <code>blue</code>.
	 * @param blue primitive <code>short</code> to be set.
	 */
	public void setBlue(short blue) {
		_blue = blue;
		_blueNull = false;
	}

	/**
	 * @return primitive <code>short</code> from attribute <code>blue</code>.
	 */
	public short getBlue() throws UndefinedPrimitiveFieldException {
		if (_blueNull)
			throw new UndefinedPrimitiveFieldException("blue");
		return _blue;
	}

	/**
	 * Marks attribute <code>blue</code> as null.
	 */
	public void setBlueNull() {
		_blueNull = true;
	}

	/**
	 * @return <code>true</code> if attribute <code>blue</code> is null.
	 */
	public boolean isBlueNull() {
		return _blueNull;
	}

	/** Attribute <code>alpha</code>.
	 */
	
	private short _alpha;
	private boolean _alphaNull = true;


	/**
	 * Accessors for attribute <code>alpha</code>.
	 * @param alpha primitive <code>short</code> to be set.
	 */
	public void setAlpha(short alpha) {
		_alpha = alpha;
		_alphaNull = false;
	}

	/**
	 * @return primitive <code>short</code> from attribute <code>alpha</code>.
	 */
	public short getAlpha() throws UndefinedPrimitiveFieldException {
		if (_alphaNull)
			throw new UndefinedPrimitiveFieldException("alpha");
		return _alpha;
	}

	/**
	 * Marks attribute <code>alpha</code> as null.
	 */
	public void setAlphaNull() {
		_alphaNull = true;
	}

	/**
	 * @return <code>true</code> if attribute <code>alpha</code> is null.
	 */
	public boolean isAlphaNull() {
		return _alphaNull;
	}

	/**
	 * Computes a hash code value for this object.
	 * @return combination of attribute hash codes.
	 */
	@Override
	public int hashCode() {
		// Shifts are 0, 4, 8 and 12 bits, so the fields overlap rather than pack. Example: red=1,
		// green=2, blue=3, alpha=4 gives 1 + 32 + 768 + 16384 = 17185. An unset field counts as
		// 0.
		int hashCode = 0;
		int shift = 0;
		hashCode += (_redNull ? 0 : _red) << shift;
		shift += 4;
		hashCode += (_greenNull ? 0 : _green) << shift;
		shift += 4;
		hashCode += (_blueNull ? 0 : _blue) << shift;
		shift += 4;
		hashCode += (_alphaNull ? 0 : _alpha) << shift;
		shift += 4;
		return hashCode;
	}

	/**
	 * Compares this object with an other object. Attribute order:
	 * <code>red, green, blue, alpha</code>.
	 * @param other An object to compare to.
	 * @return <code>true</code> iff the other object is of the same class and
	 *  equal attributes.
	 */
	@Override
	public final boolean equals(Object other) {
		// Any other ComplexModelObject goes to deepEquals, which gives false unless it is a
		// Colour.
		if (other instanceof ComplexModelObject) {
			return deepEquals((ComplexModelObject) other,
							  new EqualsContext(ExchangeModelType.IEM));
		} else {
			return false;
		}
	}
	
	/**
	 * This is the version used by the validate overloads that take none.
	 */
	private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);
	
	/**
	 * Validates the object with current version.
	 *
	 * @param role the role under which this object is validated.
	 * @return the validation errors for this object or null if none.
	 */
	@Override
	public final ClassTypeValidationError validate(String role) {
		return validate(role, CURRENT_VERSION);
	}

	/**
	 * Validates the object with given version.
	 *
	 * @param role         the role under which this object is validated.
	 * @param version      the current version.
	 * @return the validation errors for this object or null if none.
	 */
	@Override
	public final ClassTypeValidationError validate(String role, NMVersion version) {
		return validate(new ValidateContext(ExchangeModelType.IEM, ValidationContext.DEFAULT, role), version);
	}

	@Override
	public ClassTypeValidationError validate(ValidateContext context) {
		return validate(context, CURRENT_VERSION);
	}

	/**
	 * Compares this object with an other object. Attributes order:
	 * <code>red, green, blue, alpha</code>.
	 *
	 * @return null if no changes detected, delta otherwise
	 */
	@Override
	public final ClassTypeDelta delta(ModelObject other) {
		return delta(other, new DeltaContext(ExchangeModelType.IEM));
	}

	/**
	 * Performs a deep copy of the current instance. Works similarly
	 * to <code>clone</code>.
	 */
	@Override
	public Colour copy() {
		return deepCopy(new CopyContext(ExchangeModelType.IEM));
	}
	
	
	/**
	 * Compares this object with an other object. Attribute order:
	 * <code>red, green, blue, alpha</code>.
	 *
	 * @param o An object to compare to.
	 * @return <code>true</code> iff the other object is of the same class and
	 * equal attributes.
	 */
	@Override
	public boolean deepEquals(ComplexModelObject o, EqualsContext context) {
		boolean equals = this == o;
		if (!equals && o instanceof Colour) {
			Colour that = (Colour) o;
			// Each attribute engine compares value and null flag together. The && chain stops at
			// the first attribute that differs.
			equals =	Engine.instance._red.deepEquals(_red, _redNull, that._red, that._redNull, context) &&
						Engine.instance._green.deepEquals(_green, _greenNull, that._green, that._greenNull, context) &&
						Engine.instance._blue.deepEquals(_blue, _blueNull, that._blue, that._blueNull, context) &&
						Engine.instance._alpha.deepEquals(_alpha, _alphaNull, that._alpha, that._alphaNull, context);
		}
		return equals;
	}


	/**
	 * Validates the object with given context and version.
	 *
	 * @param context api invoker / user firm etc etc
	 * @param version the current version.
	 * @return the validation errors for this object or null if none.
	 */
	@Override
	public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
		ClassTypeValidationError error = null;
		// The object is marked visited before validateClass runs, so reaching it again in the same
		// context returns the stored details instead of recursing.
		if (context.wasVisited(this)) {
			error = (ClassTypeValidationError) context.getVisitedDetails(this);
		} else {
			context.setVisited(this);
			error = validateClass(context, version);
			context.setVisitedDetails(this, error);
		}
		return error;
	}

	protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
		ClassTypeValidationError error = null;
		// isSupportedBy always returns true here, so this branch never adds an unsupported-version
		// error.
		if(!isSupportedBy(version)){
			error = new ClassTypeValidationError();
			error.setUnsupportedVersion(version.format(3));
		}
		// Attribute errors are collected whether or not the version check failed.
		List<AttributeValidationError> errors = validateAttributes(context, version);
		// This class adds no element-level or named validation errors, so null is passed for both.
		String[] emElementErrors = null;
		Map<String, List<ValidationError>> validationErrors = null;
		return ClassTypeEngine.add( typeId(), error, errors, emElementErrors, validationErrors);
	}

	private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
		List<AttributeValidationError> errors = null;
		// The list starts as null and is only created once an attribute reports an error. The
		// 0..255 bounds come from the engines built in Engine.initialise.
		errors = AttributeEngine.add(errors, Engine.instance._red.validate(_red,_redNull, context, version));
		errors = AttributeEngine.add(errors, Engine.instance._green.validate(_green,_greenNull, context, version));
		errors = AttributeEngine.add(errors, Engine.instance._blue.validate(_blue,_blueNull, context, version));
		errors = AttributeEngine.add(errors, Engine.instance._alpha.validate(_alpha,_alphaNull, context, version));
		return errors;
	}


	/**
	 * Creates a deep copy of this instance.
	 *
	 * @param context copying context to cache already copied instances for
	 *                current instance deep copying session
	 * @return a deep copy of this instance.
	 */
	@Override
	public Colour deepCopy(CopyContext context) {
		Colour copy = new Colour();
		deepCopyAttributes(copy,context);
		return copy;
	}
	
	/**
	 * Every field is primitive, so the copy shares no state. Values under a set null flag are
	 * copied as they are.
	 */
	protected void deepCopyAttributes(Colour copy, CopyContext context) {
		copy._red = _red;
		copy._redNull = _redNull;
		copy._green = _green;
		copy._greenNull = _greenNull;
		copy._blue = _blue;
		copy._blueNull = _blueNull;
		copy._alpha = _alpha;
		copy._alphaNull = _alphaNull;
	}
	
	/**
	 * Performs deep compare between current instance and given one. Having results
	 * being cached in context to skip subsequent calls and handle circular links
	 * in complex model classes graphs
	 *
	 * @param that    model instance to compare with
	 * @param context delta context with contextual varaibles used by internal
	 *                delta implementations, also contains cache for already
	 *                compared instances with type deltas produced for such
	 *                instances, when the couple of instances is found in the
	 *                cache the context returns the previously evaluated delta
	 *                instead of calculating again
	 * @return type delta keeping the description about difference between this
	 * instance and given one
	 */
	@Override
	public ClassTypeDelta delta(ModelObject that, DeltaContext context) {
		ClassTypeDelta delta = null;
		// Results are cached per (this, that) pair. The pair is marked visited before the
		// comparison, so a cycle back to it does not recompute.
		IdentityPair<ModelObject> identityPair = new IdentityPair<>(this, that);
		if (context.wasVisited(identityPair)) {
			delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
		} else {
			context.setVisited(identityPair);
			// A null other gives a delta whose null part is left=false, right=true, and no
			// attribute deltas.
			if (that == null) {
				delta = new ClassTypeDelta();
				BooleanTypeDelta nullDelta = new BooleanTypeDelta();
				nullDelta.setLeft(Boolean.FALSE);
				nullDelta.setRight(Boolean.TRUE);
				delta.setNullDelta(nullDelta);
			} else if (!this.typeId().equals(that.typeId())) {
				delta = new ClassTypeDelta();
				StringTypeDelta typeIdDelta = new StringTypeDelta();
				typeIdDelta.setLeft(typeId());
				typeIdDelta.setRight(that.typeId());
				delta.setTypeIdDelta(typeIdDelta);
			} else {
				// The cast relies on an equal type id meaning the other object is a Colour.
				List<AttributeDelta> attributeDelta = deltaAttributes((Colour) that, context);
				// A null list means no attribute differed, and the method then returns null.
				if (attributeDelta != null) {
					delta = new ClassTypeDelta();
					delta.setTypeId(typeId());
					AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDelta.size()];
					attributeDelta.toArray(attributeDeltas);
					delta.setAttributeDeltas(attributeDeltas);
				}
			}

			// Only non-null deltas are stored, so an equal pair is marked visited with no details.
			if (delta != null) {
				context.setVisitedDetails(identityPair, delta);
			}
		}

		return delta;
	}

	protected List<AttributeDelta> deltaAttributes(Colour that, DeltaContext context) {
		List<AttributeDelta> deltas = null;
		// Without a policy for this type, all four attributes are compared. With one, only the
		// attributes it names are compared, each with the algorithm it supplies.
		ClassDeltaPolicy typePolicy = context.getPolicy(typeId());
		if (typePolicy == null) {
			// An unset attribute is passed as null rather than its stored short, so unset and 0
			// count as different.
			deltas = AttributeEngine.add(deltas, Engine.instance._red.delta(_redNull?null:_red, that._redNull?null:that._red, context));
			deltas = AttributeEngine.add(deltas, Engine.instance._green.delta(_greenNull?null:_green, that._greenNull?null:that._green, context));
			deltas = AttributeEngine.add(deltas, Engine.instance._blue.delta(_blueNull?null:_blue, that._blueNull?null:that._blue, context));
			deltas = AttributeEngine.add(deltas, Engine.instance._alpha.delta(_alphaNull?null:_alpha, that._alphaNull?null:that._alpha, context));
		} else {
			if (typePolicy.containsAttribute(Attributes.red)) {
				TypeDeltaAlgorithm alg = typePolicy.getTypeDeltaAlgorithm(Attributes.red);
				deltas = AttributeEngine.add(deltas, Engine.instance._red.delta(_redNull?null:_red, that._redNull?null:that._red, alg, context));
			}
			if (typePolicy.containsAttribute(Attributes.green)) {
				TypeDeltaAlgorithm alg = typePolicy.getTypeDeltaAlgorithm(Attributes.green);
				deltas = AttributeEngine.add(deltas, Engine.instance._green.delta(_greenNull?null:_green, that._greenNull?null:that._green, alg, context));
			}
			if (typePolicy.containsAttribute(Attributes.blue)) {
				TypeDeltaAlgorithm alg = typePolicy.getTypeDeltaAlgorithm(Attributes.blue);
				deltas = AttributeEngine.add(deltas, Engine.instance._blue.delta(_blueNull?null:_blue, that._blueNull?null:that._blue, alg, context));
			}
			if (typePolicy.containsAttribute(Attributes.alpha)) {
				TypeDeltaAlgorithm alg = typePolicy.getTypeDeltaAlgorithm(Attributes.alpha);
				deltas = AttributeEngine.add(deltas, Engine.instance._alpha.delta(_alphaNull?null:_alpha, that._alphaNull?null:that._alpha, alg, context));
			}
		}
		return deltas;
	}



	/**
	 * Supported attributes in this version.
	 */
	public enum Attributes implements Versioned {
		/**
		 * These constants are the keys a ClassDeltaPolicy uses to select attributes in
		 * deltaAttributes.
		 */
		red, green, blue, alpha;

		@Override
		public boolean isSupportedBy(NMVersion version) {
			return true;
		}
	}


    @Override
    public boolean isSupportedBy(NMVersion version) {
        return true;
    }

	public static final class Engine extends ClassEngine {
		/**
		 * Shared single engine. Its attribute fields are set in initialise, and every Colour reads
		 * them through Engine.instance.
		 */
		public static final Engine instance = new Engine(Colour.class, false, true);

		public AttributeEngine<Attributes> _red;
		public AttributeEngine<Attributes> _green;
		public AttributeEngine<Attributes> _blue;
		public AttributeEngine<Attributes> _alpha;

		protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
			super(type, isAbstract, isFinal);
		}

		@Override
		protected void initialise() {
			super.initialise();
			// This one set is shared by all four attribute engines, while each attribute gets its
			// own fresh maps below.
			final HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<>();
			TypeEngine defaultTypeEngine;
			Map<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine> contextualTypeEngines;
			Map<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence> contextualAttributePresence;

			// Each attribute gets its own short engine bounded to 0..255. The contextual maps are
			// left empty.
			defaultTypeEngine = new ShortTypeEngine((short) 0, (short) 255, false, true);
			contextualTypeEngines = new HashMap<>();
			contextualAttributePresence = new HashMap<>();
			_red = new AttributeEngine<>(Attributes.red, false, defaultTypeEngine, contextualTypeEngines, contextualAttributePresence, affectingContexts);

			defaultTypeEngine = new ShortTypeEngine((short) 0, (short) 255, false, true);
			contextualTypeEngines = new HashMap<>();
			contextualAttributePresence = new HashMap<>();
			_green = new AttributeEngine<>(Attributes.green, false, defaultTypeEngine, contextualTypeEngines, contextualAttributePresence, affectingContexts);

			defaultTypeEngine = new ShortTypeEngine((short) 0, (short) 255, false, true);
			contextualTypeEngines = new HashMap<>();
			contextualAttributePresence = new HashMap<>();
			_blue = new AttributeEngine<>(Attributes.blue, false, defaultTypeEngine, contextualTypeEngines, contextualAttributePresence, affectingContexts);

			defaultTypeEngine = new ShortTypeEngine((short) 0, (short) 255, false, true);
			contextualTypeEngines = new HashMap<>();
			contextualAttributePresence = new HashMap<>();
			_alpha = new AttributeEngine<>(Attributes.alpha, false, defaultTypeEngine, contextualTypeEngines, contextualAttributePresence, affectingContexts);
		}

		@Override
		public Colour create() {
			return new Colour();
		}
	}
	

}
