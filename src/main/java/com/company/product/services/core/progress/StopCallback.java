/*
 * Receives a stop notice with optional reasons; ProgressListener both implements and collects
 * these.
 */
package com.company.product.services.core.progress;

public interface StopCallback {

    void stop(String... reasons);

}
