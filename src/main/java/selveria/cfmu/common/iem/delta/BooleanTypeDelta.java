package selveria.cfmu.common.iem.delta;

/**
 * Two differing booleans. As the null delta of a class or enum delta, each side tells whether that
 * side is null.
 */
public class BooleanTypeDelta extends ValueTypeDelta<Boolean> {
    private static final long serialVersionUID = 1L;
}
