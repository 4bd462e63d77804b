/*
 * Tests a map kept one-to-one in both directions. Putting a pair drops any earlier pair that
 * shares its left key or its right value, and the two views stay mirror images. Pairs can be
 * looked up and removed from either side.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BijectiveHashMapTest {

    @Test
    void putKeepsBothSidesOneToOne() {
        BijectiveHashMap<String, Integer> map = new BijectiveHashMap<>();
        map.put("a", 1);
        map.put("b", 2);
        // Both sides clash here: "a" gives up 1, and value 2 leaves "b", so only one pair remains.
        map.put("a", 2);
        assertEquals(Map.of("a", 2), map.getLeftView());
        assertEquals(Map.of(2, "a"), map.getRightView());
        assertEquals(1, map.size());
        // Re-pairing a left key only: its old right value goes.
        map.put("a", 3);
        assertEquals(Map.of("a", 3), map.getLeftView());
        assertEquals(Map.of(3, "a"), map.getRightView());
        // Re-pairing a right value only: its old left key goes.
        map.put("c", 3);
        assertEquals(Map.of("c", 3), map.getLeftView());
        assertEquals(Map.of(3, "c"), map.getRightView());
        // The left view rejects writes, so every change must go through the map itself.
        assertThrows(UnsupportedOperationException.class, () -> map.getLeftView().put("x", 9));
    }

    @Test
    void lookupsAndRemovalByEitherSide() {
        BijectiveHashMap<String, Integer> map = new BijectiveHashMap<>();
        assertTrue(map.isEmpty());
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        assertEquals(2, map.getRight("b"));
        assertEquals("c", map.getLeft(3));
        assertNull(map.getRight("z"));
        assertNull(map.getLeft(9));
        assertTrue(map.containsLeftKey("a"));
        assertTrue(map.containsRightKey(1));
        assertFalse(map.containsLeftKey("z"));
        assertFalse(map.containsRightKey(9));

        // Removing by one side also removes the paired entry on the other side.
        map.removeByLeftKey("a");
        assertFalse(map.containsLeftKey("a"));
        assertFalse(map.containsRightKey(1));
        map.removeByRightKey(2);
        assertFalse(map.containsRightKey(2));
        assertFalse(map.containsLeftKey("b"));
        // Removing a key that is absent must not throw and must leave the map unchanged.
        map.removeByLeftKey("z");
        map.removeByRightKey(9);
        assertEquals(Map.of("c", 3), map.getLeftView());
        assertEquals(Map.of(3, "c"), map.getRightView());
        assertFalse(map.isEmpty());
        // Removing the last pair empties both views.
        map.removeByRightKey(3);
        assertTrue(map.isEmpty());
        assertTrue(map.getRightView().isEmpty());
    }
}
