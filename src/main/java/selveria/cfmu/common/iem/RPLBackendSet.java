/*
 * Defines the single constant DEFAULT and connects it to the exchange-model framework. A shared
 * Engine exposes the enum class and typed arrays. Every version is accepted and no validation
 * error is produced. delta reports a null, type-id or value difference against another model
 * object, caching each compared pair in the supplied DeltaContext.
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

public enum RPLBackendSet implements ModelEnum {

	DEFAULT;

	public static final class Engine extends EnumEngine {

		/**
		 * Single shared Engine; the constructor is private.
		 */
		public static final Engine instance = new Engine();

		private Engine() {
			super(RPLBackendSet.class);
		}

		@Override
		public RPLBackendSet[] createArray(int length) {
			return new RPLBackendSet[length];
		}
	}

	private static final long serialVersionUID = 1L;

	private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

	public static final String TYPE_ID = "common_RPLBackendSet";

	public String typeId() {
		return TYPE_ID;
	}

	public Object deltaId() {
		return this;
	}

	/**
	 * Returns true for any version, including null, since the argument is not read.
	 */
	public boolean isSupportedBy(NMVersion version) {
		return true;
	}

	/**
	 * Delegates with the fixed default version; that overload, like the context-based ones,
	 * returns null, so no validation error is ever produced.
	 */
	public EnumTypeValidationError validate(String role) {
		return validate(role, CURRENT_VERSION);
	}

	public EnumTypeValidationError validate(String role, NMVersion version) {
		return null;
	}

	public EnumTypeValidationError validate(ValidateContext context) {
		return null;
	}

	public EnumTypeValidationError validate(ValidateContext context, NMVersion version) {
		return null;
	}

	public EnumTypeDelta delta(ModelObject o) {
		return delta(o, new DeltaContext(ExchangeModelType.IEM));
	}

	public EnumTypeDelta delta(ModelObject o, DeltaContext context) {
		EnumTypeDelta delta = null;
		IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
		// A pair compared earlier in the same context returns its stored delta, possibly null,
		// instead of being compared again.
		if (context.wasVisited(identityPair)) {
			delta = (EnumTypeDelta) context.getVisitedDetails(identityPair);
		} else {
			// The mark is set before any work, so a re-entrant call for the same pair takes the
			// cached branch.
			context.setVisited(identityPair);
			if (o == null) {
				delta = new EnumTypeDelta();
				BooleanTypeDelta nullDelta = new BooleanTypeDelta();
				nullDelta.setLeft(Boolean.FALSE);
				nullDelta.setRight(Boolean.TRUE);
				delta.setNullDelta(nullDelta);
			} else {
				// A different type id adds a type-id delta with this id on the left and the
				// other's id on the right; the name comparison still follows.
				if (!typeId().equals(o.typeId())) {
					delta = new EnumTypeDelta();
					StringTypeDelta typeIdDelta = new StringTypeDelta();
					typeIdDelta.setLeft(typeId());
					typeIdDelta.setRight(o.typeId());
					delta.setTypeIdDelta(typeIdDelta);
				}
			}
			String oValue = o == null ? null : o.toString();
			StringTypeDelta valueDelta = StringTypeEngine.instance.delta(this.toString(), oValue, context);
			if (valueDelta != null) {
				if (delta == null) {
					delta = new EnumTypeDelta();
				}
				delta.setValueDelta(valueDelta);
			}
			// Caches the outcome, null included, as the pair's details for later visits.
			context.setVisitedDetails(identityPair, delta);
		}
		return delta;
	}
}
