package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.validation.ManualValidationError;

/**
 * Special helper used to validate a TimePeriod using additional manual validation to check that end is not before
 * start.
 */
public final class TimePeriodHelper
    implements
    TimePeriod.Helper
{

    @Override
    public ManualValidationError[] validate( final TimePeriod obj, final ValidateContext ctx )
    {
        boolean error = false;

        // Only check ranges if they can be calculated.
        if (  ( obj != null ) && !obj.isEndNull() && !obj.isStartNull() )
        {
            int start = obj.getStart();
            int end = obj.getEnd();

            // adjust for start exclusive or end not inclusive
            if ( !obj.isStartExclusiveNull() && obj.getStartExclusive() )
            {
                start++;
            }

            // An unset endInclusive counts as exclusive. Start 10 and end 10 with unset flags
            // become 10 and 9, an error; with endInclusive true they pass.
            if ( obj.isEndInclusiveNull() || !obj.getEndInclusive() )
            {
                end--;
            }

            // After the adjustments, an end before the start means the period is empty.
            error = ( end < start );
        }


        // Null means no error, and it is also returned for a null object or an unset bound.
        return error ? new ManualValidationError[] {
            ManualValidationError.UNSPECIFIED } : null;
    }

}
