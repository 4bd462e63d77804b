package selveria.cfmu.common.iem.delta;

import java.io.Serializable;

/**
 * What differs between two values of one type, from the left value (this side, before) to the
 * right value (the other side, after). No delta object is made when nothing differs.
 */
public abstract class TypeDelta implements Serializable {
    private static final long serialVersionUID = 1L;
}
