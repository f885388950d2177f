/*
 * Abstract predicate that subclasses implement to accept or reject a class.
 */
package com.company.product.utils.clazz;

public abstract class ClassFilter {
    public abstract Boolean isValidClass(Class clazz);
}
