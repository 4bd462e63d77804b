package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.em.ModelEnum;

/**
 * The engine of a model enum: one shared instance per enum.
 */
public abstract class EnumEngine {
    /**
     * @param type the enum class
     */
    protected EnumEngine(final Class<?> type) {
    }

    /**
     * A typed array of this enum, all nulls.
     */
    public abstract ModelEnum[] createArray(int length);
}
