/*
 * Covers ProgressListener spans that map a child's 0..100 into part of the parent's range, the
 * high-precision scale, and stop handling through callbacks, child spans and a polled parent stop
 * listener.
 */
package com.company.product.services.core.progress;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProgressListenerTest {

    @Test
    void childSpanReportsReachRootWriterMapped() {
        List<Integer> written = new ArrayList<>();
        ProgressListener root = ProgressListener.create(written::add);
        // The child's 0..100 maps onto 20..60 of the root, so each child point is worth 0.4 of a
        // root point.
        ProgressListener child = root.withSpan(20, 60);
        ProgressListener grandChild = child.withSpan(50, 100);

        // 50 maps to 20 + 0.5 × 40 = 40, which is written through the root's writer.
        child.report(50);
        assertEquals(40, written.get(written.size() - 1));
        // A bump of 5 on the child's scale is 2 root points, so 40 becomes 42.
        child.bump(5);
        assertEquals(42, child.getCurrentProgress());
        assertEquals(42, written.get(written.size() - 1));
        // 50..100 of the child's 20..60 span
        grandChild.report(100);
        assertEquals(60, root.getCurrentProgress());
    }

    @Test
    void highPrecisionSpansUseHundredthsOfPercent() {
        List<Integer> written = new ArrayList<>();
        // The root's range is 0..10_000, so 10_000 stands for 100%.
        ProgressListener root = ProgressListener.createHighPrecision(0, 10_000, written::add);
        ProgressListener child = root.withSpan(5_000, 10_000);

        assertTrue(child.isHighPrecision());
        // 5_000 is half of the child, so the root gets 5_000 + 0.5 × 5_000 = 7_500.
        child.report(5_000);
        assertEquals(7_500, written.get(written.size() - 1));
        // a high-precision child read by a normal parent comes back in percent
        AggregateProgressListener aggregate = new AggregateProgressListener(1);
        aggregate.addListener(root);
        assertEquals(75, aggregate.getCurrentProgress());
    }

    @Test
    void stopReachesCallbacksAndChildSpans() throws Exception {
        ProgressListener root = ProgressListener.create(null);
        ProgressListener child = root.withSpan(0, 50);
        List<String> reasons = new ArrayList<>();
        // The callback records the first reason, or "none" when it is called with an empty array.
        root.addCallback(r -> reasons.add(r.length == 0 ? "none" : r[0]));
        child.assertNotStopped();
        assertNull(root.getFirstStoppedReason());

        // Stopping the root runs its callback once, and the child span sees the stop too.
        root.stop("cancelled");
        assertEquals(List.of("cancelled"), reasons);
        assertEquals("cancelled", root.getFirstStoppedReason());
        assertTrue(child.isStopped());
        assertThrows(ExecutionStoppedException.class, child::assertNotStopped);
        // a callback added after the stop runs at once, with no reasons
        child.addCallback(r -> reasons.add(r.length == 0 ? "none" : r[0]));
        assertEquals(List.of("cancelled", "none"), reasons);
    }

    @Test
    void parentStopListenerIsPolled() throws Exception {
        // DummyStopListener.INSTANCE reports no stop here, so neither check sees one.
        ProgressListener listener = ProgressListener.create(null).setParentStopListener(DummyStopListener.INSTANCE);
        assertFalse(listener.isStopped());
        listener.assertNotStopped();

        boolean[] stopped = {false};
        // Setting a parent replaces the previous one, and it is asked on each isStopped call, so a
        // flag flipped afterwards is seen at once.
        listener.setParentStopListener(() -> stopped[0]);
        stopped[0] = true;
        assertTrue(listener.isStopped());
        assertThrows(ExecutionStoppedException.class, listener::assertNotStopped);
    }
}
