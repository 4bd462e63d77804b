/*
 * Defines a two-value model enum whose validation never reports an error for any value. Its Engine
 * singleton creates typed arrays for the enum engine. Delta compares a value with another model
 * object by null state, type id and string form, and records each compared pair in the context so
 * repeated visits reuse the result.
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

public enum FPPBackendSet
        implements ModelEnum
{
	IFPU1,
    IFPU2;

    public static final class Engine
            extends EnumEngine
    {
        /**
         * Single shared engine, created when the class loads.
         */
        public static final Engine instance = new Engine();

        private Engine()
        {
            super(FPPBackendSet.class);
        }

        @Override
        public FPPBackendSet[] createArray(int length)
        {
            return new FPPBackendSet[length];
        }
    }

    private static final long serialVersionUID = 1L;

    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    public static final String TYPE_ID = "common_FPPBackendSet";

    // essential methods

    /**
     * {@inheritDoc}
     */
    @Override
    public String typeId()
    {
        return TYPE_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object deltaId()
    {
        return this;
    }


    /**
     * {@inheritDoc}
     */
    public boolean isSupportedBy(NMVersion version)
    {
        return true
               ;
    }

	// validate operation

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumTypeValidationError validate(String role)
    {
        return this.validate(role, FPPBackendSet.CURRENT_VERSION);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumTypeValidationError validate(String role, NMVersion version)
    {
		// Every constant is valid in every version, so no error object is ever produced.
		return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumTypeValidationError validate(ValidateContext context)
    {
        return this.validate(context, FPPBackendSet.CURRENT_VERSION);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumTypeValidationError validate(ValidateContext context, NMVersion version)
    {
		return null;
    }

	// delta operation

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumTypeDelta delta(ModelObject o)
    {
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumTypeDelta delta(ModelObject o, DeltaContext context)
    {
        // Each outcome, including null, is stored for the pair in the visited details, so a
        // revisit returns the same result without recomputing.
        EnumTypeDelta delta = null;
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
        if (context.wasVisited(identityPair))
        {
            delta = (EnumTypeDelta)context.getVisitedDetails(identityPair);
        }
        else
        {
            context.setVisited(identityPair);
            if (o == null)
            {
                delta = new EnumTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(false);
                nullDelta.setRight(true);
                delta.setNullDelta(nullDelta);
            }
            else if (!typeId().equals(o.typeId()))
            {
                delta = new EnumTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            }
            // Values are compared by toString, which for these constants is the constant name; for
            // IFPU1 against IFPU2 the strings "IFPU1" and "IFPU2" differ, so a value delta is
            // attached when the string engine reports one.
            String oValue = o == null ? null : o.toString();
            StringTypeDelta valueDelta = StringTypeEngine.instance.delta(toString(), oValue, context);
            if (valueDelta != null)
            {
                // The delta object is created here only when a value difference is the first
                // difference found.
                if (delta == null)
                {
                    delta = new EnumTypeDelta();
                }
                delta.setValueDelta(valueDelta);
            }
            context.setVisitedDetails(identityPair, delta);
        }
        return delta;
    }
}
