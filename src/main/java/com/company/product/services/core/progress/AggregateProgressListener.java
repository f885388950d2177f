/*
 * Averages the progress of child ProgressListeners into one figure by giving each child a weight
 * of 1/totalCount, so children not yet added count as zero.
 */
package com.company.product.services.core.progress;

import java.util.ArrayList;
import java.util.List;

public class AggregateProgressListener {

    private List<ProgressListener> childListeners;

    private int totalCount;

    public AggregateProgressListener(int totalCount) {
        this.childListeners = new ArrayList<>(totalCount);
        this.totalCount = totalCount;
    }

    public synchronized void addListener(ProgressListener progressListener) {
        this.childListeners.add(progressListener);
    }

    /**
     * High-precision children are divided by 100 first, and each += truncates the float result:
     * with totalCount 4 and children at 100 and 50, total goes to 25, then (int)(25 + 12.5) = 37.
     */
    public synchronized int getCurrentProgress() {
        if (childListeners.isEmpty()) {
            return 0;
        }
        int total = 0;
        float weight = 1f / totalCount;
        for (ProgressListener pl : childListeners) {
            int progress = pl.getCurrentProgress();
            total += weight * (pl.isHighPrecision() ? (progress / 100) : progress);
        }
        return total;
    }

}
