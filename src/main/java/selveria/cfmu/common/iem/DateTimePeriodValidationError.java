/*
 * An enum with the single error constant INCONSISTENT_PERIOD, which a DateTimePeriod helper
 * returns and which validateClass reports by its name. As a ModelEnum it carries a type ID and a
 * version check that accepts every version. Its validate overloads report no error. delta compares
 * type IDs and constant names and caches each result per pair in the context.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ModelEnum;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.engine.EnumEngine;
import selveria.cfmu.cua.NMVersion;

public enum DateTimePeriodValidationError implements ModelEnum {
    INCONSISTENT_PERIOD;

    private static final long serialVersionUID = 1L;

    public static final String TYPE_ID = "common_DateTimePeriodValidationError";

    public String typeId() {
        return TYPE_ID;
    }

    public Object deltaId() {
        return this;
    }

    public boolean isSupportedBy(final NMVersion version) {
        return true;
    }

    /**
     * Passed by validate(role) to the overload taking a version.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

	@Override
		public selveria.cfmu.common.iem.validation.EnumTypeValidationError validate(java.lang.String role) {

			return validate(role, CURRENT_VERSION);
		}

		@Override
		public selveria.cfmu.common.iem.validation.EnumTypeValidationError validate(java.lang.String role, selveria.cfmu.cua.NMVersion version) {

			// Every validate overload returns null, so this enum never reports an error of its
			// own.
			return null;
		}

		@Override
		public selveria.cfmu.common.iem.validation.EnumTypeValidationError validate(selveria.cfmu.common.em.engine.ValidateContext context) {

			return null;
	}

		@Override
		public selveria.cfmu.common.iem.validation.EnumTypeValidationError validate(selveria.cfmu.common.em.engine.ValidateContext context, NMVersion version) {

			return null;
    }

	/**
	 * A singleton with a private constructor. createArray gives engine code arrays of this enum
	 * type.
	 */
	public static final class Engine extends EnumEngine {
		public static final Engine instance = new Engine();

        private Engine() {
        	super(DateTimePeriodValidationError.class);
        }

        public DateTimePeriodValidationError[] createArray(int length) {
        	return new DateTimePeriodValidationError[length];
        }
	}

	@Override
	public selveria.cfmu.common.iem.delta.EnumTypeDelta delta(final ModelObject o) {
		return delta(o, new selveria.cfmu.common.em.engine.DeltaContext(selveria.cfmu.common.em.engine.ExchangeModelType.IEM));
	}

	@Override
	public selveria.cfmu.common.iem.delta.EnumTypeDelta delta(final ModelObject o, final selveria.cfmu.common.em.engine.DeltaContext context) {
		selveria.cfmu.common.iem.delta.EnumTypeDelta delta = null;

		selveria.cfmu.common.em.engine.IdentityPair<ModelObject> identityPair = new selveria.cfmu.common.em.engine.IdentityPair<ModelObject>(this, o);

		if(context.wasVisited(identityPair))
			delta = (selveria.cfmu.common.iem.delta.EnumTypeDelta)context.getVisitedDetails(identityPair);
		else {
			context.setVisited(identityPair);

			// The null and type-ID checks do not end the comparison here. The value comparison
			// below still runs, so one delta can carry both a null or type-ID part and a value
			// part.
			if(o == null) {
				delta = new selveria.cfmu.common.iem.delta.EnumTypeDelta();
				selveria.cfmu.common.iem.delta.BooleanTypeDelta nullDelta = new selveria.cfmu.common.iem.delta.BooleanTypeDelta();
				nullDelta.setLeft(Boolean.FALSE);
				nullDelta.setRight(Boolean.TRUE);
				delta.setNullDelta(nullDelta);
			} else if(!typeId().equals(o.typeId())) {
				delta = new selveria.cfmu.common.iem.delta.EnumTypeDelta();
				selveria.cfmu.common.iem.delta.StringTypeDelta typeIdDelta = new selveria.cfmu.common.iem.delta.StringTypeDelta();
				typeIdDelta.setLeft(typeId());
				typeIdDelta.setRight(o.typeId());
				delta.setTypeIdDelta(typeIdDelta);
			}

			// The enum does not override toString, so the comparison uses constant names, and a
			// null other side compares the name with null.
			String oValue = o == null ? null : o.toString();
			selveria.cfmu.common.iem.delta.StringTypeDelta valueDelta = selveria.cfmu.common.em.engine.StringTypeEngine.instance.delta(toString(), oValue, context);

			if(valueDelta != null) {
				if(delta == null)
					delta = new selveria.cfmu.common.iem.delta.EnumTypeDelta();

				delta.setValueDelta(valueDelta);
			}

			// Unlike DateTimePeriod.delta, the result is cached even when it is null.
			context.setVisitedDetails(identityPair, delta);
		}

		return delta;
	}

}
