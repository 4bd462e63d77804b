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
 * A name type for the datasets to request. A dataset type can be Operational, Forecast, or Simulation.
 */
public enum DatasetType implements ModelEnum {

    /**
     * A dataset from Operational environment.
     */
    OPERATIONAL,

    /** A dataset from Forecast environment. */
    FORECAST,

    /** A dataset from Simulation environment. */
    SIMULATION;

    // ////////////////////////////////

    /** Serialization key. */
    private static final long serialVersionUID = 1;
    
    /** Current version the definition is synchronized on. */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    /** Type Id. */
    public static final String TYPE_ID = "common_DatasetType";
    
    /**
     * The type id is what delta compares first, so another object with a different id always gets
     * a type id delta.
     */
    public String typeId() {
        return TYPE_ID;
    }

    /**
     * The constant itself is its own delta identity.
     */
    public Object deltaId() {
        return this;
    }

    /**
     * Every constant is accepted under every version.
     */
    public boolean isSupportedBy(NMVersion version) {
        return true;
    }

    /**
     * Checks against CURRENT_VERSION, that is 24.0.0.
     */
    public EnumTypeValidationError validate(String role) {
        return validate(role, CURRENT_VERSION);
    }
    
    /**
     * Returns null for any role and version, so no constant ever reports an error.
     */
    public EnumTypeValidationError validate(String role, NMVersion version) {
        return null;
    }
    
    public EnumTypeValidationError validate(ValidateContext context) {
        return null;
    }

    public EnumTypeValidationError validate(ValidateContext context, NMVersion version) {
        return null;
    }
    
    // ////////////////////////////////
    // Map to engine
    // ////////////////////////////////

    public static final class Engine extends EnumEngine {

        /**
         * One shared engine; the private constructor keeps it the only instance.
         */
        public static final DatasetType.Engine instance = new DatasetType.Engine();

        private Engine() {
            super(DatasetType.class);
        }

        /**
         * Lets the generic enum engine build arrays of this exact enum type.
         */
        public DatasetType[] createArray(int length) {
            return new DatasetType[length];
        }

    }

    /**
     * Generate the consolidated delta between this object and the one referenced by <code>o</code> parameter.
     * @param o
     *            Reference object to compute delta with respect to (must be of the same type as this object).
     * @return The delta of <code>o</code> object with respect to this, null if <code>o</code> is identical to
     *         this one.
     */
    public EnumTypeDelta delta(ModelObject o) {
        // A fresh context on each call, so visited pairs are never shared between separate calls.
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    /**
     * Generate the consolidated delta between this object and the one referenced by <code>o</code> parameter.
     * @param o
     *            Reference object to compute delta with respect to (must be of the same type as this object), can be
     *            null.
     * @param context
     *            The context that is used to avoid deadlock on circular references.
     * @return The delta of <code>o</code> object with respect to this, null if <code>o</code> is identical to
     *         this one.
     */
    public EnumTypeDelta delta(ModelObject o, DeltaContext context) {
        EnumTypeDelta delta = null;

        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);

        // A pair already compared returns its stored result, which stops endless recursion on
        // circular references.
        if (context.wasVisited(identityPair)) {
            delta = (EnumTypeDelta) context.getVisitedDetails(identityPair);
        } else {
            // Marked before any comparing, so a re-entrant call for the same pair takes the branch
            // above.
            context.setVisited(identityPair);

            if (o == null) {
                delta = new EnumTypeDelta();
                BooleanTypeDelta nullDelta = new selveria.cfmu.common.iem.delta.BooleanTypeDelta();
                // Left is this side, which can never be null; right records that o is null.
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            } else if (!typeId().equals(o.typeId())) {
                delta = new EnumTypeDelta();
                StringTypeDelta typeIdDelta = new selveria.cfmu.common.iem.delta.StringTypeDelta();
                typeIdDelta.setLeft(this.typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            }

            // There is no early return after the null or type id case, so the value is still
            // compared, with null for a missing o. The value is the constant name: OPERATIONAL
            // against FORECAST gives a value delta from "OPERATIONAL" to "FORECAST" and no type id
            // delta.
            String oValue = (o == null) ? null : o.toString();
            StringTypeDelta valueDelta = StringTypeEngine.instance.delta(toString(), oValue, context);

            if (valueDelta != null) {
                if (delta == null) {
                    delta = new EnumTypeDelta();
                }
                delta.setValueDelta(valueDelta);
            }

            // Stored even when null, so an identical pair seen again also yields null.
            context.setVisitedDetails(identityPair, delta);
        }

        return delta;
    }

}
