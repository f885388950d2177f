/*
 * Checks which FeatureNotSupportedException constructors leave isCanRetry true and which turn it
 * off.
 */
package com.company.product.services.core.exceptions;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FeatureNotSupportedExceptionTest {

    @Test
    void canRetryUnlessGivenFalse() {
        assertTrue(new FeatureNotSupportedException().isCanRetry());
        assertTrue(new FeatureNotSupportedException("m", new IllegalStateException()).isCanRetry());
        // Only the forms given a false flag report that retrying isn't possible.
        assertFalse(new FeatureNotSupportedException("m", false).isCanRetry());
        assertFalse(new FeatureNotSupportedException("m", null, true, true, false).isCanRetry());
    }
}
