/*
 * Stand-in for devlib's TextFontUtils (not served by Maven Central): gives a title TextView its
 * heavier title font (here: fake-bold text on the current typeface).
 */
package demo.android.com.devlib.utils;

import android.content.Context;
import android.widget.TextView;

public class TextFontUtils {
    public static void setFonts(Context context, TextView textView) {
        if (textView != null) textView.getPaint().setFakeBoldText(true);
    }
}
