package selveria.cfmu.common.iem.validation;

/**
 * The presence an attribute must have in a validation context, in place of its default optionality.
 */
public enum AttributePresence {
    /** The attribute must be absent. */
    MUST_BE_NULL,
    /** The attribute must be set. */
    CANNOT_BE_NULL
}
