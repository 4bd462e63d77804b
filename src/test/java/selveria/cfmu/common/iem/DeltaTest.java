/*
 * Checks the delta of two model objects, a tree that names each differing attribute with its value
 * from the receiver on the left and from the argument on the right. Equal objects give null, and
 * nested classes, lists and enums give nested deltas. A DeltaContext policy can limit which
 * attributes are compared. The helpers only and assertSides take apart one attribute delta and its
 * two values.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;
import selveria.cfmu.common.em.engine.ClassDeltaPolicy;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.TypeDeltaAlgorithm;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.delta.EnumTypeDelta;
import selveria.cfmu.common.iem.delta.ListTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.common.iem.delta.ValueTypeDelta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DeltaTest {
    /** The only attribute delta of a class delta, which must name the attribute. */
    private static TypeDelta only(final ClassTypeDelta delta, final String attribute) {
        // Gives the delta's string form as the failure message, so an unexpected extra attribute
        // is visible.
        assertEquals(1, delta.getAttributeDeltas().length, String.valueOf(delta));
        AttributeDelta attributeDelta = delta.getAttributeDeltas()[0];
        assertEquals(attribute, attributeDelta.getAttribute());
        return attributeDelta.getDelta();
    }

    /**
     * Casts to ValueTypeDelta, so a delta of any other kind fails with a ClassCastException, not
     * an assertion.
     */
    private static void assertSides(final Object left, final Object right, final TypeDelta delta) {
        assertEquals(left, ((ValueTypeDelta<?>) delta).getLeft());
        assertEquals(right, ((ValueTypeDelta<?>) delta).getRight());
    }

    @Test
    void deltaNamesTheChangedAttributeFromThisObjectToTheOther() {
        HostedDataset original = Fixtures.hostedDataset("a");
        HostedDataset changed = original.copy();
        changed.setName("b");
        // original is the receiver, so its name "a" is the left side and "b" is the right side.
        ClassTypeDelta delta = original.delta(changed);
        assertEquals(HostedDataset.TYPE_ID, delta.getTypeId());
        assertSides("a", "b", only(delta, "name"));
        assertTrue(only(delta, "name") instanceof StringTypeDelta);
    }

    @Test
    void equalObjectsGiveNoDelta() {
        // Separately built but equal objects give null, not an empty delta.
        assertNull(Fixtures.referenceDataset(Fixtures.hostedDataset("a")).delta(Fixtures.referenceDataset(Fixtures.hostedDataset("a"))));
        assertNull(DatasetType.FORECAST.delta(DatasetType.FORECAST));
    }

    @Test
    void eachAttributeKindReportsItsOwnDelta() {
        HostedDataset primitive = Fixtures.hostedDataset("a");
        primitive.setAvailabilityTime(2_000L);
        // The fixture's availabilityTime is 1000, so changing it to 2000 gives a delta of 1000 to
        // 2000.
        assertSides(1_000L, 2_000L, only(Fixtures.hostedDataset("a").delta(primitive), "availabilityTime"));

        HostedDataset unset = Fixtures.hostedDataset("a");
        unset.setAvailabilityTime(0L);
        unset.setAvailabilityTimeNull();
        // A value left under a null flag counts as null on its side, so the stale 0 does not
        // appear.
        assertSides(1_000L, null, only(Fixtures.hostedDataset("a").delta(unset), "availabilityTime"));
        HostedDataset zero = Fixtures.hostedDataset("a");
        zero.setAvailabilityTime(0L);
        // An unset primitive and an explicit 0 still differ, giving null to 0.
        assertSides(null, 0L, only(unset.delta(zero), "availabilityTime"));

        HostedDataset enumerated = Fixtures.hostedDataset("a");
        enumerated.setType(DatasetType.FORECAST);
        // An enum attribute's delta holds a string delta of the constant names; the fixture's type
        // is SIMULATION.
        StringTypeDelta value = ((EnumTypeDelta) only(Fixtures.hostedDataset("a").delta(enumerated), "type")).getValueDelta();
        assertSides("SIMULATION", "FORECAST", value);

        HostedDataset nested = Fixtures.hostedDataset("a");
        nested.getPeriod().setEnd(4_000L);
        // A changed field inside a nested object is reported as a nested class delta of that
        // object's type, not as a flat attribute.
        ClassTypeDelta period = (ClassTypeDelta) only(Fixtures.hostedDataset("a").delta(nested), "period");
        assertEquals(DateTimePeriod.TYPE_ID, period.getTypeId());
        assertSides(3_000L, 4_000L, only(period, "end"));

        HostedDataset removed = Fixtures.hostedDataset("a");
        removed.setPeriod(null);
        ClassTypeDelta gone = (ClassTypeDelta) only(Fixtures.hostedDataset("a").delta(removed), "period");
        // The null delta holds the null state of each side: present on the left and null on the
        // right is false to true.
        assertSides(false, true, gone.getNullDelta());
        ClassTypeDelta added = (ClassTypeDelta) only(removed.delta(Fixtures.hostedDataset("a")), "period");
        assertSides(true, false, added.getNullDelta());
    }

    @Test
    void listsAreComparedElementByElement() {
        ReferenceDataset left = Fixtures.referenceDataset(Fixtures.hostedDataset("a"), Fixtures.hostedDataset("b"));
        HostedDataset renamed = Fixtures.hostedDataset("b");
        renamed.setName("c");
        ReferenceDataset right = Fixtures.referenceDataset(Fixtures.hostedDataset("a"), renamed, Fixtures.hostedDataset("d"));
        // A list of two against a list of three gives three element deltas, one for each position
        // of the longer list.
        ListTypeDelta list = (ListTypeDelta) only(left.delta(right), "hostedDatasets");
        TypeDelta[] elements = list.getElementDeltas();
        assertEquals(3, elements.length);
        // Equal elements at a position give null.
        assertNull(elements[0]);
        assertSides("b", "c", only((ClassTypeDelta) elements[1], "name"));
        // The third element, missing on the left, is a null delta of true to false.
        assertSides(true, false, ((ClassTypeDelta) elements[2]).getNullDelta());
    }

    @Test
    void aNullOrForeignOtherIsReportedWithoutComparingAttributes() {
        HostedDataset dataset = Fixtures.hostedDataset("a");
        // Against null, only the null delta is set and no attributes are compared.
        ClassTypeDelta toNull = dataset.delta(null);
        assertSides(false, true, toNull.getNullDelta());
        assertNull(toNull.getAttributeDeltas());

        ClassTypeDelta foreign = dataset.delta(Fixtures.referenceDataset());
        // Against another model type, only the type id delta is set.
        assertSides(HostedDataset.TYPE_ID, ReferenceDataset.TYPE_ID, foreign.getTypeIdDelta());
        assertNull(foreign.getAttributeDeltas());
    }

    @Test
    void aPolicyLimitsTheComparedAttributesOfTheDeclaringClass() {
        HostedDataset original = Fixtures.hostedDataset("a");
        HostedDataset changed = Fixtures.hostedDataset("b");
        changed.setDescription("other");

        DeltaContext context = new DeltaContext(ExchangeModelType.IEM);
        // The policy is keyed by Dataset, where name is declared, yet it governs a HostedDataset;
        // listing only name leaves the description change out.
        context.setPolicy(Dataset.TYPE_ID, new ClassDeltaPolicy<Dataset.Attributes>().add(Dataset.Attributes.name, TypeDeltaAlgorithm.DEFAULT));
        assertSides("a", "b", only(original.delta(changed, context), "name"));

        DeltaContext none = new DeltaContext(ExchangeModelType.IEM);
        // Listing only period, which is equal on both sides, hides the name and description
        // changes, so the whole delta is null.
        none.setPolicy(Dataset.TYPE_ID, new ClassDeltaPolicy<Dataset.Attributes>().add(Dataset.Attributes.period, null));
        assertNull(original.delta(changed, none));

        ActionResult<String> result = new ActionResult<String>();
        result.setStatus(ActionStatus.OK);
        result.setResult("x");
        ActionResult<String> other = result.copy();
        other.setResult("y");
        DeltaContext resultPolicy = new DeltaContext(ExchangeModelType.IEM);
        // A policy on Result applies to ActionResult too; with only status compared, the changed
        // result value gives no delta.
        resultPolicy.setPolicy(Result.TYPE_ID, new ClassDeltaPolicy<Result.Attributes>().add(Result.Attributes.status, null));
        assertNull(result.delta(other, resultPolicy));
    }

    @Test
    void enumsCompareTheirConstantNames() {
        EnumTypeDelta changed = DatasetType.OPERATIONAL.delta(DatasetType.FORECAST);
        assertSides("OPERATIONAL", "FORECAST", changed.getValueDelta());
        // When both sides are constants, no null delta is set.
        assertNull(changed.getNullDelta());

        EnumTypeDelta toNull = DatasetType.OPERATIONAL.delta(null);
        assertSides(false, true, toNull.getNullDelta());
        // Against null, the value delta keeps the receiver's name on the left and null on the
        // right.
        assertSides("OPERATIONAL", null, toNull.getValueDelta());

        EnumTypeDelta foreign = DatasetType.OPERATIONAL.delta(YesNo.values()[0]);
        // Against a constant of another enum type, the delta reports the two type ids.
        assertSides(DatasetType.TYPE_ID, YesNo.values()[0].typeId(), foreign.getTypeIdDelta());
    }
}
