/*
 * Builds validation results, keys and one-line debug strings for hosted datasets. validate reports
 * one unspecified manual error for a non-null dataset whose type is not SIMULATION.
 * newHostedDatasetKey copies the client-server context and, for dynamic routing, the address from
 * the dataset's routing context into a fresh HostedDatasetKey. The dump overloads render a dataset
 * or a key as bracketed name=value text.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.validation.ManualValidationError;

public final class HostedDatasetHelper implements HostedDataset.Helper {

    /**
     * Null is the no-error result, returned both for a null dataset and for a SIMULATION one, so
     * callers get a null array rather than an empty one.
     */
    public ManualValidationError[] validate(HostedDataset obj, ValidateContext context) {
        ManualValidationError[] errors = null;
        if ((null != obj) && (obj.getType() != DatasetType.SIMULATION)) {
            errors = new ManualValidationError[] {
                ManualValidationError.UNSPECIFIED
            };
        }
        return errors;
    }

    /**
     * With no routing context, the returned key has both fields unset. simulId is set only when
     * the client-server context is non-null, and the address only for dynamic routing. hds itself
     * must be non-null.
     */
    public static HostedDatasetKey newHostedDatasetKey(HostedDataset hds) {
        HostedDatasetKey hdsKey = new HostedDatasetKey();
        RoutingContext rc = hds.getRoutingContext();
        if (rc != null) {
            if (rc.getClientServerContext() != null)
                hdsKey.setSimulId(rc.getClientServerContext());

            switch (RoutingContext.discriminator(rc)) {
            case common_DynamicRoutingContext:
                DynamicRoutingContext drc = (DynamicRoutingContext) rc;
                hdsKey.setAddress(drc.getAddress());
                break;
            default:
                break;
            }
        }
        return hdsKey;
    }

    public static String dump(HostedDataset hds, String indent) {
        RoutingContext rc = hds.getRoutingContext();
        String address = null;
        if (rc != null) switch (RoutingContext.discriminator(rc)) {
        case common_BackendSetRoutingContext:
            // Backend-set contexts contribute an empty address, so the output reads
            // "...,simulId=x,,vncId:...". Kinds that match no case, and a missing context, print
            // "null" there.
            address = "";
            break;
        case common_DynamicRoutingContext:
            DynamicRoutingContext drc = (DynamicRoutingContext) rc;
            // Unlike dump(HostedDatasetKey), this dereferences the address without a null check,
            // so a dynamic context is expected to carry an address.
            address = 
                "host=" + drc.getAddress().getHost() + 
                ",port=" + drc.getAddress().getPort();
            break;
        default:
            break;
        }
        // simulId comes from the routing context and prints as null when the dataset has none.
        return 
            indent + "[type=" + hds.getType() + 
            ",name=" + hds.getName() + 
            ",simulId=" + (rc != null ? rc.getClientServerContext() : null) + "," + address + 
            ",vncId:" + hds.getVncId() + 
            ",external=" + hds.getExternalSimul() + 
            ",started=" + hds.getSimulationStarted() + 
            "]";
    }
    
    public static String dump(HostedDataset hds) {
        return dump(hds, "");
    }
    
    /**
     * The null checks let a key without an address print as host=null,port=null instead of
     * failing.
     */
    public static String dump(HostedDatasetKey hdsKey) {
        return 
            "[simulId=" + hdsKey.getSimulId() + 
            ",host=" + (hdsKey.getAddress() != null ? hdsKey.getAddress().getHost() : null) + 
            ",port=" + (hdsKey.getAddress() != null ? hdsKey.getAddress().getPort() : null) +
            "]";
    }
}
