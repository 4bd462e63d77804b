package selveria.cfmu.common.em.engine;

/**
 * An ordered pair of objects, equal to another pair of the same two objects: two equal but distinct
 * objects make another pair.
 */
public final class IdentityPair<T> {
    private final T left;
    private final T right;

    public IdentityPair(final T left, final T right) {
        this.left = left;
        this.right = right;
    }

    public boolean equals(final Object o) {
        return o instanceof IdentityPair && ((IdentityPair<?>) o).left == left && ((IdentityPair<?>) o).right == right;
    }

    public int hashCode() {
        return 31 * System.identityHashCode(left) + System.identityHashCode(right);
    }
}
