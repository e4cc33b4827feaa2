/*
 * Stand-in for the ren.solid library's ViewUtils (not served by Maven Central): unit conversion.
 */
package ren.solid.library.utils;

import android.content.Context;

public class ViewUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
