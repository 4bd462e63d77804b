/*
 * Tests model validation through ComplexModelObject.validate: what the four overloads return, how
 * errors name the type and failing attributes, how range, length and pattern limits, nested
 * objects and list elements are reported, and how ADD_FILE changes which FileHeader attributes are
 * required. Cross-attribute checks come from helpers installed with a static initialise call.
 * These installs are global, so uninstallHelpers resets every helper to null after each test and
 * inside assertReportedOnceInstalled. The private builders create objects that pass unless a test
 * changes a field.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelClass;
import selveria.cfmu.common.em.ModelEnum;
import selveria.cfmu.common.em.engine.ClassEngine;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.validation.AttributeValidationError;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.common.iem.validation.ListTypeValidationError;
import selveria.cfmu.common.iem.validation.ValidationContext;
import selveria.cfmu.cua.NMVersion;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static selveria.cfmu.common.iem.validation.ValidationContext.ADD_FILE;
import static selveria.cfmu.common.iem.validation.ValidationContext.DEFAULT;

class ValidationTest {
    /**
     * The version given to the overloads that take one. Every test expects it to change nothing.
     */
    private static final NMVersion V24 = NMVersion.getNMVersion(24, 0, 0);

    /** The four overloads, each giving the DEFAULT mode. */
    private static final List<Function<ComplexModelObject, ClassTypeValidationError>> OVERLOADS = List.of(
            o -> o.validate("role"), o -> o.validate("role", V24), o -> o.validate(ctx(DEFAULT)), o -> o.validate(ctx(DEFAULT), V24));

    /**
     * Helpers are held statically per class, so a helper left installed would add its checks to
     * every later test. The casts on the two dataset calls choose between initialise overloads for
     * the null argument.
     */
    @AfterEach
    void uninstallHelpers() {
        DateTimePeriod.initialise(null);
        DatePeriod.initialise(null);
        FullDateTimePeriod.initialise(null);
        TimePeriod.initialise(null);
        FlightLevelRange.initialise(null);
        FileHeader.initialise(null);
        Dataset.initialise(null);
        HostedDataset.initialise((HostedDataset.Helper) null);
        ReferenceDataset.initialise((ReferenceDataset.Helper) null);
        BackendSetRoutingContext.initialise(null);
    }

    @Test
    void validObjectGivesNullFromEveryOverloadAndAnInvalidOneNamesItsAttribute() {
        // Red 256 is one above the 255 that passes, and the error message must quote the rejected
        // value.
        Colour colour = colour(255, 0, 128, 255);
        Colour invalid = colour(256, 0, 128, 255);
        for (Function<ComplexModelObject, ClassTypeValidationError> validate : OVERLOADS) {
            assertNull(validate.apply(colour));
            AttributeValidationError red = only(validate.apply(invalid), Colour.TYPE_ID, "red");
            assertTrue(red.getMessage().contains("256"), red.getMessage());
        }
    }

    @Test
    void everyClassAnswersTheFourOverloadsAlikeUnderItsOwnTypeId() {
        // CreateTest.CONCRETE supplies one engine per concrete class. Each fresh object goes
        // through all four overloads, and the first overload's description is the reference.
        for (ClassEngine engine : CreateTest.CONCRETE) {
            ModelClass empty = engine.create();
            // String.valueOf turns a null description, meaning no error, into "null", so valid and
            // invalid results compare the same way.
            String expected = String.valueOf(describe(OVERLOADS.get(0).apply(empty)));
            for (Function<ComplexModelObject, ClassTypeValidationError> validate : OVERLOADS) {
                ClassTypeValidationError error = validate.apply(empty);
                assertEquals(expected, String.valueOf(describe(error)), empty.typeId());
                if (error != null) {
                    assertEquals(empty.typeId(), error.getTypeId());
                    // nothing is set, so every error is one of presence, never of a type engine
                    error.getAttributeErrors().forEach(a -> assertNull(a.getError(), empty.typeId() + " " + a));
                }
            }
        }
    }

    @Test
    void mandatoryAttributeLeftNullOrUnsetIsReportedAndAnAbsentValueIsNeverTypeChecked() {
        // A fresh LastUpdate has neither mandatory attribute set. Both are reported, userId before
        // timestamp, and neither carries a nested error.
        ClassTypeValidationError error = new LastUpdate().validate("role");
        assertEquals(LastUpdate.TYPE_ID, error.getTypeId());
        assertEquals(List.of("userId", "timestamp"), names(error));
        error.getAttributeErrors().forEach(a -> assertNull(a.getError()));

        // the null flag decides, not the stale out-of-range value left in the field
        Colour colour = colour(1, 2, 3, 999);
        // Clearing the flag leaves 999 in the field. The error must then be about absence: no
        // nested error, and no 999 in the message.
        colour.setAlphaNull();
        AttributeValidationError alpha = only(colour.validate("role"), Colour.TYPE_ID, "alpha");
        assertNull(alpha.getError());
        assertFalse(alpha.getMessage().contains("999"), alpha.getMessage());

        DateTimePeriod period = new DateTimePeriod();
        // A start of -1 is rejected. Once start is marked null the period validates, so start is
        // optional but a present value is range-checked.
        period.setStart(-1);
        only(period.validate("role"), DateTimePeriod.TYPE_ID, "start");
        period.setStartNull();
        assertNull(period.validate("role"));
    }

    @Test
    void typedefsAcceptBothEdgesAndNameThemselvesJustOutside() {
        // 0 and 86_399_999 are the accepted edges of start. One step past either edge fails, and
        // the message names the typedef Time.
        for (int time : new int[] {0, 86_399_999}) {
            assertNull(timePeriod(time, 0).validate("role"), "Time " + time);
        }
        for (int time : new int[] {-1, 86_400_000}) {
            AttributeValidationError start = only(timePeriod(time, 0).validate("role"), TimePeriod.TYPE_ID, "start");
            assertTrue(start.getMessage().contains("Time"), start.getMessage());
        }
        // Lengths 1 and 12 pass, while 0 and 13 fail, and the message names the typedef
        // AirNavigationUnitId.
        for (String anu : new String[] {"A", "ABCDEFGHIJKL"}) {
            assertNull(fab(anu).validate("role"), anu);
        }
        for (String anu : new String[] {"", "ABCDEFGHIJKLM"}) {
            AttributeValidationError anuId = only(fab(anu).validate("role"), FABConfiguration.TYPE_ID, "anuId");
            assertTrue(anuId.getMessage().contains("AirNavigationUnitId"), anuId.getMessage());
        }
    }

    @Test
    void patternMustMatchTheWholeValueAndItsMessageGoesIntoTheError() {
        ApplicationInstanceAddress address = new ApplicationInstanceAddress();
        address.setPort(8080);
        address.setHost("host-1");
        // host-1 passes, so a hyphen and a digit are allowed in a host.
        assertNull(address.validate("role"));
        address.setHost("host.1"); // "host" alone would match the pattern
        only(address.validate("role"), ApplicationInstanceAddress.TYPE_ID, "host");

        HostedDataset dataset = hosted(DatasetType.OPERATIONAL);
        assertNull(dataset.validate("role"));
        // The space in "run 2" fails the name pattern, while the "run_2.a-b" that fill sets
        // passes. The error message carries the pattern's own explanation.
        dataset.setName("run 2");
        AttributeValidationError name = only(dataset.validate("role"), HostedDataset.TYPE_ID, "name");
        assertTrue(name.getMessage().contains("The dataset name must contain at least one alphanumeric"), name.getMessage());
    }

    @Test
    void addFileRequiresSomeFileHeaderAttributesAndForbidsOthersThatDefaultRequires() {
        // These four are required in DEFAULT and forbidden in ADD_FILE. A stored header therefore
        // fails ADD_FILE, and a header for a new file fails DEFAULT, each naming all four in this
        // order.
        List<String> forbiddenInAddFile = List.of("id", "lastUpdate", "size", "virusDBVersion");
        FileHeader stored = fileHeader(true);
        stored.setId("f1");
        stored.setLastUpdate(lastUpdate("u1", 5));
        stored.setSize(10L);
        stored.setVirusDBVersion("v1");
        assertNull(stored.validate(ctx(DEFAULT)));
        assertEquals(forbiddenInAddFile, names(stored.validate(ctx(ADD_FILE))));

        FileHeader added = fileHeader(true);
        assertNull(added.validate(ctx(ADD_FILE)));
        assertEquals(forbiddenInAddFile, names(added.validate(ctx(DEFAULT))));

        // An empty header in ADD_FILE reports only the three attributes that fileHeader sets, so
        // the four DEFAULT-only attributes are not required there.
        ClassTypeValidationError empty = new FileHeader().validate(ctx(ADD_FILE));
        assertEquals(FileHeader.TYPE_ID, empty.getTypeId());
        assertEquals(List.of("atfmWorldOnly", "userFilename", "infected"), names(empty));
    }

    @Test
    void nestedObjectErrorSitsInItsAttributeErrorAndACycleEnds() {
        // The dataset and its simulation refer to each other, and validation must still end. The
        // simulation's missing id is reported as a class error nested inside the dataset's
        // simulationId attribute error.
        DatasetIdentification dataset = new DatasetIdentification();
        dataset.setType(DatasetType.SIMULATION);
        SimulationIdentification simulation = new SimulationIdentification();
        simulation.setReferenceDataset(dataset);
        dataset.setSimulationId(simulation);

        AttributeValidationError simulationId = only(dataset.validate("role"), DatasetIdentification.TYPE_ID, "simulationId");
        only(assertInstanceOf(ClassTypeValidationError.class, simulationId.getError()), SimulationIdentification.TYPE_ID, "id");
        simulation.setId("s1");
        assertNull(dataset.validate("role"));
    }

    @Test
    void listElementErrorIsKeyedByIndexAndSubclassErrorsMergeUnderOneTypeId() {
        HostedDataset unnamed = hosted(DatasetType.OPERATIONAL);
        unnamed.setName(null);
        ReferenceDataset reference = referenceDataset(DatasetType.OPERATIONAL);
        reference.setHostedDatasets(Arrays.asList(hosted(DatasetType.OPERATIONAL), unnamed));

        AttributeValidationError hostedDatasets = only(reference.validate("role"), ReferenceDataset.TYPE_ID, "hostedDatasets");
        // The list error maps an element index to that element's error. Only index 1, the unnamed
        // dataset, has one.
        Map<Integer, ?> elementErrors = assertInstanceOf(ListTypeValidationError.class, hostedDatasets.getError()).getElementErrors();
        assertEquals(List.of(1), List.copyOf(elementErrors.keySet()));
        only(assertInstanceOf(ClassTypeValidationError.class, elementErrors.get(1)), HostedDataset.TYPE_ID, "name");

        // name is set through Dataset and hostedDatasets belongs to ReferenceDataset. Both are
        // still reported in one error under the ReferenceDataset type id, name first.
        reference.setHostedDatasets(null);
        reference.setName(null);
        ClassTypeValidationError error = reference.validate("role");
        assertEquals(ReferenceDataset.TYPE_ID, error.getTypeId());
        assertEquals(List.of("name", "hostedDatasets"), names(error));
    }

    @Test
    void eachHelperReportsItsErrorsByNameOnlyOnceInstalled() {
        // createDateTimePeriod(10, 5) ends before it starts. The installed helper reports this as
        // a named element error, not as an attribute error.
        DateTimePeriod dateTimes = DateTimePeriodHelper.createDateTimePeriod(10, 5);
        assertReportedOnceInstalled(() -> DateTimePeriod.initialise(new DateTimePeriodHelper()), dateTimes, DEFAULT, "INCONSISTENT_PERIOD");

        DatePeriod dates = new DatePeriod();
        // The start is twice the end, so the date period is inverted.
        dates.setStart(2 * 86_400_000L);
        dates.setEnd(86_400_000L);
        assertReportedOnceInstalled(() -> DatePeriod.initialise(new DatePeriodHelper()), dates, DEFAULT, "UNSPECIFIED");

        assertReportedOnceInstalled(() -> FullDateTimePeriod.initialise(new FullDateTimePeriodHelper()),
                FullDateTimePeriodHelper.createFullDateTimePeriod(10, 5), DEFAULT, "UNSPECIFIED");
        assertReportedOnceInstalled(() -> TimePeriod.initialise(new TimePeriodHelper()), timePeriod(10, 5), DEFAULT, "UNSPECIFIED");
        assertReportedOnceInstalled(() -> FlightLevelRange.initialise(new FlightLevelRangeHelper()),
                FlightLevelRangeHelper.createFlightLevelRange((short) 10, (short) 5), DEFAULT, "UNSPECIFIED");
        // Built with atfmWorldOnly false, the header passes the ADD_FILE attribute checks and
        // fails only through the installed FileHeader helper.
        assertReportedOnceInstalled(() -> FileHeader.initialise(new FileHeaderHelper()), fileHeader(false), ADD_FILE, "UNSPECIFIED");

        // Only the client-server context is set, which passes the attribute checks until the
        // helper is installed.
        BackendSetRoutingContext noInstance = new BackendSetRoutingContext();
        noInstance.setClientServerContext("IFPU1");
        assertReportedOnceInstalled(() -> BackendSetRoutingContext.initialise(new BackendSetRoutingContextHelper()),
                noInstance, DEFAULT, "UNSPECIFIED");

        // an operational dataset may have neither an availability time nor a routing context
        HostedDataset hosted = hosted(DatasetType.OPERATIONAL);
        hosted.setAvailabilityTime(5);
        hosted.setRoutingContext(BackendSetRoutingContextHelper.createBackendSetRoutingContext(FPPBackendSet.IFPU1));
        // Both the Dataset and HostedDataset helpers are installed, and the errors from both
        // appear together in one list.
        assertReportedOnceInstalled(() -> {
            Dataset.initialise(new DatasetHelper());
            HostedDataset.initialise(new HostedDatasetHelper());
        }, hosted, DEFAULT, "INCONSISTENT_OBJECT_AVAILABILITY_TIME", "INCONSISTENT_OBJECT_ROUTING_CONTEXT", "UNSPECIFIED");

        // a simulation dataset must have both
        ReferenceDataset reference = referenceDataset(DatasetType.SIMULATION);
        // A simulation reference dataset built by fill has neither an availability time nor a
        // routing context, so both consistency errors appear.
        assertReportedOnceInstalled(() -> {
            Dataset.initialise(new DatasetHelper());
            ReferenceDataset.initialise(new ReferenceDatasetHelper());
        }, reference, DEFAULT, "INCONSISTENT_OBJECT_AVAILABILITY_TIME", "INCONSISTENT_OBJECT_ROUTING_CONTEXT");
    }

    @Test
    void enumsAnswerNullFromEveryValidate() {
        // Each constant of each listed enum is checked in every validation mode and through both
        // string-role overloads, with and without a version.
        for (Class<?> type : List.of(ARUBackendSet.class, ATFCMSBackendSet.class, ATFMBackendSet.class, ActionStatus.class,
                AirNavigationUnitType.class, CreateStatus.class, DatasetType.class, DatasetValidationError.class,
                DateTimePeriodValidationError.class, DeleteStatus.class, DomainError.class, ENVBackendSet.class,
                FAASBackendSet.class, FPPBackendSet.class, FilePublicationStatus.class, GroundDistanceUnit.class,
                IFPUVBackendSet.class, IntegerBase.class, LogicalOperator.class, Month.class, PREDICTBackendSet.class,
                QueryStatus.class, RCTBackendSet.class, RPLBackendSet.class, RetrieveStatus.class, SIMEXBackendSet.class,
                Season.class, UpdateStatus.class, ValueOrEmpty.class, WeekDay.class, YesNo.class)) {
            for (Object constant : type.getEnumConstants()) {
                ModelEnum value = (ModelEnum) constant;
                for (ValidationContext mode : ValidationContext.values()) {
                    assertNull(value.validate(ctx(mode)), value + " " + mode);
                    assertNull(value.validate(ctx(mode), V24), value + " " + mode);
                }
                assertNull(value.validate("role"), value.toString());
                assertNull(value.validate("role", V24), value.toString());
            }
        }
    }

    @Test
    void iataSeasonHelperBuildsAValidSeasonAndRejectsABadIdOrYear() {
        // DatePeriod's helper is installed for this test only, and uninstallHelpers removes it
        // afterwards.
        DatePeriod.initialise(new DatePeriodHelper());
        // "W11" is read as winter and the year 2011. An unknown season letter or the year 1900
        // makes creation throw.
        IATASeason winter = IATASeasonHelper.createIATASeason("W11");
        assertEquals("W11", winter.getId());
        assertEquals(Season.WINTER, winter.getSeason());
        assertEquals(2011, winter.getYear());
        assertNull(winter.validate("role"));

        assertThrows(RuntimeException.class, () -> IATASeasonHelper.createIATASeason("X11"));
        assertThrows(RuntimeException.class, () -> IATASeasonHelper.createIATASeason(Season.SUMMER, (short) 1900));
    }

    // ---------------------------------------------------------------------------------------------

    private void assertReportedOnceInstalled(Runnable install, ComplexModelObject object, ValidationContext mode, String... names) {
        // The object must first pass without the helper, so any error afterwards comes from the
        // helper. The finally block uninstalls it even when an assertion fails.
        try {
            assertNull(object.validate(ctx(mode)), object.typeId() + " before its helper is installed");
            install.run();
            ClassTypeValidationError error = object.validate(ctx(mode));
            assertNotNull(error, object.typeId());
            assertEquals(object.typeId(), error.getTypeId());
            // Helper errors carry no attribute names. They appear only as element errors, compared
            // after sorting so their order does not matter.
            assertEquals(List.of(), names(error), object.typeId());
            assertEquals(List.of(names), error.getElementErrors().stream().sorted().toList(), object.typeId());
        } finally {
            uninstallHelpers();
        }
    }

    private static ValidateContext ctx(ValidationContext mode) {
        // Each context is for the IEM exchange model with the same role, "role", that the string
        // overloads receive in these tests.
        return new ValidateContext(ExchangeModelType.IEM, mode, "role");
    }

    private static List<String> names(ClassTypeValidationError error) {
        return error.getAttributeErrors().stream().map(AttributeValidationError::getAttribute).toList();
    }

    /** The error of the one failing attribute, checking the error names the type and that attribute. */
    private static AttributeValidationError only(ClassTypeValidationError error, String typeId, String attribute) {
        assertNotNull(error, typeId + "." + attribute);
        assertEquals(typeId, error.getTypeId());
        assertEquals(List.of(attribute), names(error));
        // Also requires that there are no element errors, so the named attribute is the only
        // failure.
        assertTrue(error.getElementErrors().isEmpty(), error.getElementErrors().toString());
        return error.getAttributeErrors().get(0);
    }

    private static String describe(ClassTypeValidationError error) {
        // Joins the type id, the attribute names and the element errors, so two errors match as
        // text only when all three agree. A null error stays null.
        return error == null ? null : error.getTypeId() + names(error) + error.getElementErrors();
    }

    private static Colour colour(int red, int green, int blue, int alpha) {
        Colour colour = new Colour();
        colour.setRed((short) red);
        colour.setGreen((short) green);
        colour.setBlue((short) blue);
        colour.setAlpha((short) alpha);
        return colour;
    }

    private static TimePeriod timePeriod(int start, int end) {
        TimePeriod period = new TimePeriod();
        period.setStart(start);
        period.setEnd(end);
        return period;
    }

    private static FABConfiguration fab(String anuId) {
        FABConfiguration fab = new FABConfiguration();
        fab.setAnuId(anuId);
        fab.setActive(true);
        return fab;
    }

    private static LastUpdate lastUpdate(String userId, long timestamp) {
        LastUpdate update = new LastUpdate();
        update.setUserId(userId);
        update.setTimestamp(timestamp);
        return update;
    }

    /** The attributes ADD_FILE requires. */
    private static FileHeader fileHeader(boolean atfmWorldOnly) {
        FileHeader header = new FileHeader();
        header.setAtfmWorldOnly(atfmWorldOnly);
        header.setUserFilename("a.txt");
        header.setInfected(false);
        return header;
    }

    private static HostedDataset hosted(DatasetType type) {
        HostedDataset dataset = new HostedDataset();
        fill(dataset, type);
        return dataset;
    }

    private static ReferenceDataset referenceDataset(DatasetType type) {
        ReferenceDataset dataset = new ReferenceDataset();
        fill(dataset, type);
        dataset.setHostedDatasets(List.of());
        return dataset;
    }

    /**
     * Gives the shared Dataset fields a name that passes the pattern and an empty DateTimePeriod,
     * which validates with no bounds set.
     */
    private static void fill(Dataset dataset, DatasetType type) {
        dataset.setType(type);
        dataset.setName("run_2.a-b");
        dataset.setDescription("d");
        dataset.setPeriod(new DateTimePeriod());
    }
}
