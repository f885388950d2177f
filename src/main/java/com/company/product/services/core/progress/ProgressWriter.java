/*
 * Sink that a root ProgressListener calls with each newly computed progress value.
 */
package com.company.product.services.core.progress;

public interface ProgressWriter {

    void persist(int progress);

}
