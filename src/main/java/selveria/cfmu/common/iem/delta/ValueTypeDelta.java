package selveria.cfmu.common.iem.delta;

/**
 * The two differing values of a plain type, such as a number; either may be null for an absent value.
 */
public class ValueTypeDelta<T> extends TypeDelta {
    private static final long serialVersionUID = 1L;

    private T left;
    private T right;

    public T getLeft() {
        return left;
    }

    public void setLeft(final T left) {
        this.left = left;
    }

    public T getRight() {
        return right;
    }

    public void setRight(final T right) {
        this.right = right;
    }

    public String toString() {
        return left + " -> " + right;
    }
}
