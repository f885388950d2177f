/*
 * Tracks a task's progress as an integer within a span of its parent's scale and carries a stop
 * signal through a tree of listeners. A create factory makes a root that may persist values
 * through a ProgressWriter. withSpan makes a child that registers as the parent's stop callback
 * and forwards each computed value to the parent's report. stop runs the registered callbacks, so
 * a stop cascades down to children, while isStopped and assertNotStopped look upward. Updates and
 * callback registration lock on LOCK, and the flag and progress are volatile so they can be read
 * without the lock.
 */
package com.company.product.services.core.progress;

import com.company.product.services.core.annotations.N;

import java.util.ArrayList;
import java.util.List;

public class ProgressListener implements StopListener, StopCallback {

    private ProgressListener parent;

    private StopListener parentStopListener;

    private volatile boolean isStopped;

    private volatile int currentProgress;

    /**
     * Only the root constructor sets a writer; children reach it only by reporting up through
     * their parents.
     */
    private ProgressWriter writer;

    private int progressStart;

    private int progressFinish;

    /**
     * Span units per input unit: a normal span of 20..60 gives 0.4, and a high-precision span of
     * 0..10000 gives 1.
     */
    private double taskPercentWeight;

    private boolean highPrecision;

    private List<StopCallback> stopCallbackList;

    private volatile String[] stoppedReasons;

    private final Object LOCK = new Object();

    public static ProgressListener create(int progressStart, int progressFinish, @N ProgressWriter writer) {
        return new ProgressListener(progressStart, progressFinish, writer, false);
    }

    public static ProgressListener createHighPrecision(int progressStart, int progressFinish, @N ProgressWriter writer) {
        return new ProgressListener(progressStart, progressFinish, writer, true);
    }

    public static ProgressListener create(@N ProgressWriter writer) {
        return new ProgressListener(0, 100, writer, false);
    }

    /**
     * Child constructor: it has no writer and starts at 0, and if the parent is already stopped,
     * addCallback stops this child at once.
     */
    private ProgressListener(ProgressListener progressListener, int progressStart, int progressFinish, boolean highPrecision) {
        this.parent = progressListener;
        this.highPrecision = highPrecision;
        this.currentProgress = 0;
        this.progressStart = progressStart;
        this.progressFinish = progressFinish;
        this.taskPercentWeight = (progressFinish - progressStart) / (highPrecision ? 10_000D : 100D);

        // We should receive any stop notifications from parent
        progressListener.addCallback(this);
    }

    private ProgressListener(int progressStart, int progressFinish, ProgressWriter writer, boolean highPrecision) {
        this.isStopped = false;
        this.highPrecision = highPrecision;
        this.progressStart = progressStart;
        this.progressFinish = progressFinish;
        this.taskPercentWeight = (progressFinish - progressStart) / (highPrecision ? 10_000D : 100D);
        this.writer = writer;
    }

    public ProgressListener withSpan(int progressStart, int progressFinish) {
        return new ProgressListener(this, progressStart, progressFinish, this.isHighPrecision());
    }

    public void report(int progress) {
        synchronized (LOCK) {
            // Maps the input into the span and rounds up: a child spanning 20..60 of a 0..100 root
            // turns report(50) into ceil(20 + 0.4*50) = 40, and the root, whose weight is 1,
            // records 40 as well.
            this.currentProgress = (int) Math.ceil(progressStart + taskPercentWeight * progress);
            if (this.parent != null) {
                propagate(this.currentProgress);
            }
            if (this.writer != null) {
                this.writer.persist(currentProgress);
            }
        }
    }

    public void bump(int progressAdd) {
        synchronized (LOCK) {
            // Adds to the current value instead of restarting from progressStart, and rounds each
            // increment up on its own, so ten bumps of 1 at weight 0.4 add 10.
            this.currentProgress += (int) Math.ceil(taskPercentWeight * progressAdd);
            if (this.parent != null) {
                propagate(this.currentProgress);
            }
            if (this.writer != null) {
                this.writer.persist(currentProgress);
            }
        }
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    @Override
    public boolean isStopped() {
        // A stop anywhere up the parent chain, or in parentStopListener, counts as a stop here.
        return isStopped
                || (parent != null && parent.isStopped())
                || (parentStopListener != null && parentStopListener.isStopped());
    }

    @Override
    public void stop(String... reasons) {
        final List<StopCallback> closureList;

        setStoppedReasons(reasons);

        synchronized (LOCK) {
            this.isStopped = true;
            if (stopCallbackList == null || stopCallbackList.isEmpty()) {
                closureList = null;
            } else {
                // The copy lets callbacks such as a child's stop run after LOCK is released, and
                // it shields the loop from concurrent addCallback calls.
                closureList = new ArrayList<>(this.stopCallbackList);
            }
        }

        if (closureList != null) {
            for (final StopCallback stopCallback : closureList) {
                stopCallback.stop(reasons);
            }
        }
    }

    @Override
    public void addCallback(StopCallback stopCallback) {
        boolean callRightNow;

        synchronized (LOCK) {
            if (stopCallbackList == null) {
                stopCallbackList = new ArrayList<>(1);
            }
            stopCallbackList.add(stopCallback);

            callRightNow = isStopped();
        }

        // A callback fired here gets no reasons, unlike one fired from stop.
        if (callRightNow) {
            // Call closure straight away if we are already stopped.
            stopCallback.stop();
        }
    }

    /**
     * Throws on the first stopped source it finds: the own flag, then the whole parent chain, then
     * parentStopListener; it returns this so a report can be chained after it.
     */
    public ProgressListener assertNotStopped() throws ExecutionStoppedException {
        if (isStopped)
            throw new ExecutionStoppedException();
        if (parent != null)
            parent.assertNotStopped();
        if (parentStopListener != null) {
            if (parentStopListener.isStopped())
                throw new ExecutionStoppedException();
        }
        return this;
    }

    private void propagate(int progress) {
        // High-precision values are hundredths of normal ones: a high-precision child at 2550
        // sends 25 to a normal parent, and a normal child at 25 sends 2500 to a high-precision
        // parent; parent.report then maps that value through the parent's own span.
        if (this.isHighPrecision() && !parent.isHighPrecision()) {
            this.parent.report(progress / 100);
        } else if (!this.isHighPrecision() && parent.isHighPrecision()) {
            this.parent.report(progress * 100);
        } else {
            this.parent.report(progress);
        }
    }

    public boolean isHighPrecision() {
        return highPrecision;
    }

    public ProgressListener setStoppedReasons(String[] stoppedReasons) {
        this.stoppedReasons = stoppedReasons;
        return this;
    }

    public String getFirstStoppedReason() {
        // Null when no reasons were recorded, including a stop that was called with no arguments.
        return  stoppedReasons != null && stoppedReasons.length > 0 ? stoppedReasons[0] : null;
    }

    /**
     * This listener is only polled; nothing registers with it, so its stop does not fire this
     * listener's callbacks.
     */
    public ProgressListener setParentStopListener(StopListener stopListener) {
        this.parentStopListener = stopListener;
        return this;
    }
}
