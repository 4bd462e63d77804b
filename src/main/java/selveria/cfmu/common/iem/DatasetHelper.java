/*
 * Checks that a Dataset's availability time and routing context fit its type, and returns the
 * matching DatasetValidationError values, or null when there are none.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ValidateContext;

public final class DatasetHelper implements Dataset.Helper {
    
    @Override
    public DatasetValidationError[] validate(final Dataset obj,
            final ValidateContext context) {
        DatasetValidationError[] errors = null;
        
        boolean errAV = false;
        boolean errRC = false;
        // A null dataset sets no flag, so the method returns null.
        if (obj != null) {
            // A SIMULATION dataset must have both an availability time and a routing context; a
            // dataset of any other type must have neither.
            if (obj.getType() == DatasetType.SIMULATION) {
                if (obj.isAvailabilityTimeNull()) {
                    errAV = true;
                }
                if (obj.getRoutingContext() == null) {
                    errRC = true;
                }
            } else {
                if (!obj.isAvailabilityTimeNull()) {
                    errAV = true;
                }
                if (obj.getRoutingContext() != null) {
                    errRC = true;
                }
            }
        }
        
        // generate errors
        int count = 0;
        if (errAV) {
            count++;
        }
        if (errRC) {
            count++;
        }
        
        if (count > 0) {
            errors = new DatasetValidationError[count];
            
            // The array fills from its end. With both errors, count is 2, availability time goes
            // to index 1 and routing context to index 0; a single error lands at index 0.
            if (errAV) {
                errors[--count] =
                        DatasetValidationError.INCONSISTENT_OBJECT_AVAILABILITY_TIME;
            }
            if (errRC) {
                errors[--count] = DatasetValidationError.INCONSISTENT_OBJECT_ROUTING_CONTEXT;
            }
        }
        
        return errors;
    }
    
}
