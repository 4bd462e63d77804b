/*
 * Declares the ATFCMS backend-set enumeration, whose only constant is DEFAULT, as a ModelEnum
 * usable by the exchange-model framework. A private-constructor Engine singleton supplies typed
 * arrays. All four validate overloads end in null, and isSupportedBy accepts any version. delta
 * compares this constant with another model object inside a DeltaContext that caches the outcome
 * per identity pair. The null, type-id and value differences are gathered into one EnumTypeDelta.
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

/**
 * <p>Enumeration of ATFCMS BackendSet values.</p>
 */
public enum ATFCMSBackendSet implements ModelEnum {

    DEFAULT;

    private static final long serialVersionUID = 1L;
    /**
     * Default version for validate(String); the overload it calls ignores the version.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    /**
     * The id this enum reports; delta checks it against the other object's typeId().
     */
    public static final String TYPE_ID = "common_ATFCMSBackendSet";

    public static final class Engine extends EnumEngine {
        /**
         * Single engine instance shared by all callers; the constructor is private.
         */
        public static final ATFCMSBackendSet.Engine instance = new ATFCMSBackendSet.Engine();

        private Engine() {
            super(ATFCMSBackendSet.class);
        }

        @Override
        public ATFCMSBackendSet[] createArray(int length) {
            return new ATFCMSBackendSet[length];
        }
    }

    @Override
    public String typeId() {
        return TYPE_ID;
    }

    @Override
    public Object deltaId() {
        return this;
    }

    @Override
    public boolean isSupportedBy(NMVersion version) {
        // True for every version, null included, because the argument is unused.
        return true;
    }

    @SuppressWarnings ("VariableArityMethod")
    @Override
    public EnumTypeValidationError validate(String role) {
        // Forwards with CURRENT_VERSION to an overload that returns null, so no error is ever
        // produced.
        return validate(role, CURRENT_VERSION);
    }

    @SuppressWarnings ("VariableArityMethod")
    @Override
    public EnumTypeValidationError validate(String role, NMVersion version) {
        return null;
    }

    @SuppressWarnings ("VariableArityMethod")
    @Override
    public EnumTypeValidationError validate(ValidateContext context) {
        return null;
    }

    @SuppressWarnings ("VariableArityMethod")
    @Override
    public EnumTypeValidationError validate(ValidateContext context, NMVersion version) {
        return null;
    }

    @SuppressWarnings ({"ObjectEquality", "SynchronizationOnLocalVariableOrMethodParameter"})
    @Override
    public EnumTypeDelta delta(ModelObject o) {
        // Each call uses a new IEM context, so nothing cached by earlier comparisons applies.
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    @SuppressWarnings ({"ObjectEquality", "SynchronizationOnLocalVariableOrMethodParameter"})
    @Override
    public EnumTypeDelta delta(ModelObject o, DeltaContext context) {
        EnumTypeDelta delta = null;
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
        // A pair visited before in this context returns the delta stored for it, ending recursion
        // through shared or cyclic references.
        if (context.wasVisited(identityPair)) {
            delta = (EnumTypeDelta) context.getVisitedDetails(identityPair);
        } else {
            context.setVisited(identityPair);
            // A null other side is recorded as a null change, FALSE here and TRUE there; the name
            // comparison still follows with a null right side.
            if (o == null) {
                delta = new EnumTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE); // left is an instance of java.lang.Boolean
                nullDelta.setRight(Boolean.TRUE); // right is an instance of java.lang.Boolean
                delta.setNullDelta(nullDelta);
            } else if (!typeId().equals(o.typeId())) {
                delta = new EnumTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId()); // left is an instance of java.lang.String
                typeIdDelta.setRight(o.typeId()); // right is an instance of java.lang.String
                delta.setTypeIdDelta(typeIdDelta);
            }
            String oValue = o == null ? null : o.toString();
            // A non-null string delta is attached, creating the EnumTypeDelta if no earlier branch
            // did; if the string engine returns null and no earlier difference was found, delta
            // stays null.
            StringTypeDelta valueDelta = StringTypeEngine.instance.delta(this.toString(), oValue, context);
            if (valueDelta != null) {
                if (delta == null) {
                    delta = new EnumTypeDelta();
                }
                delta.setValueDelta(valueDelta); // value is an instance of java.lang.String
            }
            // Stored even when null; together with setVisited above, this lets a repeated pair
            // skip straight to the first branch.
            context.setVisitedDetails(identityPair, delta);
        }
        return delta;
    }
}
