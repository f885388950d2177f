/*
 * Stop-state query plus callback registration, which implementations ignore by default.
 */
package com.company.product.services.core.progress;

public interface StopListener {

    boolean isStopped();

    default void addCallback(StopCallback dummyStopCallback) {
        // do nothing
    }

}
