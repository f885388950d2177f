/*
 * Pair subclass that passes both values straight to Pair's constructor.
 */
package com.company.product.dto;

public class ImmutablePair<A, B> extends Pair<A, B> {

    public ImmutablePair(A one, B two) {
        super(one, two);
    }

}
