/*
 * Checks how AggregateProgressListener sums its children's progress as equal shares of a fixed
 * count.
 */
package com.company.product.services.core.progress;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AggregateProgressListenerTest {

    @Test
    void childrenCombineIntoOneValue() {
        // The count, 4, fixes each child's weight at a quarter, however many children have been
        // added.
        AggregateProgressListener aggregate = new AggregateProgressListener(4);
        assertEquals(0, aggregate.getCurrentProgress());

        ProgressListener first = ProgressListener.create(null);
        ProgressListener second = ProgressListener.create(null);
        aggregate.addListener(first);
        aggregate.addListener(second);
        // The first child adds 25 and the second adds 12, narrowed from 12.5.
        first.report(100);
        second.report(50);
        // children not yet added count as zero: (100 + 50) / 4, each share narrowed to int
        assertEquals(37, aggregate.getCurrentProgress());

        ProgressListener third = ProgressListener.create(null);
        ProgressListener fourth = ProgressListener.create(null);
        aggregate.addListener(third);
        aggregate.addListener(fourth);
        // Now every child is at 100, giving 4 × 25 = 100.
        second.report(100);
        third.report(100);
        fourth.report(100);
        assertEquals(100, aggregate.getCurrentProgress());
    }
}
