package selveria.cfmu.common.iem.validation;

/**
 * The errors a hand-written helper reports; the class validation keeps their names.
 */
public enum ManualValidationError {
    UNSPECIFIED
}
