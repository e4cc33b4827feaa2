/*
 * EditText that switches to the app's custom regular or bold font, chosen by the style of its
 * current typeface, and adds vertical padding to suit that font. It reads the static font and
 * padding values held by CTextView, so those must be set before the view is built.
 */
package com.android.jsbcmasterapp.view.baseview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CEditText extends EditText {


    public CEditText(Context context) {
        super(context);
        init(context);
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // A view with no typeface counts as NORMAL; italic and bold-italic keep the platform font.
        int typefaceStyle = getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle();
        switch (typefaceStyle) {
            case Typeface.NORMAL:
                setCusTypeface(CTextView.typeface);
                break;
            case Typeface.BOLD:
                setCusTypeface(CTextView.boldTypeface);
                break;
            case Typeface.BOLD_ITALIC:
                break;
            case Typeface.ITALIC:
                break;
        }
    }

    private void setCusTypeface(Typeface cusTypeface) {
        if (cusTypeface != null) {
            setTypeface(cusTypeface);
            // Adds CTextView.textPadding on top of the existing top and bottom padding; when there
            // is no custom font, the padding is left as it is.
            setPadding(getPaddingLeft(), CTextView.textPadding + getPaddingTop(), getPaddingRight(), CTextView.textPadding + getPaddingBottom());
        }
    }
}
