/*
 * Defines a two-valued model enumeration with an EnumEngine singleton, validation that accepts
 * every constant, and a delta operation. The delta compares a constant against another model
 * object by type id and by name, and records each pair in the DeltaContext so a repeated
 * comparison returns the stored result.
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

public enum ENVBackendSet implements ModelEnum
{
    ENV_MASTER,

    ENV_RO;

    private static final long serialVersionUID = 1;

    /**
     * Serves only as the default version for validate(String).
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    public static final String TYPE_ID = "common_ENVBackendSet";

    /**
     * Lets the generic enum engine create arrays of this enum type.
     */
    public static final class Engine extends EnumEngine
    {
        public static final Engine instance = new Engine();

        private Engine()
        {
            super(ENVBackendSet.class);
        }

        public ENVBackendSet[] createArray(int length)
        {
            return new ENVBackendSet[length];
        }
    }

    public String typeId()
    {
        return TYPE_ID;
    }

    public Object deltaId()
    {
        return this;
    }

    public boolean isSupportedBy(final NMVersion version)
    {
        return true;
    }

    /**
     * Every validate overload returns null, so no constant is ever reported as invalid, whatever
     * the role, context or version.
     */
    public EnumTypeValidationError validate(String role)
    {
        return validate(role, CURRENT_VERSION);
    }

    public EnumTypeValidationError validate(String role, NMVersion version)
    {
        return null;
    }

    public EnumTypeValidationError validate(final ValidateContext context)
    {
        return null;
    }

    public EnumTypeValidationError validate(final ValidateContext context, final NMVersion version)
    {
        return null;
    }

    /**
     * Uses a fresh IEM DeltaContext, so the visited pairs start empty on each call.
     */
    public EnumTypeDelta delta(final ModelObject modelObject)
    {
        return delta(modelObject, new DeltaContext(ExchangeModelType.IEM));
    }

    public EnumTypeDelta delta(ModelObject modelObject, DeltaContext context)
    {
        EnumTypeDelta delta = null;

        final IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, modelObject);

        if (context.wasVisited(identityPair))
        {
            delta = (EnumTypeDelta)context.getVisitedDetails(identityPair);
        }
        else
        {
            context.setVisited(identityPair);

            // A null other object yields a null delta (left false, right true). Its name is then
            // taken as null for the value comparison below.
            if (modelObject == null)
            {
                delta = new EnumTypeDelta();
                final BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            }
            else if (!typeId().equals(modelObject.typeId()))
            {
                delta = new EnumTypeDelta();
                final StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(modelObject.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            }

            // Names are compared even after a null or type-id difference has been found. For
            // example, ENV_MASTER against ENV_RO compares "ENV_MASTER" with "ENV_RO", and any
            // non-null result is attached to the delta.
            final String oValue = (modelObject == null) ? null : modelObject.toString();
            final StringTypeDelta valueDelta =
                    StringTypeEngine.instance.delta(this.toString(), oValue, context);

            if (valueDelta != null)
            {
                if (delta == null)
                {
                    delta = new EnumTypeDelta();
                }
                delta.setValueDelta(valueDelta);
            }

            // The result is stored even when it is null, so a repeated pair returns the same null
            // without comparing again.
            context.setVisitedDetails(identityPair, delta);
        }

        return delta;
    }
}
