/*
 * Holds the outcome of an update service call: an UpdateStatus plus the updated object of type T,
 * with all stored values kept by the inherited Result class. On top of that it supplies the
 * exchange-model plumbing: a type id, identity-aware equality, validation, deep copy and delta
 * computation. Validation and delta both record each visited object or object pair in the supplied
 * context, so a second visit reuses the stored outcome. The nested Engine singleton is the factory
 * that builds empty instances for the engine framework.
 */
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
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.List;
import java.util.Map;

/**
 * A class for representing the result of an update service. It contains a status
 * of the result of the update operation applied to the object, the object
 * itself and possible errors or warnings if the update fails for a request
 * domain error
 * 
 * 
 */
public final class UpdateResult<T> extends Result<UpdateStatus, T> {

	private static final long serialVersionUID = 1L;

	public static final String TYPE_ID = "common_UpdateResult";

	public String typeId() {

		return TYPE_ID;
	}

	public Object deltaId() {

		return this;
	}

	/**
	 * Answers TYPE_ID only when the invoker is this class or its direct superclass; any other
	 * invoker class gets whatever the superclass reports for it.
	 */
	public String typeId(final Class<?> invokerClass) {
		return invokerClass != UpdateResult.class
				&& invokerClass != UpdateResult.class.getSuperclass()
				? super.typeId(invokerClass)
				: TYPE_ID;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public UpdateResult<T> copy() {

		return deepCopy(new CopyContext(ExchangeModelType.IEM));
	}

	public boolean deepEquals(final ComplexModelObject o,
			final EqualsContext context) {
		// Identity short-circuits to true; otherwise the inherited comparison must pass and o must
		// also be an UpdateResult, so a plain Result with matching values is not equal.
		boolean equals = this == o;

		if (!equals) {
			equals = super.deepEquals(o, context);

			if (equals) {
				equals = o instanceof UpdateResult;
			}
		}

		return equals;
	}

	/**
	 * The method preforms full validation of the UpdateResult.
	 */
	public ClassTypeValidationError validate(final ValidateContext context,
			final NMVersion version) {
		ClassTypeValidationError error = null;

		// A repeat visit on the same context returns the stored error instead of validating again.
		// Marking the object as visited before validating sends any re-entrant call through this
		// branch rather than into recursion.
		if (context.wasVisited(this)) {
			error = (ClassTypeValidationError) context
					.getVisitedDetails(this);
		} else {
			context.setVisited(this);

			/*
			 * Delegate to superclass and attributes validations
			 */
			error = validateClass(context, version);

			context.setVisitedDetails(this, error);
		}

		return error;
	}

	protected ClassTypeValidationError validateClass(
			final ValidateContext context, final NMVersion version) {
		// perform the superclass validation
		final ClassTypeValidationError error = super.validateClass(
				context, version);

		final List<AttributeValidationError> attributeValidationErrorList = validateAttributes(
				context, version);

		final String[] emElementErrorsStr = null;
		final Map<String, List<ValidationError>> validationErrorsStr = null;
		// Combines the superclass error with this class's own findings under this type id; the
		// attribute list and both element-error arguments are null because the class declares no
		// attributes of its own.
		return ClassTypeEngine.add(typeId(), error,
				attributeValidationErrorList, emElementErrorsStr,
				validationErrorsStr);
	}

	private static List<AttributeValidationError> validateAttributes(
			final ValidateContext context, final NMVersion version) {
		// No own attributes to check, so this always contributes null.
		return null;
	}

	@SuppressWarnings("unchecked")
	public UpdateResult<T> deepCopy(final CopyContext context) {
		// Starts from an empty instance and lets deepCopyAttributes fill the inherited values
		// through the context.
		final UpdateResult<T> copy = new UpdateResult<T>();

		deepCopyAttributes(copy, context);

		return copy;
	}

	/*
	 * Method used internally by the class to perform a deep copy of attributes
	 * of the object.
	 * 
	 * The deep copy of all attributes are done using the context for callback
	 * processing.
	 */
	@SuppressWarnings("unchecked")
	protected void deepCopyAttributes(final UpdateResult copy,
			final CopyContext context) {

		super.deepCopyAttributes(copy, context);
	}

	public ClassTypeDelta delta(final ModelObject o,
			final DeltaContext context) {
		ClassTypeDelta delta = null;

		/*
		 * Create a pair of both objects for this operation.
		 */
		final IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(
				this, o);

		// Deltas are keyed by the pair of objects, so comparing the same two objects twice in one
		// context reuses the first result.
		if (context.wasVisited(identityPair)) {
			delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
		} else {
			context.setVisited(identityPair);

			// A null counterpart yields a delta carrying only the null flags, left false and right
			// true.
			if (o == null) {
				delta = new ClassTypeDelta();
				final BooleanTypeDelta nullDelta = new BooleanTypeDelta();
				nullDelta.setLeft(Boolean.FALSE); // This is never null
				nullDelta.setRight(Boolean.TRUE); // o is null
				delta.setNullDelta(nullDelta);
			} else if (!typeId().equals(o.typeId())) {
				delta = new ClassTypeDelta();
				final StringTypeDelta typeIdDelta = new StringTypeDelta();
				typeIdDelta.setLeft(typeId());
				typeIdDelta.setRight(o.typeId());
				delta.setTypeIdDelta(typeIdDelta);
			} else {
				final List<AttributeDelta> attributeDeltaList = deltaAttributes(
						(UpdateResult) o, context);
				// A null list means the attributes showed no difference, so delta stays null for
				// equal objects.
				if (attributeDeltaList != null) {
					delta = new ClassTypeDelta();
					delta.setTypeId(typeId());
					final AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList
							.size()];
					attributeDeltaList.toArray(attributeDeltas);
					delta.setAttributeDeltas(attributeDeltas);
				}
			}

			// Only a non-null delta is stored as the pair's details.
			if (delta != null) {
				context.setVisitedDetails(identityPair, delta);
			}
		}

		return delta;
	}

	protected List<AttributeDelta> deltaAttributes(final UpdateResult that,
			final DeltaContext context) {

		final List<AttributeDelta> deltas = super.deltaAttributes(that,
				context);

		return deltas;
	}

	/**
	 * Lists the five attribute names of the type; every constant reports support for any version.
	 */
	public enum Attributes implements Versioned {

		status, result, domainError, domainInputValidationErrors, domainWarnings;

		public boolean isSupportedBy(final NMVersion version) {
			return true;
		}
	}

	public boolean isSupportedBy(final NMVersion version) {
		return true;
	}

	/**
	 * Registered as concrete and final; create returns a raw instance typed with Object.
	 */
	public static final class Engine extends Result.Engine {

		public static final UpdateResult.Engine instance = new UpdateResult.Engine(
				UpdateResult.class, false, true);

		protected Engine(final Class<?> type, final boolean isAbstract,
				final boolean isFinal) {
			super(type, isAbstract, isFinal);

		}

		protected void initialise() {
			super.initialise();

		}

		@SuppressWarnings("unchecked")
		public UpdateResult create() {

			return new UpdateResult<Object>();
		}
	}

}
