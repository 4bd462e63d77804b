package selveria.cfmu.common.iem.delta;

/**
 * Two differing strings; a type id, a constant name or a String attribute.
 */
public class StringTypeDelta extends ValueTypeDelta<String> {
    private static final long serialVersionUID = 1L;
}
