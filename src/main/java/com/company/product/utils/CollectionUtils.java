package com.company.product.utils;

import com.company.product.services.core.annotations.N;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CollectionUtils {

    /**
     * Create array of T with values. Handy when passing to functions that accept array.
     *
     * @param ts
     * @return
     */
    public static <T> T[] ar(T... ts) { return ts; }

    /**
     * Create false-form (not {@link ArrayList}) list of T with values.
     *
     * @param ts
     * @return
     */
    public static <T> List<T> arl(T... ts) {
        // Fixed-size view backed by ts: set works, but add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(ts);
    }

    /**
     * Create {@link ArrayList} with not null values from provided one.
     *
     * @param ts source values
     * @return filtered non null elements copy
     */
    public static <T> List<T> arlNonNullItem(T... ts) {
        // Nulls are skipped, so the result may be shorter than ts.
        final List<T> result = new ArrayList<>(ts.length);
        for (T t : ts) {
            if (t != null) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * Create {@link ArrayList} list of T with values.
     *
     * @param ts
     * @return
     */
    public static <T> List<T> arlm(T... ts) {
        // Mutable copy: later changes do not affect ts.
        return new ArrayList<>(Arrays.asList(ts));
    }

    /**
     * Create set of T with values.
     *
     * @param ts
     * @return
     */
    public static <T> Set<T> set(T... ts) { return new HashSet<>(Arrays.asList(ts)); }


    /**
     * Arguments alternate key, value, key, value. With an odd count, the last key throws
     * ArrayIndexOutOfBoundsException. A repeated key keeps its last value. The casts are
     * unchecked, so a wrong type fails only where the value is used.
     */
    public static <T, K> Map<T, K> map(Object... elements) {
        Map<T, K> map = new HashMap<>();

        int elementsLength = elements.length;
        for (int i = 0; i < elementsLength; i += 2) {
            map.put((T) elements[i], (K) elements[i + 1]);
        }

        return map;
    }
    /**
     * Create ordered {@link java.util.LinkedHashMap} with T, K values.
     *
     * @param elements
     * @return
     */
    public static <T, K> Map<T, K> lmap(Object... elements) {
        // Same as map(Object...), but iteration follows argument order.
        Map<T, K> map = new LinkedHashMap<>();

        int elementsLength = elements.length;
        for (int i = 0; i < elementsLength; i += 2) {
            map.put((T) elements[i], (K) elements[i + 1]);
        }

        return map;
    }

    /**
     * Utilty method that convert something like
     *
     * map(k1 -> k1, k2 -> k2 ...)
     *
     * @param c
     * @param <T>
     * @return
     */
    public static <T> Map<T, T> map(Collection<T> c) {
        Map<T, T> map = new HashMap<>();

        for (T el : c) {
            map.put(el, el);
        }

        return map;
    }

    /**
     * When two keys share a value, only one survives, and HashMap iteration order decides which.
     */
    public static <V, K> Map<V, K> invert(Map<K, V> map) {
        Map<V, K> result = new HashMap<>(map.size());
        for (Map.Entry<K, V> e : map.entrySet()) {
            result.put(e.getValue(), e.getKey());
        }
        return result;
    }

    /**
     * Deep copy: each row is a new array, so edits to the copy never reach the original.
     */
    public static int[][] copyOf(int[][] original) {
        final int[][] copy = new int[original.length][];
        for(int i = 0; i < original.length; i++) {
            copy[i] = new int[original[i].length];
            System.arraycopy(original[i], 0, copy[i], 0, original[i].length);
        }
        return copy;
    }

    /**
     * Collects the map values for the given keys.
     *
     * @param map
     * @param keys
     * @return mapped map values
     */
    public static <K, V> List<V> collect(final Map<K, V> map, final Collection<K> keys) {
        // Result order follows the map's key iteration, not the order of keys. Keys absent from
        // the map are skipped.
        final List<V> result = new ArrayList<>(keys.size());
        result.addAll(map.keySet().stream().filter(keys::contains).map(map::get).collect(Collectors.toList()));
        return result;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return (collection == null || collection.isEmpty());
    }

    public static boolean isNotNullAndNotEmpty(Collection<?> collection) {
        return !isNullOrEmpty(collection);
    }

    /**
     * Shallow copy that widens the element type; a null list stays null.
     */
    public static <T> List<T> convertFrom(List<? extends T> list) {
        if (list == null) {
            return null;
        }
        List<T> result = new ArrayList<>(list.size());
        result.addAll(list);
        return result;
    }

    /**
     * Order-insensitive, but counts matter: [a, a, b] differs from [a, b, b].
     */
    public static boolean equals(@N Collection<?> collection1, @N Collection<?> collection2) {
        if ((collection1 == null) && (collection2 == null)) {
            return true;
        }
        else if ((collection1 == null) || (collection2 == null)) {
            return false;
        }
        return org.apache.commons.collections4.CollectionUtils.isEqualCollection(collection1, collection2);
    }

    /**
     * Produce readable string representation of the collection.
     *
     * @param items
     * @return
     */
    public static String toString(Collection items) {
        // A null collection renders the same as an empty one.
        return (items == null) ? "[]" : "["+org.apache.commons.lang3.StringUtils.join(items, ",")+"]";
    }

    public static String toString(Map map) {
        if ((map == null) || (map.isEmpty())) {
            return "[]";
        }
        else {
            final StringBuilder sb = new StringBuilder("[");
            // Entries are appended with no separator, e.g. [[a -> 1][b -> 2]]. Order follows the
            // map's iteration.
            map.forEach((key, value) -> sb.append("["+key+" -> "+value+"]"));
            return sb.append("]").toString();
        }
    }
}
