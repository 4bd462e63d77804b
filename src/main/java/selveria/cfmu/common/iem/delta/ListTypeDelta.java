package selveria.cfmu.common.iem.delta;

import java.util.Arrays;

/**
 * The delta of a list, element by element: entry i is the delta of the elements at index i, null
 * where they do not differ. An element that only one side has is compared against null. Where one
 * whole list is null, the null delta says which.
 */
public class ListTypeDelta extends TypeDelta {
    private static final long serialVersionUID = 1L;

    private final BooleanTypeDelta nullDelta;
    private final TypeDelta[] elementDeltas;

    public ListTypeDelta(final BooleanTypeDelta nullDelta, final TypeDelta[] elementDeltas) {
        this.nullDelta = nullDelta;
        this.elementDeltas = elementDeltas;
    }

    public BooleanTypeDelta getNullDelta() {
        return nullDelta;
    }

    public TypeDelta[] getElementDeltas() {
        return elementDeltas;
    }

    public String toString() {
        return (nullDelta != null ? "null: " + nullDelta + " " : "") + Arrays.toString(elementDeltas);
    }
}
