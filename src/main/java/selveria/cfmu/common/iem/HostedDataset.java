package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.Versioned;
import selveria.cfmu.common.em.engine.ClassTypeEngine;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.validation.AttributeValidationError;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.common.iem.validation.ManualValidationError;
import selveria.cfmu.common.iem.validation.ValidationContext;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.List;
import java.util.Map;

/**
 * A Dataset subtype with no attributes of its own; Attributes lists the inherited ones. Equality,
 * copy and delta all delegate to Dataset, plus a type check.
 */
public final class HostedDataset extends Dataset {
	private static final long serialVersionUID = 1L;

	/**
	 * Initialise the type with a helper for custom validation.
	 *
	 * @param helper object implementing {@code HostedDataset.Helper} interface, or {@code null} for no custom validation.
	 */
	public static void initialise(Helper helper) {
		// The helper is static, so one helper serves every instance. Each call replaces it, and
		// null turns custom validation off.
		HostedDataset.helper = helper;
	}

	/**
	 * Identifier of the {@code HostedDataset} type.
	 */
	public static final String TYPE_ID = "common_HostedDataset";

	/**
	 * @return the identifier of this type.
	 */
	@Override
	public String typeId() {
		return TYPE_ID;
	}

	/**
	 * @return the identifier for delta calculation of this type.
	 */
	@Override
	public Object deltaId() {
		return this;
	}
	
	/**
	 * @return this type's identifier when invoked from this class or its direct super class,
	 * otherwise the identifier given by the super class.
	 */
	@Override
	public String typeId(Class<?> invokerClass) {
		// getSuperclass() is Dataset, so callers from either class see this type's identifier.
		return invokerClass != HostedDataset.class && invokerClass != HostedDataset.class.getSuperclass()
				? super.typeId(invokerClass) : TYPE_ID;
	}


	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public HostedDataset copy() {
		return deepCopy(new CopyContext(ExchangeModelType.IEM));
	}

	/**
	 * Deep equality of two {@code HostedDataset} objects.
	 */
	public boolean deepEquals(ComplexModelObject that, EqualsContext equalsContext) {
		boolean result = (this == that);

		// Dataset attributes are compared first; the instanceof test then keeps a plain Dataset
		// with equal attributes from being equal to this one.
		if(!result && super.deepEquals(that, equalsContext) && that instanceof HostedDataset) {
			//check for each attribute if they are equal
			result = true;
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
			// The object is marked before it is validated, so re-entering validation for it during
			// that pass does not run it again.
			context.setVisited(this);
			complexError = validateClass(context, version);
			context.setVisitedDetails(this, complexError);
		}

		return complexError;
	}

	@Override
	protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
		// Dataset validation runs first, then this type's own checks, then the helper.
		ClassTypeValidationError error = super.validateClass(context, version);
		List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
		String[] emElementErrorsStr = null;
		Map<String,List<ValidationError>> validationErrorsStr = null;
		ManualValidationError[] emElementErrors = null;
		// DEFAULT and default share one branch, so the helper runs for every validation context.
		switch (ValidationContext.get(context)) {
		case DEFAULT:
		default:
			if (helper != null) {
				emElementErrors = helper.validate(this, context);
			}
			// Each manual error is reported by its name(); an empty array from the helper gives an
			// empty, non-null error list.
			if (emElementErrors != null) {
				emElementErrorsStr = new String[emElementErrors.length];
				for (int i = 0; i < emElementErrors.length; i++) {
					emElementErrorsStr[i] = emElementErrors[i].name();
				}
			}
		}

		return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
	}

	private static List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
		// There are no attributes of its own, so this is always null.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public HostedDataset deepCopy(CopyContext copyContext) {
		HostedDataset copy =  new HostedDataset();
		deepCopyAttributes(copy, copyContext);
		return copy;
	}

	protected void deepCopyAttributes(HostedDataset copy, CopyContext copyContext) {
		super.deepCopyAttributes(copy, copyContext);
	}

	/**
	 * {@inheritDoc}
	 */
	public ClassTypeDelta delta(ModelObject that, DeltaContext deltaContext) {
		ClassTypeDelta delta = null;
		IdentityPair<ModelObject> pair = new IdentityPair<ModelObject>(this, that);

		if (deltaContext.wasVisited(pair)) {
			delta = (ClassTypeDelta)deltaContext.getVisitedDetails(pair);
		}
		else {
			deltaContext.setVisited(pair);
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
				// Matching type ids are taken to mean that is a HostedDataset.
				List<AttributeDelta> attDeltas = deltaAttributes((HostedDataset)that, deltaContext);
				if (attDeltas != null) {
					delta = new ClassTypeDelta();
					delta.setTypeId(typeId());
					AttributeDelta[] attDeltasArray = new AttributeDelta[attDeltas.size()];
					attDeltas.toArray(attDeltasArray);
					delta.setAttributeDeltas(attDeltasArray);
				}
			}

			if (delta != null) deltaContext.setVisitedDetails(pair, delta);
		}

		return delta;
	}

	protected List<AttributeDelta> deltaAttributes(HostedDataset that, DeltaContext deltaContext) {
		// There are no attributes of its own, so the differences are exactly those of Dataset.
		return super.deltaAttributes(that, deltaContext);
	}

	/**
	 * Engine for the {@code HostedDataset} model type.
	 */
	public static final class Engine extends Dataset.Engine {
		/**
		 * Single instance of the engine.
		 */
		public static final Engine instance = new Engine(HostedDataset.class, /*isAbstract*/ false, /*isFinal*/ true);

		protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
			super(type, isAbstract, isFinal);
		}
		
		/**
		 * {@inheritDoc}
		 */
		protected void initialise() {
			super.initialise();
		}

		/**
		 * Generic create method.
		 */
		public HostedDataset create() {
			return new HostedDataset();
		}
	}

	/**
	 * Helper interface that should handle the custom validation.
	 * Each attribute is validated before calling this method, so only validation spanning
	 * more than one attribute should be handled here.
	 *
	 */
	public static interface Helper {
		/**
		 * Validate the HostedDataset.
		 *
		 * @param value The {@code HostedDataset} to validate
		 * @param context Context to use for validation
		 * @return Array of error codes or null if the validation was successful
		 */
		public ManualValidationError[] validate(HostedDataset value, ValidateContext context);
	}

	/**
	 * Enumeration listing the attributes of the {@code HostedDataset} type.
	 */
	public static enum Attributes implements Versioned {
		type,
		name,
		description,
		availabilityTime,
		period,
		simulationStarted,
		externalSimul,
		vncId,
		creatorAnu,
		creatorUserId,
		routingContext;

		/**
		 * @return <code>true</code> if this type attribute is supported by the specified version.
		 */
		public boolean isSupportedBy(NMVersion version) {
			return true;
		}
		
		private Attributes() {};
	}


	/**
	 * Set only through initialise(Helper); null until then.
	 */
	private static Helper helper;
}
