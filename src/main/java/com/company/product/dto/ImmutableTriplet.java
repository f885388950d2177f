/*
 * Triplet subclass that passes all three values straight to Triplet's constructor.
 */
package com.company.product.dto;

public class ImmutableTriplet<A, B, C> extends Triplet<A, B, C> {

    public ImmutableTriplet(A one, B two, C three) {
        super(one, two, three);
    }

}
