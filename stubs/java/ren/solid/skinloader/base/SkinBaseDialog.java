/*
 * Stand-in for the skin loader library's SkinBaseDialog (not served by Maven Central).
 * The app applies no downloaded skins, so this is a plain Dialog.
 */
package ren.solid.skinloader.base;

import android.app.Dialog;
import android.content.Context;

public class SkinBaseDialog extends Dialog {
    public SkinBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
