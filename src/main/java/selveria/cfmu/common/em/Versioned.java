package selveria.cfmu.common.em;

import selveria.cfmu.cua.NMVersion;

/**
 * A model element that exists in some model versions: the attribute constants and the model types.
 */
public interface Versioned {
    /**
     * True if the element exists in the given version.
     */
    boolean isSupportedBy(NMVersion version);
}
