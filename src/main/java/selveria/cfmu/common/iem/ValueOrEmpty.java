/*
 * Defines a two-valued model enumeration, VALUE or EMPTY, with the engine, type id and delta
 * support the model framework uses for enums. Every validate overload returns null, so neither
 * constant can fail validation. delta compares the constant's name with the counterpart's string
 * form through StringTypeEngine. It adds a null marker or a type-id marker when the counterpart is
 * null or of another type, and caches each result per identity pair in the DeltaContext.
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

public enum ValueOrEmpty implements ModelEnum {

    VALUE,
    EMPTY;

    private static final long serialVersionUID = 1L;

    /**
     * Hands the enum class to EnumEngine and supplies typed arrays; for example, createArray(2)
     * gives a ValueOrEmpty[2] holding nulls.
     */
    public static final class Engine extends EnumEngine {

        public static final Engine instance = new Engine();

        private Engine() {
            super(ValueOrEmpty.class);
        }
        
        public ValueOrEmpty[] createArray(int size) {
            return new ValueOrEmpty[size];
        }
    }

    public static final String TYPE_ID
        = "common_ValueOrEmpty";

    public String typeId() {
        return TYPE_ID;
    }

    /**
     * The constant itself is its delta identity.
     */
    public Object deltaId() {
        return this;
    }

    public boolean isSupportedBy(NMVersion version) {
        return true;
    }

    private static final NMVersion CURRENT_VERSION =
        NMVersion.getNMVersion(24, 0, 0);

    /**
     * Forwards with 24.0.0, but the two-argument overload ignores both arguments and returns null.
     */
    public final EnumTypeValidationError validate(String role) {
        return validate(role, CURRENT_VERSION);
    }

    public final EnumTypeValidationError validate(String role,
                                              NMVersion version) {
        return null;
    }

    public EnumTypeValidationError validate(ValidateContext context) {
        return null;
    }

    public EnumTypeValidationError validate(ValidateContext context,
            NMVersion version) {
        return null;
    }

    public EnumTypeDelta delta(ModelObject o) {
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    /**
     * Unlike UserRole.delta, a null or mismatched counterpart does not end the comparison; the
     * value comparison below still runs.
     */
    public EnumTypeDelta delta(ModelObject o,
                                 DeltaContext context) {
        EnumTypeDelta delta = null;

        {
            IdentityPair<ModelObject> identityPair
                = new IdentityPair<ModelObject>(this, o);
            if (context.wasVisited(identityPair)) {
                delta = (EnumTypeDelta)context
                        .getVisitedDetails(identityPair);
            } else {
                context.setVisited(identityPair);

                // The value comparison that follows compares this name with null.
                if (o == null) {
                    delta = new EnumTypeDelta();
                    BooleanTypeDelta nullDelta
                        = new BooleanTypeDelta();
                    nullDelta.setLeft(Boolean.FALSE);
                    nullDelta.setRight(Boolean.TRUE);
                    delta.setNullDelta(nullDelta);

                } else if (!typeId().equals(o.typeId())) {
                    delta = new EnumTypeDelta();
                    StringTypeDelta typeIdDelta
                        = new StringTypeDelta();
                    typeIdDelta.setLeft(typeId());
                    typeIdDelta.setRight(o.typeId());
                    delta.setTypeIdDelta(typeIdDelta);
                }

                // Constant names are compared as strings
                String oValue = (o == null) ? null : o.toString();
                StringTypeDelta valueDelta
                    = StringTypeEngine.instance.delta(this.toString(), oValue, context);

                // The value delta is attached to the marker already built, or to a new delta when
                // none exists; for example, VALUE against EMPTY of the same type gets no marker,
                // and any value delta compares "VALUE" with "EMPTY".
                if (valueDelta != null) {
                    if (delta == null) {
                        delta = new EnumTypeDelta();
                    }
                    delta.setValueDelta(valueDelta);
                }
                // Stored even when null, so a repeated pair returns the cached result instead of
                // recomputing.
                context.setVisitedDetails(identityPair, delta);
            }
        }
        return delta;
    }
}
