package selveria.cfmu.common.iem.delta;

import java.io.Serializable;

/**
 * The delta of one attribute: its name and the delta of its type.
 */
public class AttributeDelta implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String attribute;
    private final TypeDelta delta;

    public AttributeDelta(final String attribute, final TypeDelta delta) {
        this.attribute = attribute;
        this.delta = delta;
    }

    public String getAttribute() {
        return attribute;
    }

    public TypeDelta getDelta() {
        return delta;
    }

    public String toString() {
        return attribute + ": " + delta;
    }
}
