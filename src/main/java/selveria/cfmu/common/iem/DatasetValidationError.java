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
 * Validation error codes used for dataset requests.
 */
public enum DatasetValidationError implements ModelEnum {

    /** The provided object or attribute availability is not consistent with what was requested. */
    INCONSISTENT_OBJECT_AVAILABILITY_TIME,

    /** The provided object or attribute routing context is not consistent with what was requested. */
    INCONSISTENT_OBJECT_ROUTING_CONTEXT;

    // ////////////////////////////////

    /** Serialization key. */
    private static final long serialVersionUID = 1;
    
    /** Current version the definition is synchronized on. */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    /** Type Id. */
    public static final String TYPE_ID = "common_DatasetValidationError";
    
    /**
     * Delta compares this id first; any object with another id always gets a type id delta.
     */
    public String typeId() {
        return TYPE_ID;
    }

    /**
     * The constant itself serves as its delta identity.
     */
    public Object deltaId() {
        return this;
    }

    /**
     * Every constant is supported by every version.
     */
    public boolean isSupportedBy(NMVersion version) {
        return true;
    }

    /**
     * Validates against CURRENT_VERSION, that is 24.0.0.
     */
    public EnumTypeValidationError validate(String role) {
        return validate(role, CURRENT_VERSION);
    }
    
    /**
     * Always null for any role and version, so no constant ever fails validation.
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
         * Single shared engine; the private constructor prevents any other instance.
         */
        public static final DatasetValidationError.Engine instance = new DatasetValidationError.Engine();

        private Engine() {
            super(DatasetValidationError.class);
        }

        /**
         * Gives the generic enum engine a way to create arrays of this exact enum type.
         */
        public DatasetValidationError[] createArray(int length) {
            return new DatasetValidationError[length];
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
        // Each call starts a new context, so visited pairs never carry over between calls.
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

        // A pair compared before returns its stored result, which prevents endless recursion
        // through circular references.
        if (context.wasVisited(identityPair)) {
            delta = (EnumTypeDelta) context.getVisitedDetails(identityPair);
        } else {
            // Marked before comparing, so a re-entrant call on the same pair hits the branch
            // above.
            context.setVisited(identityPair);

            if (o == null) {
                delta = new EnumTypeDelta();
                BooleanTypeDelta nullDelta = new selveria.cfmu.common.iem.delta.BooleanTypeDelta();
                // Left stands for this side, which is never null; right records that o is null.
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

            // No early return follows the null or type id case, so the value is compared too, with
            // null for a missing o. The value is the constant name:
            // INCONSISTENT_OBJECT_AVAILABILITY_TIME against INCONSISTENT_OBJECT_ROUTING_CONTEXT
            // gives a value delta between those two names and no type id delta.
            String oValue = (o == null) ? null : o.toString();
            StringTypeDelta valueDelta = StringTypeEngine.instance.delta(toString(), oValue, context);

            if (valueDelta != null) {
                if (delta == null) {
                    delta = new EnumTypeDelta();
                }
                delta.setValueDelta(valueDelta);
            }

            // Stored even when null, so an identical pair visited again returns null as well.
            context.setVisitedDetails(identityPair, delta);
        }

        return delta;
    }

}
