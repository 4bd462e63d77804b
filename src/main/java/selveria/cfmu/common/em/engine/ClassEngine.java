package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.em.ModelClass;

/**
 * The engine of a model class: one shared instance, built when its class loads, that holds the
 * attribute engines which the class's equals, validate, copy and delta read.
 */
public abstract class ClassEngine {
    /**
     * Runs initialise, so that an engine, abstract or not, has its attribute engines the moment
     * its instance can be read, with no call from the user. Where two engines refer to each
     * other's instance (DatasetIdentification and SimulationIdentification), the one initialised
     * second still reads null for the first; ClassTypeEngine needs no engine, so both work.
     *
     * @param type the model class
     * @param isAbstract true if the class is abstract, so create throws
     * @param isFinal true if the class has no subclass
     */
    protected ClassEngine(final Class<?> type, final boolean isAbstract, final boolean isFinal) {
        initialise();
    }

    /**
     * Builds the attribute engines; subclasses call this first.
     */
    protected void initialise() {
    }

    /**
     * A new, empty object of the class.
     */
    public abstract ModelClass create();
}
