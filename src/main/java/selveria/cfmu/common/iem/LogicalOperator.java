/*
 * Defines two constants, AND and OR, as a model enum of the IEM exchange model with its own
 * singleton EnumEngine. Every validate overload returns null, so no constant reports a validation
 * error for any role, context or version. delta compares this constant with another model object:
 * a null or differently typed object yields a structural delta, and the constant's string form is
 * also compared through StringTypeEngine. Each result is cached in the DeltaContext under the
 * identity pair of the two objects.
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

public enum LogicalOperator implements ModelEnum
{
    AND,
    OR;

    private static final long serialVersionUID = 1L;

    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    public static final class Engine extends EnumEngine
    {
        
        // Singleton Engine for this ModelEnum
        public static final Engine instance = new Engine();

        // Private constructor to restrict construction to this Engine instance
        private Engine()
        {
            super(LogicalOperator.class);
        }

        @Override
        public LogicalOperator[] createArray(int length)
        {
            // Lets the generic EnumEngine allocate arrays of this enum's exact type.
            return new LogicalOperator[length];
        }
    }

    public static final String TYPE_ID = "common_LogicalOperator";

    public String typeId() {
        return TYPE_ID;
    }

    public Object deltaId() {
        return this;
    }

    // For all constants
    public boolean isSupportedBy(NMVersion version)
    {
        return true;
    }

    public EnumTypeValidationError validate(String role)
    {
        // Passes CURRENT_VERSION to the two-argument form, which returns null.
        return validate(role, CURRENT_VERSION);
    }

    public EnumTypeValidationError validate(String role, NMVersion version)
    {
        return null;
    }

    public EnumTypeValidationError validate(ValidateContext context)
    {
        return null;
    }

    public EnumTypeValidationError validate(ValidateContext context, NMVersion version)
    {
        return null;
    }

    public EnumTypeDelta delta(ModelObject o)
    {
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    public EnumTypeDelta delta(ModelObject o, DeltaContext context)
    {
        EnumTypeDelta delta = null;
        // The key for the visit cache; the same pair compared twice in one context reuses the
        // first result.
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
        if (context.wasVisited(identityPair)) {
            delta = (EnumTypeDelta) context.getVisitedDetails(identityPair);
        }
        else {
            context.setVisited(identityPair);
            
            // A null argument is recorded as this side non-null (FALSE) and the other side null
            // (TRUE).
            if (o == null) {
                delta = new EnumTypeDelta();
                
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
                
            }
            else if (!typeId().equals(o.typeId())) {
                delta = new EnumTypeDelta();
                
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);

            }
                        
            // This comparison runs after the null and type checks and in every case, so a null or
            // foreign object gets a value delta as well; with o null, toString() is compared with
            // null.
            String oValue = (o == null) ? null : o.toString();
            StringTypeDelta valueDelta = StringTypeEngine.instance.delta(toString(), oValue, context);
            if (valueDelta != null) {
                // When neither the null check nor the type check made a delta, such as AND against
                // OR, one is created here to hold the value delta alone.
                if (delta == null) {
                    delta = new EnumTypeDelta();
                }
                
                delta.setValueDelta(valueDelta);
            }

            // The result is stored even when it is null, so a revisit of an equal pair reads back
            // null.
            context.setVisitedDetails(identityPair, delta);
        }
        return delta;
    }
}
