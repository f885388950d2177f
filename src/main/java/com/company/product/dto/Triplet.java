package com.company.product.dto;

/**
 * A Pair with a third value, read through getThree.
 */
public class Triplet<A, B, C> extends Pair<A, B> {

    private final C three;

    public Triplet(A one, B two, C three) {
        super(one, two);
        this.three = three;
    }

    public C getThree() {
        return three;
    }

}
