package com.company.product.utils;

import java.util.ArrayList;
import java.util.List;

public class ObjectUtils {

    /**
     * Check for the same value.
     *
     * @param obj1 The first object to compare.
     * @param obj2 The second object to compare.
     * @return Result of condition.
     */
    public static boolean safeEquals(Object obj1, Object obj2) {
        // The same reference, including both null, counts as equal.
        if (obj1 == obj2)
            return true;

        if (obj1 == null || obj2 == null)
            return false;

        return obj1.equals(obj2);
    }

    /**
     * Get the first not null object.
     *
     * @param objects List of objects to get the first not null object from it.
     * @return The first not null object.
     */
    @SafeVarargs
    public static <T> T firstNonNull(T... objects) {
        // The result is null when every argument is null or none are given. A null array itself
        // throws NullPointerException.
        T result = null;

        for (T object : objects) {
            if (object != null) {
                result = object;
                break;
            }
        }

        return result;
    }

    /**
     * Get all not null values or empty collection in case when all values are null.
     *
     * @param values Values to filter.
     * @return Non null values or empty collection.
     */
    public static <T> List<T> getNonNull(T... values) {
        // Returns a new mutable list in argument order, which is empty when all values are null.
        List<T> results = new ArrayList<>(values.length);

        for (T object : values) {
            if (object != null) {
                results.add(object);
            }
        }

        return results;
    }

}
