package com.company.product.utils;

import com.company.product.services.core.annotations.N;

import java.math.BigInteger;

/**
 * Number utils for  operation with ({@link Number}).
 */
public class NumberUtils {

    /**
     * Convert a number to int.
     *
     * @param number Number, null allowed
     * @param defVal Default val
     * @return Int val
     */
    public static int toInt(@N Number number, int defVal) {
        // intValue() narrows, so 3.9 gives 3 and 4294967297L gives 1.
        return (number == null) ? defVal : number.intValue();
    }

    /**
     * Convert a number to long.
     *
     * @param number Number, null allowed
     * @param defVal Default val
     * @return Long val
     */
    public static long toLong(@N Number number, long defVal) {
        return (number == null) ? defVal : number.longValue();
    }

    /**
     * Calculate percents for value and total values.
     *
     * @param value     Current value.
     * @param totalVals Value that is used to calculate percents to it.
     * @return Percents.
     */
    public static int percent(Long value, Long totalVals) {
        if (value == null || totalVals == null || totalVals == 0)
            return 0;

        BigInteger valueA = BigInteger.valueOf(value);
        BigInteger totalA = BigInteger.valueOf(totalVals);
        // BigInteger keeps value * 100 from overflowing a long. Division truncates toward zero, so
        // 2 of 3 gives 66 and -1 of 3 gives -33.
        BigInteger percentA = valueA.multiply(BigInteger.valueOf(100)).divide(totalA);

        // intValue() keeps the low 32 bits, so a value far above the total wraps.
        return percentA.intValue();
    }

}
