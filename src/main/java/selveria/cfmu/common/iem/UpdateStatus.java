/*
 * Enumerates the possible outcomes of an update operation and gives them the model-enum behaviour
 * the exchange model expects: a fixed type id, validation entry points and delta computation
 * against another model object. Every validate overload returns null, so no constant is ever
 * reported invalid. The delta logic mirrors the class deltas, caching per object pair in the
 * context, but adds a comparison of the constant names. The nested Engine singleton exposes the
 * enum to the engine framework and builds typed arrays.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ModelEnum;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.EnumEngine;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.EnumTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.validation.EnumTypeValidationError;
import selveria.cfmu.cua.NMVersion;

public enum UpdateStatus implements ModelEnum {
	/**
	 * <pre>
	 *  - Successful update operation
	 * </pre>
	 */
	OK,

	/**
	 * <pre>
	 *  - Object not valid/ not found
	 * </pre>
	 */
	OBJECT_NOT_FOUND,

	/**
	 * <pre>
	 *  - Object version is older than the current version
	 * </pre>
	 */
	OBJECT_OUTDATED,

	/**
	 * <pre>
	 *  - Generic error w.r.t specified domain error
	 * </pre>
	 */
	DOMAIN_ERROR,

	/**
	 * <pre>
	 *  - Generic error
	 * </pre>
	 */
	INTERNAL_SERVER_ERROR;

	public static final class Engine extends EnumEngine {

		public static final Engine instance = new Engine();

		private Engine() {
			super(UpdateStatus.class);
		}

		public UpdateStatus[] createArray(final int length) {

			return new UpdateStatus[length];
		}
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Version applied by the single-argument validate overload.
	 */
	private static final NMVersion CURRENT_VERSION = NMVersion
			.getNMVersion(24, 0, 0);

	public static final String TYPE_ID = "common_UpdateStatus";

	public String typeId() {

		return TYPE_ID;
	}

	public Object deltaId() {

		return this;
	}

	public boolean isSupportedBy(final NMVersion version) {
		return true;
	}

	public EnumTypeValidationError validate(final String role) {
		return validate(role, CURRENT_VERSION);
	}

	public EnumTypeValidationError validate(final String role,
			final NMVersion version) {
		return null;
	}

	public EnumTypeValidationError validate(final ValidateContext context) {
		return null;
	}

	public EnumTypeValidationError validate(final ValidateContext context,
			final NMVersion version) {
		return null;
	}

	public EnumTypeDelta delta(final ModelObject o) {

		// Builds a fresh IEM context, so nothing is shared with earlier delta calls.
		return delta(o, new DeltaContext(ExchangeModelType.IEM));
	}

	public EnumTypeDelta delta(final ModelObject o,
			final DeltaContext context) {
		EnumTypeDelta delta = null;

		/*
		 * Create a pair of both objects for this operation.
		 */
		final IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(
				this, o);

		if (context.wasVisited(identityPair)) {
			delta = (EnumTypeDelta) context.getVisitedDetails(identityPair);
		} else {
			context.setVisited(identityPair);

			// A null counterpart records null flags, left false and right true.
			if (o == null) {
				delta = new EnumTypeDelta();
				final BooleanTypeDelta nullDelta = new BooleanTypeDelta();
				nullDelta.setLeft(Boolean.FALSE); // This is never null
				nullDelta.setRight(Boolean.TRUE); // o is null
				delta.setNullDelta(nullDelta);
			} else {
				// A type mismatch is recorded but does not stop the name comparison below.
				if (!typeId().equals(o.typeId())) {
					delta = new EnumTypeDelta();
					final StringTypeDelta typeIdDelta = new StringTypeDelta();
					typeIdDelta.setLeft(typeId());
					typeIdDelta.setRight(o.typeId());
					delta.setTypeIdDelta(typeIdDelta);
				}
			}

			// The names are compared in every case, including null or mismatched counterparts; for
			// example OK against OBJECT_OUTDATED compares "OK" with "OBJECT_OUTDATED". The delta
			// object is created here only if the string delta is non-null.
			final String oValue = (o == null) ? null : o.toString();
			final StringTypeDelta valueDelta = StringTypeEngine.instance
					.delta(this.toString(), oValue, context);
			if (valueDelta != null) {
				if (delta == null) {
					delta = new EnumTypeDelta();
				}
				delta.setValueDelta(valueDelta);
			}

			// Unlike the class deltas, the result is stored even when it is null.
			context.setVisitedDetails(identityPair, delta);
		}

		return delta;
	}
}
