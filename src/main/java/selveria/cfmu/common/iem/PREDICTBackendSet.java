/*
 * Defines the model enum for the backend set. It has one constant, DEFAULT, and no version
 * restriction. Validation always returns null, meaning no error. The delta of this enum against
 * another model object records a null difference or a type-id difference, and then a string
 * difference of the two values' toString results. The visited tracking in DeltaContext reuses a
 * delta that was already computed for the same pair of objects.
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

public enum PREDICTBackendSet implements ModelEnum {
    DEFAULT,
    ;

    private static final long serialVersionUID = 1L;
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);
    public static final java.lang.String TYPE_ID="common_PREDICTBackendSet";
    /**
     * Engine.instance is the shared EnumEngine for this type, and createArray lets generic code
     * build typed arrays of this enum.
     */
    public static final class Engine extends EnumEngine {
        public static final PREDICTBackendSet.Engine instance = new PREDICTBackendSet.Engine();
        private Engine() {
            super(PREDICTBackendSet.class);
        }
        public PREDICTBackendSet[] createArray(int length) {
            return new PREDICTBackendSet[length];
        }
    }

    public java.lang.String typeId() {
        return TYPE_ID;
    }

    public Object deltaId() {
        return this;
    }

    public boolean isSupportedBy(NMVersion version) {
        return true;
    }


    @Override
    public EnumTypeValidationError validate(String role) {
        return validate(role, CURRENT_VERSION);
    }

    @Override
    public EnumTypeValidationError validate(String role, NMVersion version) {
        // This overload, and the two context-based ones below, report no errors for any version.
        return null;
    }

    @Override
    public EnumTypeValidationError validate(ValidateContext context) {
        return null;
    }

    @Override
    public EnumTypeValidationError validate(ValidateContext context, NMVersion version) {
        return null;
    }

    @Override
    public EnumTypeDelta delta(ModelObject o) {
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    @Override
    public EnumTypeDelta delta(final ModelObject o, selveria.cfmu.common.em.engine.DeltaContext context) {
        EnumTypeDelta delta = null;
        // The identity pair (this, o) keys the visited state, so the same comparison inside one
        // context is computed only once.
        final IdentityPair identityPair = new IdentityPair(this, o);
        if( context.wasVisited(identityPair) ) {
            delta=(EnumTypeDelta)context.getVisitedDetails(identityPair);
        }
        else {
            context.setVisited(identityPair);
            if( (o==null) ) {
                delta = new EnumTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                // FALSE/TRUE means this side is present and the other side is null.
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            }
            else if( !typeId().equals(o.typeId()) ) {
                delta = new EnumTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            }
            // Unlike the class deltas, the value is compared even after a null or type-id
            // difference; for example, DEFAULT against null gives a null delta plus a string delta
            // from "DEFAULT" to null.
            final String oValue = o==null?null:o.toString();
            final StringTypeDelta valueDelta = StringTypeEngine.instance.delta(toString(),oValue,context);
            if( valueDelta != null ) {
                // The delta object is created here only when the values alone differ.
                if( delta == null )delta = new EnumTypeDelta();
                delta.setValueDelta(valueDelta);
            }
            // The result is stored even when it is null, so an unchanged pair is also remembered.
            context.setVisitedDetails(identityPair,delta);
        }
        return delta;
    }


}
