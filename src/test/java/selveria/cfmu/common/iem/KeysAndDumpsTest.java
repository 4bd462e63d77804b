/*
 * Tests how the hosted and reference dataset helpers derive lookup keys from a dataset's routing
 * context, and how they render datasets, keys and user roles as bracketed text. The static
 * builders dynamic, hosted and reference assemble minimal model objects. Each test passes them
 * through HostedDatasetHelper, ReferenceDatasetHelper or UserRoleHelper and compares the result
 * with exact expected strings or fields. One test redirects System.out to capture the list dump
 * and restores it afterwards.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class KeysAndDumpsTest {

    /**
     * The client-server context carries the simulation id, and the address holds host and port.
     * The key test expects that very address object back, not a copy.
     */
    static DynamicRoutingContext dynamic(String simulId, String host, int port) {
        ApplicationInstanceAddress address = new ApplicationInstanceAddress();
        address.setHost(host);
        address.setPort(port);
        DynamicRoutingContext rc = new DynamicRoutingContext();
        rc.setClientServerContext(simulId);
        rc.setAddress(address);
        return rc;
    }

    /**
     * Sets only the fields the hosted dump prints. The vnc id is "vnc" plus the name, so dataset A
     * prints vncId:vncA.
     */
    static HostedDataset hosted(String name, RoutingContext rc) {
        HostedDataset hds = new HostedDataset();
        hds.setType(DatasetType.SIMULATION);
        hds.setName(name);
        hds.setVncId("vnc" + name);
        hds.setExternalSimul(true);
        hds.setSimulationStarted(false);
        hds.setRoutingContext(rc);
        return hds;
    }

    static ReferenceDataset reference(DatasetType type, RoutingContext rc) {
        ReferenceDataset rds = new ReferenceDataset();
        rds.setType(type);
        rds.setName("R");
        rds.setDescription("D");
        rds.setRoutingContext(rc);
        return rds;
    }

    @Test
    void newHostedDatasetKeyTakesSimulIdAndDynamicAddress() {
        DynamicRoutingContext rc = dynamic("sim9", "h", 8080);
        HostedDatasetKey key = HostedDatasetHelper.newHostedDatasetKey(hosted("A", rc));
        assertEquals("sim9", key.getSimulId());
        assertSame(rc.getAddress(), key.getAddress());

        // A backend-set context gives the enum constant's name as simulId and leaves the key
        // without an address.
        key = HostedDatasetHelper.newHostedDatasetKey(hosted("B",
                BackendSetRoutingContextHelper.createBackendSetRoutingContext(SIMEXBackendSet.SIMEX_2)));
        assertEquals("SIMEX_2", key.getSimulId());
        assertNull(key.getAddress());

        // An empty dynamic context and a missing context both give a key whose fields are null,
        // rather than an exception.
        key = HostedDatasetHelper.newHostedDatasetKey(hosted("C", new DynamicRoutingContext()));
        assertNull(key.getSimulId());
        assertNull(key.getAddress());
        key = HostedDatasetHelper.newHostedDatasetKey(hosted("D", null));
        assertNull(key.getSimulId());
        assertNull(key.getAddress());
    }

    @Test
    void hostedDatasetDumps() {
        HostedDataset dyn = hosted("A", dynamic("sim9", "h", 8080));
        assertEquals("  [type=SIMULATION,name=A,simulId=sim9,host=h,port=8080,vncId:vncA,external=true,started=false]",
                HostedDatasetHelper.dump(dyn, "  "));
        HostedDataset backend = hosted("B", BackendSetRoutingContextHelper.createBackendSetRoutingContext(FPPBackendSet.IFPU1));
        // For a backend-set context the host and port part is empty, leaving two adjacent commas.
        // With no context at all it prints as null instead, as dataset C shows below.
        assertEquals("[type=SIMULATION,name=B,simulId=IFPU1,,vncId:vncB,external=true,started=false]",
                HostedDatasetHelper.dump(backend));
        assertEquals("[simulId=sim9,host=h,port=8080]",
                HostedDatasetHelper.dump(HostedDatasetHelper.newHostedDatasetKey(dyn)));
        assertEquals("[type=SIMULATION,name=C,simulId=null,null,vncId:vncC,external=true,started=false]",
                HostedDatasetHelper.dump(hosted("C", null)));
        // A key without an address still prints host and port, both as null.
        assertEquals("[simulId=IFPU1,host=null,port=null]",
                HostedDatasetHelper.dump(HostedDatasetHelper.newHostedDatasetKey(backend)));
    }

    @Test
    void newReferenceDatasetKeyTakesSimexOnlyForSimulationBackendSets() {
        BackendSetRoutingContext simex = BackendSetRoutingContextHelper.createBackendSetRoutingContext(SIMEXBackendSet.SIMEX_3);
        ReferenceDatasetKey key = ReferenceDatasetHelper.newReferenceDatasetKey(reference(DatasetType.SIMULATION, simex));
        assertEquals(DatasetType.SIMULATION, key.getType());
        assertEquals(SIMEXBackendSet.SIMEX_3, key.getSimexInstance());

        // The SIMEX instance is kept only when the type is SIMULATION and the context is a SIMEX
        // backend set. A FORECAST type, a dynamic context or no context all give null.
        key = ReferenceDatasetHelper.newReferenceDatasetKey(reference(DatasetType.FORECAST, simex));
        assertEquals(DatasetType.FORECAST, key.getType());
        assertNull(key.getSimexInstance());
        assertNull(ReferenceDatasetHelper.newReferenceDatasetKey(
                reference(DatasetType.SIMULATION, dynamic("s", "h", 1))).getSimexInstance());
        assertNull(ReferenceDatasetHelper.newReferenceDatasetKey(reference(DatasetType.SIMULATION, null)).getSimexInstance());
        assertEquals("[type=SIMULATION,simexInstance=SIMEX_3]",
                ReferenceDatasetHelper.dump(ReferenceDatasetHelper.newReferenceDatasetKey(reference(DatasetType.SIMULATION, simex))));
    }

    @Test
    void referenceDatasetDumps() {
        ReferenceDataset rds = reference(DatasetType.OPERATIONAL, null);
        rds.setHostedDatasets(new ArrayList<>());
        // With an empty hosted list nothing follows hosteds=, and the indent argument does not
        // appear.
        assertEquals("[type=OPERATIONAL,name=R,descr=D,hosteds=]", ReferenceDatasetHelper.dump(rds, " "));
        rds.setHostedDatasets(List.of(hosted("A", dynamic("s", "h", 1)),
                hosted("B", BackendSetRoutingContextHelper.createBackendSetRoutingContext(FPPBackendSet.IFPU2))));
        String hostedA = "[type=SIMULATION,name=A,simulId=s,host=h,port=1,vncId:vncA,external=true,started=false]";
        String hostedB = "[type=SIMULATION,name=B,simulId=IFPU2,,vncId:vncB,external=true,started=false]";
        // Each hosted dataset starts on a new line after the indent prefix, and the closing
        // bracket follows the last one directly.
        assertEquals("[type=OPERATIONAL,name=R,descr=D,hosteds=\n>" + hostedA + "\n>" + hostedB + "]",
                ReferenceDatasetHelper.dump(rds, ">"));

        // The list overload of dump prints to System.out, so the stream is swapped for a buffer
        // and restored in finally even if dump throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(buffer, true));
            ReferenceDatasetHelper.dump(List.of(rds), "msg");
        } finally {
            System.setOut(out);
        }
        String nl = System.lineSeparator();
        // The header and each list entry end with the platform line separator, while hosted lines
        // inside an entry use a bare newline. An entry is prefixed by " - ", and its hosted lines
        // by three spaces.
        assertEquals("ReferenceDataSet DUMP msg" + nl + " - [type=OPERATIONAL,name=R,descr=D,hosteds=\n   "
                + hostedA + "\n   " + hostedB + "]" + nl, buffer.toString());
    }

    @Test
    void userRoleDisplayValue() {
        UserRole role = new UserRole();
        role.setKey("ADM");
        role.setName("Admin");
        // The display value is the name followed by the key in parentheses. It falls back to the
        // key alone once the name is null.
        assertEquals("Admin(ADM)", UserRoleHelper.getDisplayValue(role));
        role.setName(null);
        assertEquals("ADM", UserRoleHelper.getDisplayValue(role));
    }
}
