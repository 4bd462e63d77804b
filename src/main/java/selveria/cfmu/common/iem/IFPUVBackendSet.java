/*
 * Defines a model enum whose single constant is DEFAULT. It reports itself as supported by every
 * version, and every validate overload returns no error. Its delta compares this constant with
 * another model object, reusing any result recorded for the same pair in the DeltaContext. Null,
 * type-id and name differences are combined into one EnumTypeDelta.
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

public enum IFPUVBackendSet implements ModelEnum
{
    DEFAULT;

    private static final long serialVersionUID = 1;

    /**
     * The type id for this enum type.
     */
    public static final String TYPE_ID = "common_IFPUVBackendSet";

    /**
     * Provides access to class engines for this enum type.
     */
    public static final class Engine extends EnumEngine
    {
        public static final Engine instance = new Engine();

        private Engine()
        {
            super(IFPUVBackendSet.class);
        }

        /**
         * Lets the enum engine create typed arrays of this enum.
         */
        public IFPUVBackendSet[] createArray(int length)
        {
            return new IFPUVBackendSet[length];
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

    public boolean isSupportedBy(NMVersion version) 
    {
	return true;
    }

    private static final NMVersion CURRENT_VERSION =
	NMVersion.getNMVersion(24, 0, 0);

    public EnumTypeValidationError validate(String role)
    {
	// Delegates with the current version; like every validate overload here, the result is null.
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

    public EnumTypeDelta delta(ModelObject obj)
    {
        return delta(obj, new DeltaContext(ExchangeModelType.IEM));
    }

    public EnumTypeDelta delta(ModelObject obj, DeltaContext context)
    {
        EnumTypeDelta delta = null;
        IdentityPair <ModelObject> identityPair =
            new IdentityPair <ModelObject> (this, obj);

        if (context.wasVisited(identityPair))
            delta = (EnumTypeDelta)
                context.getVisitedDetails(identityPair);
        else
        {
            context.setVisited(identityPair);

            if (obj == null)
            {
                delta = new EnumTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            }
            else if (!this.typeId().equals(obj.typeId()))
            {
                // Different types - difference recorded.

                delta = new EnumTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(this.typeId());
                typeIdDelta.setRight(obj.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            }

            // The name comparison runs even after a null or type mismatch, so one delta can hold
            // both. A null obj is compared as a null string.
            String objString = (obj == null ? null : obj.toString());
            StringTypeDelta stringDelta =
                StringTypeEngine.instance.delta(this.toString(), objString, context);
            if (stringDelta != null)
            {
                // The value difference is added to the delta already built, or to a new one when
                // none exists yet.
                if (delta == null)
                    delta = new EnumTypeDelta();
                delta.setValueDelta(stringDelta);
            }

            // The result is stored even when it is null, so a repeated pair also reuses a
            // no-difference answer.
            context.setVisitedDetails(identityPair, delta);
        }

        return delta;
    }
}
