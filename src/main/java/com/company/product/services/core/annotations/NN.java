/*
 * Marker annotation for parameters and methods, also kept out of runtime reflection because it has
 * no @Retention.
 */
package com.company.product.services.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface NN {
}
