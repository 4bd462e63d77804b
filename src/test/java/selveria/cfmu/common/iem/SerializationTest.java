/*
 * Checks two serialization properties of the model. Every concrete ModelObject class in the
 * package's class directory must declare a static serialVersionUID. A reference dataset with
 * nested hosted datasets and periods must come back equal after a Java serialization round trip.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;
import selveria.cfmu.common.em.ModelObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Modifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SerializationTest {
    @Test
    void everyModelTypeDeclaresItsSerialVersionUid() throws Exception {
        // Lists the class files in the directory the model classes were loaded from, so the
        // classes must be loaded from a directory rather than a jar. Nested classes appear as
        // Outer$Inner files and load under that same name.
        File dir = new File(Dataset.class.getProtectionDomain().getCodeSource().getLocation().toURI().resolve("selveria/cfmu/common/iem/"));
        int count = 0;
        for (String file : dir.list((d, name) -> name.endsWith(".class"))) {
            Class<?> type = Class.forName("selveria.cfmu.common.iem." + file.replace(".class", ""));
            if (ModelObject.class.isAssignableFrom(type) && !type.isInterface()) {
                assertTrue(Modifier.isStatic(type.getDeclaredField("serialVersionUID").getModifiers()), type.getName());
                count++;
            }
        }
        // The lower bound makes the test fail if the scan finds too few classes, instead of
        // passing with nothing checked.
        assertTrue(count >= 67, "model types found: " + count);
    }

    @Test
    void nestedObjectsAndListsSurviveARoundTrip() throws Exception {
        ReferenceDataset original = Fixtures.referenceDataset(Fixtures.hostedDataset("a"), Fixtures.hostedDataset("b"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(original);
        }
        Object read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = in.readObject();
        }
        assertNotSame(original, read);
        // assertNotSame shows that a new object was read back. assertEquals then depends on the
        // model's equals comparing the nested lists and periods.
        assertEquals(original, read);
    }
}
