/*
 * Demonstrates the model API end to end: main calls Dataset.initialise before anything else, fills
 * a HostedDataset field by field, then copies it and prints equality, validation and delta results
 * twice, once before and once after the copy's name is changed. Comparing the two printouts shows
 * what one changed attribute does to each operation.
 */
import selveria.cfmu.common.iem.BackendSetRoutingContextHelper;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.DatasetHelper;
import selveria.cfmu.common.iem.DatasetType;
import selveria.cfmu.common.iem.DateTimePeriod;
import selveria.cfmu.common.iem.FPPBackendSet;
import selveria.cfmu.common.iem.HostedDataset;

/**
 * Builds a hosted dataset, copies it, changes the copy, and prints what the runtime says of both.
 * Run after the build: java -cp target/classes example/Example.java
 */
public class Example {
    public static void main(final String[] args) {
        Dataset.initialise(new DatasetHelper());

        DateTimePeriod period = new DateTimePeriod();
        period.setStart(1_700_000_000_000L);
        // The end lies 86,400,000 after the start.
        period.setEnd(1_700_086_400_000L);

        HostedDataset dataset = new HostedDataset();
        dataset.setType(DatasetType.SIMULATION);
        dataset.setName("run_1");
        dataset.setDescription("First simulation run");
        dataset.setAvailabilityTime(1_699_990_000_000L);
        dataset.setPeriod(period);
        // values()[0] takes the first declared backend set and throws if the enum has no
        // constants.
        dataset.setRoutingContext(BackendSetRoutingContextHelper.createBackendSetRoutingContext(FPPBackendSet.values()[0]));

        HostedDataset copy = dataset.copy();
        System.out.println("copy equals original: " + copy.equals(dataset));
        System.out.println("original validation: " + dataset.validate("example"));

        copy.setName("run 2");
        System.out.println("copy equals original after the change: " + copy.equals(dataset));
        System.out.println("copy validation: " + copy.validate("example"));
        // Per ModelObject, this prints null when the copy does not differ from the original.
        System.out.println("delta from original to copy: " + dataset.delta(copy));
    }
}
