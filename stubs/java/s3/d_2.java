/*
 * Stand-in for the consent SDK's per-app entry point under its scrambled name: b(context) gives the
 * holder whose field r provides the consent information.
 */
package s3;

import android.content.Context;

public final class d_2 {
    private static d_2 instance;
    public final B_2 r = new B_2();

    private d_2() {
    }

    public static synchronized d_2 b(Context context) {
        if (instance == null) instance = new d_2();
        return instance;
    }
}
