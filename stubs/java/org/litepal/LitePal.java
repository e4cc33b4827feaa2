/*
 * Stand-in for LitePal (ORM, not served by Maven Central). The app only initialises it and
 * keeps no LitePal models, so initialize does nothing.
 */
package org.litepal;

import android.content.Context;

public class LitePal {
    public static void initialize(Context context) {
    }
}
