/*
 * Enumerates the kinds of air navigation unit as an exchange-model enum, with a fixed type id and
 * an eagerly created engine. None of the validate overloads ever returns an error. delta(...)
 * compares this constant with any model object. It records a null marker or a type-id mismatch,
 * then adds a string comparison of the constant names. Each result is cached in the DeltaContext
 * keyed by the (this, other) pair.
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

public enum AirNavigationUnitType implements ModelEnum {
    /**
     * AirNavigationUnit is the NMOC itself
     */
    CFMU,
    FAB,
    FMP,
    /**
     * AirNavigationUnit is an Airspace Management Cell (AMC)
     */
    AMC,
    /**
     * AirnavigationUnit is other
     */
    OTHER;

    /* ******** SERIALISATION FIELDS ******** */

    private static final long serialVersionUID = 1L;
    
    /**
     * Default version passed on by validate(String role).
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);
    
    
    /* ******** IDENTIFIER ******** */

    public static final String TYPE_ID = "common_AirNavigationUnitType";


    /**
     * Singleton instance for declaring the engine and reference static content data.
     */
    public static final class Engine extends EnumEngine {
        /**
         * Sole engine instance, since the constructor is private.
         */
        public static final Engine instance = new Engine();

        private Engine() {
            super(AirNavigationUnitType.class);
        }

        @Override
        public AirNavigationUnitType[] createArray(int length) {
            // Supplies correctly typed arrays of this enum to the generic EnumEngine.
            return new AirNavigationUnitType[length];
        }
    }

    // ModelObject implementation

    @Override
    public String typeId() {
        return TYPE_ID;
    }

    @Override
    public Object deltaId() {
        // Identity for delta purposes is the constant itself.
        return this;
    }

    @Override
    public boolean isSupportedBy(NMVersion version) {
        // Unconditionally true, so no constant is version-restricted.
        return true;
    }

    // ModelEnum implementation

    @Override
    public EnumTypeValidationError validate(String role) {
        // Forwards with CURRENT_VERSION; that overload, like both context overloads, returns null.
        return validate(role, CURRENT_VERSION);
    }

    @Override
    public EnumTypeValidationError validate(String role,
            NMVersion version) {
        return null;
    }

    @Override
    public EnumTypeValidationError validate(ValidateContext context) {
        return null;
    }

    @Override
    public EnumTypeValidationError validate(ValidateContext context,
            NMVersion version) {
        return null;
    }

    @Override
    public EnumTypeDelta delta(ModelObject object) {
        // A new IEM context per call means nothing is cached across separate calls.
        return delta(object, new DeltaContext(ExchangeModelType.IEM));
    }

    @Override
    public EnumTypeDelta delta(ModelObject object,
                               DeltaContext context) {
        EnumTypeDelta delta = null;
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, object);

        // A repeated pair returns whatever was stored for it, including null.
        if (context.wasVisited(identityPair)) {
            delta = (EnumTypeDelta) context.getVisitedDetails(identityPair);
        } else {
            // Set before the work starts so a nested visit of the same pair short-circuits.
            context.setVisited(identityPair);

            if (object == null) {
                // Non-null difference.
                delta = new EnumTypeDelta();

                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                // FALSE for this non-null side, TRUE for the null argument.
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);

                delta.setNullDelta(nullDelta);
            } else if (!typeId().equals(object.typeId())) {
                // Different types.
                delta = new EnumTypeDelta();

                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(object.typeId());

                delta.setTypeIdDelta(typeIdDelta);
            }

            // Construct the direct content delta if it's not null.
            String oValue = (object == null ? null : object.toString());
            // Also reached after the null and type-mismatch branches. Example: AMC against FMP
            // compares "AMC" with "FMP", and AMC against null compares "AMC" with null.
            StringTypeDelta valueDelta = StringTypeEngine.instance.delta(toString(), oValue, context);
            if (valueDelta != null) {
                // Only allocates a delta when neither earlier branch made one.
                if (delta == null) delta = new EnumTypeDelta();
                delta.setValueDelta(valueDelta);
            }

            // The result is cached even when it is null.
            context.setVisitedDetails(identityPair, delta);
        }

        return delta;
    }

}
