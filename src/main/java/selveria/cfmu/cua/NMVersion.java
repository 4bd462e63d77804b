package selveria.cfmu.cua;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A model version such as 24.0.0: the parts from the most significant on. Two versions with the
 * same parts are equal, whichever form of getNMVersion built them.
 */
public final class NMVersion implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int[] parts;

    private NMVersion(final int[] parts) {
        this.parts = parts.clone();
    }

    /**
     * Takes the parts one by one, getNMVersion(24, 0, 0).
     */
    public static NMVersion getNMVersion(final int... parts) {
        return new NMVersion(parts);
    }

    /**
     * The first count parts joined by dots, missing parts as 0: 24.0.0 gives "24.0.0" for 3 and "24.0" for 2.
     */
    public String format(final int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                text.append('.');
            }
            text.append(i < parts.length ? parts[i] : 0);
        }
        return text.toString();
    }

    public boolean equals(final Object o) {
        return o instanceof NMVersion && Arrays.equals(parts, ((NMVersion) o).parts);
    }

    public int hashCode() {
        return Arrays.hashCode(parts);
    }

    public String toString() {
        return format(parts.length);
    }
}
