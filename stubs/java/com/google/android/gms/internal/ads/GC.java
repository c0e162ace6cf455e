/*
 * Stand-in for a Play services internal class that the decompiled app uses under this scrambled
 * name in two roles: a holder of two values (d, e) and, through f(View), the binding of the app's
 * own header layout (d is the back icon, e the end icon), whose views it looks up for real.
 */
package com.google.android.gms.internal.ads;

import android.view.View;

import com.pelderio.v2ray.app.R;

public final class GC {
    public Object d;
    public Object e;

    public GC(char unused, int kind) {
    }

    private GC(View backIcon, View endIcon) {
        d = backIcon;
        e = endIcon;
    }

    public static GC f(View header) {
        View backIcon = header.findViewById(R.id.backIcon);
        View endIcon = header.findViewById(R.id.endIcon);
        if (backIcon == null || endIcon == null) {
            int id = backIcon == null ? R.id.backIcon : R.id.endIcon;
            throw new NullPointerException("Missing required view with ID: " + header.getResources().getResourceName(id));
        }
        return new GC(backIcon, endIcon);
    }
}
