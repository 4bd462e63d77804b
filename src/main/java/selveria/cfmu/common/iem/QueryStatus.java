/*
 * Reports the overall outcome of a query as one of four constants and connects them to the
 * exchange-model framework. A private-constructor singleton Engine gives the framework the enum
 * class and typed arrays. Every validate overload reports no error. delta compares this constant
 * with another model object, recording each (this, other) pair in the DeltaContext before
 * computing, so a repeat visit returns the stored result instead of recomputing it.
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
 * This enumeration represents the overall result of a query.
 */
public enum QueryStatus implements ModelEnum {

	/** The query was executed successfully. **/
	OK,
	/** The query was executed. The results were truncated because they would have been too many. **/
	TOO_MANY_RESULTS,
	/** The request's filter parameters contained values out of expected domains. **/
	DOMAIN_ERROR,
	/** Some unsuspected failure occurred during the processing of the request. A correct reply cannot be generated. **/
	INTERNAL_SERVER_ERROR;

	public static final class Engine extends EnumEngine {

		/**
		 * The constructor is private, so this shared instance is the only Engine of this type.
		 */
		public static final Engine instance = new Engine();

		private Engine() {
			super(QueryStatus.class);
		}

		@Override
		public QueryStatus[] createArray(int length) {
			return new QueryStatus[length];
		}
	}

	private static final long serialVersionUID = 1L;

	private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

	public static final String TYPE_ID = "common_QueryStatus";

	public String typeId() {
		return TYPE_ID;
	}

	public Object deltaId() {
		return this;
	}

	public boolean isSupportedBy(NMVersion version) {
		return true;
	}

	/**
	 * All validate overloads return null, so a QueryStatus never yields a validation error,
	 * whatever the role, context or version.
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
		// A pair already seen in this context returns the stored result, which may be null; this
		// stops repeated or cyclic comparisons.
		if (context.wasVisited(identityPair)) {
			delta = (EnumTypeDelta) context.getVisitedDetails(identityPair);
		} else {
			context.setVisited(identityPair);
			// A null other side is recorded as a null delta with left false (this side present)
			// and right true (other side absent).
			if (o == null) {
				delta = new EnumTypeDelta();
				BooleanTypeDelta nullDelta = new BooleanTypeDelta();
				nullDelta.setLeft(Boolean.FALSE);
				nullDelta.setRight(Boolean.TRUE);
				delta.setNullDelta(nullDelta);
			} else {
				// A type-id mismatch is recorded but does not stop the value comparison below. For
				// example, OK against an object whose typeId is not common_QueryStatus gets a
				// type-id delta and, if the string engine returns one, a value delta too.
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
			// The result is stored even when null, so a later visit of the same pair returns that
			// null without recomputing.
			context.setVisitedDetails(identityPair, delta);
		}
		return delta;
	}
}
