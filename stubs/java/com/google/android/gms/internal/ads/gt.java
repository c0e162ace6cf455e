/*
 * Stand-in for a Play services internal class that the decompiled app uses under this scrambled
 * name as a card's delegate: d is the card's background drawable, e the card, and l(...) records
 * the shadow padding to keep around the card's content.
 */
package com.google.android.gms.internal.ads;

import android.graphics.Rect;

public final class gt {
    public Object d;
    public Object e;
    public final Rect shadowPadding = new Rect();

    public gt(Object background, Object card) {
        d = background;
        e = card;
    }

    public void l(int left, int top, int right, int bottom) {
        shadowPadding.set(left, top, right, bottom);
    }
}
