/*
 * Builds fully populated dataset and period objects for the serialization round-trip test.
 * referenceDataset wraps whatever hosted datasets it is given, and each hostedDataset gets the
 * same availability time, period and backend-set routing context, with only the name and
 * description varying.
 */
package selveria.cfmu.common.iem;

/**
 * Valid model objects for the tests.
 */
final class Fixtures {
    private Fixtures() {
    }

    static DateTimePeriod period(final long start, final long end) {
        DateTimePeriod period = new DateTimePeriod();
        period.setStart(start);
        period.setEnd(end);
        return period;
    }

    static HostedDataset hostedDataset(final String name) {
        HostedDataset dataset = new HostedDataset();
        dataset.setType(DatasetType.SIMULATION);
        dataset.setName(name);
        dataset.setDescription("simulation " + name);
        dataset.setAvailabilityTime(1_000L);
        dataset.setPeriod(period(2_000L, 3_000L));
        dataset.setRoutingContext(BackendSetRoutingContextHelper.createBackendSetRoutingContext(FPPBackendSet.IFPU1));
        return dataset;
    }

    static ReferenceDataset referenceDataset(final HostedDataset... hosted) {
        ReferenceDataset dataset = new ReferenceDataset();
        dataset.setType(DatasetType.OPERATIONAL);
        dataset.setName("ops");
        dataset.setDescription("operational");
        dataset.setPeriod(period(0L, 10_000L));
        // The varargs array is copied into a new ArrayList, so the stored list is mutable and
        // separate from the array. With no arguments the list is empty, not null.
        dataset.setHostedDatasets(new java.util.ArrayList<HostedDataset>(java.util.Arrays.asList(hosted)));
        return dataset;
    }
}
