/*
 * Checks the values a MultistepProgressListener writes as steps advance and within a step.
 */
package com.company.product.services.core.progress;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MultistepProgressListenerTest {

    @Test
    void stepBoundariesAndInStepProgressAreWritten() {
        List<Integer> written = new ArrayList<>();
        MultistepProgressListener listener = new MultistepProgressListener() {
            @Override
            public void writeProgress(int progress) {
                written.add(progress);
            }
        }.startHierarchicalProgress(4);

        // Four steps span 25 each: half a step writes 12 (12.5 narrowed), then 25 and 37, 50, and
        // the whole steps 75 and 100.
        listener.setStepProgress(50);
        listener.nextStep();
        listener.setStepProgress(50);
        listener.nextStep();
        listener.nextStep();
        listener.nextStep();
        assertEquals(List.of(12, 25, 37, 50, 75, 100), written);

        written.clear();
        // Restarting with 3 steps begins again from zero, and the boundaries 33.3 and 66.6 narrow
        // to 33 and 66.
        listener.startHierarchicalProgress(3);
        listener.nextStep();
        listener.nextStep();
        assertEquals(List.of(33, 66), written);
    }
}
