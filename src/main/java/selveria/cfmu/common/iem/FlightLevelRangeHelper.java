package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.validation.ManualValidationError;

/**
 * This is the helper that provides manual cross checking for FlightLevelRange validation.
 * @see FlightLevelRange
 */
public final class FlightLevelRangeHelper implements FlightLevelRange.Helper {


/**
 * Checks that min does not exceed max when both are set.
 * @param obj object to validate.
 * @param context context under which the validation is performed.
 * @return an array of ManualValidationError with the errors on that object.
 */
    @Override
    public ManualValidationError[] validate(final FlightLevelRange obj, final ValidateContext context) {
        ManualValidationError[] errors = null;
        // Both limits must be set, and equal limits pass. Returns null when there is nothing to
        // report, which validateClass treats as no manual errors.
        if( !obj.isMinNull( ) && !obj.isMaxNull( ) && obj.getMin( ) > obj.getMax( ) ) {
            // Always a single generic error, whichever way the limits are inverted.
            errors = new ManualValidationError[] { ManualValidationError.UNSPECIFIED };
        }
    
        return errors;
    }

    /**
     * No ordering check here; an inverted range is only reported when validated.
     */
    public static FlightLevelRange createFlightLevelRange( final short lowerLevel, final short upperLevel )
    {
        final FlightLevelRange instance = new FlightLevelRange( );
        instance.setMin( lowerLevel );
        instance.setMax( upperLevel );
        return instance;
    }

    public static FlightLevelRange createFlightLevelRange( final Integer lowerLevel, final Integer upperLevel )
    {
        final FlightLevelRange instance = new FlightLevelRange( );
        // A null argument leaves that limit in the null state. shortValue keeps only the low 16
        // bits, so 40000 becomes -25536.
        if( lowerLevel != null ) { instance.setMin( lowerLevel.shortValue( ) ); }
        if( upperLevel != null ) { instance.setMax( upperLevel.shortValue( ) ); }
        return instance;
    }
}
