/*
 * Provides the ATFM backend-set enumeration, a ModelEnum whose sole constant is DEFAULT. Its
 * Engine, reachable only through the static instance, creates arrays of the enum type. Validation
 * never yields an error, and any version counts as supported. delta compares the constant with
 * another model object. Each (this, other) pair is cached in the DeltaContext so repeats return
 * the earlier result. Null, type-id and value differences go into a single EnumTypeDelta.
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
 * <p>Enumeration of ATFM BackendSet values.</p>
 */
public enum ATFMBackendSet implements ModelEnum {

    DEFAULT;

    private static final long serialVersionUID = 1L;
    /**
     * Version used by validate(String); the overload that receives it does not read it.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    /**
     * The type id checked against the other object's typeId() in delta.
     */
    public static final String TYPE_ID = "common_ATFMBackendSet";

    public static final class Engine extends EnumEngine {
        /**
         * The only engine instance, as the constructor is private.
         */
        public static final ATFMBackendSet.Engine instance = new ATFMBackendSet.Engine();

        private Engine() {
            super(ATFMBackendSet.class);
        }

        @Override
        public ATFMBackendSet[] createArray(int length) {
            return new ATFMBackendSet[length];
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
        // Accepts any version, null included, since the argument is never read.
        return true;
    }

    @SuppressWarnings ("VariableArityMethod")
    @Override
    public EnumTypeValidationError validate(String role) {
        // Passes CURRENT_VERSION to an overload that returns null, so this also returns null.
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
        // A new IEM context per call, so earlier comparisons leave nothing cached here.
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    @SuppressWarnings ({"ObjectEquality", "SynchronizationOnLocalVariableOrMethodParameter"})
    @Override
    public EnumTypeDelta delta(ModelObject o, DeltaContext context) {
        EnumTypeDelta delta = null;
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
        // A pair already visited returns its stored delta, which prevents endless recursion
        // through cyclic references and repeated comparison of shared ones.
        if (context.wasVisited(identityPair)) {
            delta = (EnumTypeDelta) context.getVisitedDetails(identityPair);
        } else {
            context.setVisited(identityPair);
            // A null other side records a null change, FALSE on this side and TRUE on the other;
            // the value step below still runs, with a null right-hand string.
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
            // Any delta the string engine returns for the two names is attached, creating the
            // EnumTypeDelta here if needed; with no difference found anywhere the method returns
            // null.
            StringTypeDelta valueDelta = StringTypeEngine.instance.delta(this.toString(), oValue, context);
            if (valueDelta != null) {
                if (delta == null) {
                    delta = new EnumTypeDelta();
                }
                delta.setValueDelta(valueDelta); // value is an instance of java.lang.String
            }
            // Saved even when null, and the pair is already marked visited, so revisiting it uses
            // the first branch.
            context.setVisitedDetails(identityPair, delta);
        }
        return delta;
    }

}
