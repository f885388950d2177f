/*
 * Base for stop listeners that discard callbacks and leave isStopped to subclasses.
 */
package com.company.product.services.core.progress;

public abstract class DefaultStopListener implements StopListener {

    @Override
    public void addCallback(StopCallback dummyStopCallback) {
        // do nothing
    }

}
