/*
 * Stop listener that never reports a stop and drops every callback; share INSTANCE instead of
 * creating new ones.
 */
package com.company.product.services.core.progress;

public class DummyStopListener implements StopListener {

    public static DummyStopListener INSTANCE = new DummyStopListener();

    @Override
    public boolean isStopped() {
        return false;
    }

    @Override
    public void addCallback(StopCallback dummyStopCallback) {
        // do nothing
    }
}
