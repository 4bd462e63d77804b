package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.validation.ManualValidationError;

/**
 * Every BackendSetRoutingContext needs either an FPP or a SIMEX backend-set instance to be valid.
 */
public final class BackendSetRoutingContextHelper implements BackendSetRoutingContext.Helper {

    /**
     * Reports an error when neither an FPP nor a SIMEX instance is set.
     */
    public ManualValidationError[] validate(BackendSetRoutingContext object,
                                            ValidateContext context) {
        ManualValidationError[] errors = null;

        // A null object produces no errors. When both instances are set, that is not reported
        // either.
        if (object != null) {
            if (object.getFppInstance() == null &&
                object.getSimexInstance() == null) {
                errors = new ManualValidationError[] { ManualValidationError.UNSPECIFIED };
            }
        }

        return errors;
    }

    /**
     * @param fppInstance <code>FPPBackendSet</code> constant to be associated with the instance.
     * @return a new <code>BackendSetRoutingContext</code> instance for the given FPP backend-set instance.
     */
    public static BackendSetRoutingContext createBackendSetRoutingContext(FPPBackendSet fppInstance) {
        BackendSetRoutingContext result = new BackendSetRoutingContext();
        // The client-server context is the constant's name(), so renaming a constant changes the
        // routing string. A null argument throws here.
        result.setClientServerContext(fppInstance.name());
        result.setFppInstance(fppInstance);
        return result;
    }

    /**
     * @param simexInstance <code>SIMEXBackendSet</code> constant to be associated with the instance.
     * @return a new <code>BackendSetRoutingContext</code> instance for the given SIMEX backend-set instance.
     */
    public static BackendSetRoutingContext createBackendSetRoutingContext(SIMEXBackendSet simexInstance) {
        BackendSetRoutingContext result = new BackendSetRoutingContext();
        // The client-server context is the constant's name(), so renaming a constant changes the
        // routing string. A null argument throws here.
        result.setClientServerContext(simexInstance.name());
        result.setSimexInstance(simexInstance);
        return result;
    }

}
