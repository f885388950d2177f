/*
 * Checks CollectionUtils' map builders from alternating arguments, key collection, order-free
 * equality, text rendering and deep array copying.
 */
package com.company.product.utils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static com.company.product.utils.CollectionUtils.arl;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CollectionUtilsTest {

    @Test
    void mapsAreBuiltFromAlternatingKeysAndValues() {
        // A repeated key keeps its first place but takes the later value, 3.
        Map<String, Integer> ordered = CollectionUtils.lmap("b", 2, "a", 1, "b", 3);
        assertEquals(List.of("b", "a"), List.copyOf(ordered.keySet()));
        assertEquals(3, ordered.get("b"));
        assertEquals(Map.of("x", 1), CollectionUtils.map("x", 1));
        // An odd argument count leaves "y" without a value, and reading that value runs past the
        // end of the array.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> CollectionUtils.map("x", 1, "y"));
        assertEquals(Map.of("x", "x"), CollectionUtils.map(Set.of("x")));
        assertEquals(Map.of(1, "a", 2, "b"), CollectionUtils.invert(Map.of("a", 1, "b", 2)));
        // Null items are left out.
        assertEquals(List.of("a", "b"), CollectionUtils.arlNonNullItem("a", null, "b"));
    }

    @Test
    void collectFollowsTheMapOrderAndSkipsAbsentKeys() {
        Map<String, Integer> map = CollectionUtils.lmap("a", 1, "b", 2, "c", 3);
        // The result follows the map's order a, b, c: a gives 1, c gives 3, and z is skipped.
        assertEquals(List.of(1, 3), CollectionUtils.collect(map, arl("c", "z", "a")));
    }

    @Test
    void equalsCountsElementsInAnyOrder() {
        // Both lists hold two a and one b.
        assertTrue(CollectionUtils.equals(arl("a", "b", "a"), arl("a", "a", "b")));
        // Two a and one b against one a and two b.
        assertFalse(CollectionUtils.equals(arl("a", "a", "b"), arl("a", "b", "b")));
        assertTrue(CollectionUtils.equals(null, null));
        // Null equals only null, not an empty list.
        assertFalse(CollectionUtils.equals(null, arl()));
    }

    @Test
    void toStringRendersCollectionsAndMaps() {
        assertEquals("[a,b]", CollectionUtils.toString(arl("a", "b")));
        assertEquals("[]", CollectionUtils.toString((List<?>) null));
        // Each entry renders as [key -> value] inside outer brackets, with no separator between
        // entries.
        assertEquals("[[a -> 1][b -> 2]]", CollectionUtils.toString(CollectionUtils.lmap("a", 1, "b", 2)));
        assertEquals("[]", CollectionUtils.toString(Map.of()));
    }

    @Test
    void copyOfIsDeep() {
        int[][] original = {{1, 2}, {3}};
        int[][] copy = CollectionUtils.copyOf(original);
        copy[0][0] = 9;
        assertEquals(1, original[0][0]);
        assertEquals(3, copy[1][0]);
    }
}
