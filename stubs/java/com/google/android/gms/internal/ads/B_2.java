/*
 * Stand-in for the consent SDK's request parameters under a Play services internal scrambled
 * name: B_2(int) is the builder, d its under-age-of-consent tag, B_2(builder) the built parameters.
 */
package com.google.android.gms.internal.ads;

public final class B_2 {
    public boolean d;

    public B_2(int unused) {
    }

    public B_2(B_2 builder) {
        d = builder.d;
    }
}
