/*
 * Runs one scenario of copy, equals, validate and delta in a new class loader for each run, so the
 * model classes initialise from scratch each time. The runs differ only in which engine of the
 * cycle between DatasetIdentification and SimulationIdentification is touched first. The same
 * result string each time shows that the engines work whichever one initialises first.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Each case runs in a class loader of its own, so the engines initialise there as in a fresh JVM.
 */
class EnginesReadyTest {
    /**
     * Is public with a no-argument constructor and implements Function, a platform type seen by
     * both loaders, so a copy loaded through the new loader can be cast and called from here.
     */
    public static final class Scenario implements Function<String, String> {
        public String apply(final String touchedFirst) {
            // Reading an Engine instance starts initialisation of that class first; "none" touches
            // neither engine.
            Object first = "simulation".equals(touchedFirst) ? SimulationIdentification.Engine.instance
                    : "dataset".equals(touchedFirst) ? DatasetIdentification.Engine.instance : null;
            DatasetIdentification reference = new DatasetIdentification();
            reference.setType(DatasetType.OPERATIONAL);
            SimulationIdentification simulation = new SimulationIdentification();
            simulation.setId("sim1");
            simulation.setReferenceDataset(reference);
            DatasetIdentification id = new DatasetIdentification();
            id.setType(DatasetType.SIMULATION);
            id.setSimulationId(simulation);

            DatasetIdentification copy = id.copy();
            boolean equalCopy = copy.equals(id);
            copy.getSimulationId().getReferenceDataset().setType(DatasetType.FORECAST);
            // Expected "true null false true null": the copy is equal, both validations return
            // null, and changing the copy's nested type leaves the original different and gives a
            // non-null delta.
            return equalCopy + " " + id.validate("test") + " " + copy.equals(id) + " " + (id.delta(copy) != null)
                    + " " + Fixtures.referenceDataset(Fixtures.hostedDataset("a")).validate("test");
        }
    }

    private static String runFresh(final String touchedFirst) throws Exception {
        URL[] urls = {Scenario.class.getProtectionDomain().getCodeSource().getLocation(),
                Dataset.class.getProtectionDomain().getCodeSource().getLocation()};
        // The platform loader is the parent, so the test and model classes are loaded again, not
        // shared. The resource block closes the loader after the run.
        try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            @SuppressWarnings("unchecked")
            Function<String, String> scenario = (Function<String, String>) loader.loadClass(Scenario.class.getName())
                    .getDeclaredConstructor().newInstance();
            return scenario.apply(touchedFirst);
        }
    }

    @Test
    void enginesWorkWithNoUserCallWhicheverOfTheCycleIsTouchedFirst() throws Exception {
        for (String first : new String[] {"simulation", "dataset", "none"}) {
            assertEquals("true null false true null", runFresh(first), first);
        }
    }
}
