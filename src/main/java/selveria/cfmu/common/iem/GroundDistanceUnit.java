/*
 * Lists the three units a GroundDistance value can be expressed in, with a singleton Engine used
 * by the model engine to handle the type. Every validate overload reports no error. Delta compares
 * this constant with another model object: it records a null or type-identifier difference, then
 * compares the constant names through the string engine, and caches each result per object pair in
 * the DeltaContext.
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

/**
 * The {@code GroundDistanceUnit} enumeration represents the possible distance units for the value {@code GroundDistance}
 *
 */
public enum GroundDistanceUnit implements ModelEnum {
	M,
	KM,
	NM;

	private static final long serialVersionUID = 1L;

	/**
	 * Used only by the single-argument validate, which passes it on to an overload that ignores
	 * the version.
	 */
	private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

	/**
	 * Identifier of the {@code GroundDistanceUnit} type.
	 */
	public static final String TYPE_ID = "common_GroundDistanceUnit";

	/**
	 * Engine for the {@code GroundDistanceUnit} model enumeration.
	 */
	public static final class Engine extends EnumEngine {
		/**
		 * Single instance of the engine.
		 */
		public static final Engine instance = new Engine();

		/**
		 * Private, so the instance field is the only Engine ever built.
		 */
		private Engine() {
			super(GroundDistanceUnit.class);
		}

		/**
		 * Generic typed array factory method.
		 */
	    public GroundDistanceUnit[] createArray(int len) {
	    	// Array elements start as null; callers fill them.
	    	return new GroundDistanceUnit[len];
	    }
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
		return this;
	}
	
	/**
	 * @return <code>true</code> if the type is supported by the specified version.
	 */
	public boolean isSupportedBy(NMVersion version) {
		return true;
	}

	public EnumTypeValidationError validate(final String role) {
		return validate(role, CURRENT_VERSION);
	}

	/**
	 * Returns null for every role and version, so no error is ever reported for an enum value.
	 */
	public EnumTypeValidationError validate(final String role, NMVersion version) {
		return null;
	}

	public EnumTypeValidationError validate(ValidateContext validateContext) {
		return null;
	}

	public EnumTypeValidationError validate(ValidateContext validateContext, NMVersion version) {
		return null;
	}

	public EnumTypeDelta delta(ModelObject that) {
		return delta(that, new DeltaContext(ExchangeModelType.IEM));
	}

	public EnumTypeDelta delta(ModelObject that, DeltaContext deltaContext) {
		EnumTypeDelta delta = null;
		// Pairs are matched by identity, so the same two objects met again reuse the cached
		// result.
		IdentityPair<ModelObject> pair = new IdentityPair<ModelObject>(this, that);

		if (deltaContext.wasVisited(pair)) {
			delta = (EnumTypeDelta)deltaContext.getVisitedDetails(pair);
		}
		else {
			deltaContext.setVisited(pair);
			if (that == null) {
				delta = new EnumTypeDelta();
				BooleanTypeDelta nullDelta = new BooleanTypeDelta();
				nullDelta.setLeft(Boolean.FALSE);
				nullDelta.setRight(Boolean.TRUE);
				delta.setNullDelta(nullDelta);
			}
			else if (!typeId().equals(that.typeId())) {
				delta = new EnumTypeDelta();
				StringTypeDelta typeIdDelta = new StringTypeDelta();
				typeIdDelta.setLeft(typeId());
				typeIdDelta.setRight(that.typeId());
				delta.setTypeIdDelta(typeIdDelta);
			}

			// toString is not overridden here, so this is the constant's name, for example "KM".
			String thisValue = this.toString();
			// When that is null, the names are still compared, against a null right side, so a
			// null delta can carry a value delta too.
			String otherValue = (that == null) ? null : that.toString();
			StringTypeDelta valueDelta = StringTypeEngine.instance.delta(thisValue, otherValue, deltaContext);
			if (valueDelta != null) {
				// Reuses the delta from the null or type branch if one was made, so both
				// differences end up in one object.
				if (delta == null) delta = new EnumTypeDelta();
				delta.setValueDelta(valueDelta);
			}

			// Stored even when null, so an unchanged pair, such as KM against KM, is cached as no
			// difference.
			deltaContext.setVisitedDetails(pair, delta);
		}

		return delta;
	}
}
