/*
 * TextView that applies the app's custom regular or bold font and offsets its text vertically for
 * that font, using static settings shared by all instances and by CEditText. initTypeFace loads
 * each font from assets once. setNormalTextViewHeight records measured heights and text sizes,
 * derives the padding values and passes the regular font to XTabLayout. Both must be called before
 * views are created because init applies the settings in the constructor, and initTypeFace must
 * come first for XTabLayout to get the font.
 */
package com.android.jsbcmasterapp.view.baseview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.androidkun.xtablayout.XTabLayout;

public class CTextView extends TextView {
    public static final boolean isTest = false;
    /**
     * Null until initTypeFace finds a configured font; views built while they are null keep the
     * platform font.
     */
    public static Typeface typeface, boldTypeface;
    public static float textSizeScale;
    public static int normalTextViewHeight, cusTextViewHeight, cusTextViewHeight_15, textPadding;
    public static float cusTextSize_14;
    public static int diffHeight;
    public static float diffSize;

    public CTextView(Context context) {
        super(context);
        init(context);
    }

    public CTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public static void initTypeFace(Context context) {
        // 设置App主体字体
        if (!TextUtils.isEmpty(AppSettingConfig.appFont)) {
            if (typeface == null && !TextUtils.isEmpty(AppSettingConfig.fontNameNormal)) {
                typeface = Typeface.createFromAsset(context.getAssets(), AppSettingConfig.fontNameNormal
                        + AppSettingConfig.fontNormalType);
            }

            if (boldTypeface == null && !TextUtils.isEmpty(AppSettingConfig.fontNameBold)) {
                boldTypeface = Typeface.createFromAsset(context.getAssets(), AppSettingConfig.fontNameBold
                        + AppSettingConfig.fontBoldType);
            }
        }
    }

    public static void setNormalTextViewHeight(int height, int height2,
                                               int height14,
                                               float textSize14,
                                               float textSize15
    ) {
        normalTextViewHeight = height;
        cusTextViewHeight = height2;
        cusTextViewHeight_15 = height14;
        cusTextSize_14 = textSize14;

        // The ratio diffHeight / diffSize is the height change per unit of text size between the
        // two reference measurements, which setCusTypeface scales by.
        diffHeight = cusTextViewHeight_15 - cusTextViewHeight;
        diffSize = textSize15 - textSize14;

        // Integer half of the gap: heights 61 and 50 give 5, dropping the odd pixel.
        textPadding = (normalTextViewHeight - cusTextViewHeight) / 2;
        if (typeface != null) {
            XTabLayout.setCustomFont(typeface, textPadding);
        }
    }


    private void init(Context context) {
        // A null typeface counts as NORMAL; italic styles fall through the switch and keep their
        // font.
        int typefaceStyle = getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle();

        switch (typefaceStyle) {
            case Typeface.NORMAL:
                setCusTypeface(typeface);
                break;
            case Typeface.BOLD:
                setCusTypeface(boldTypeface);
                break;
            case Typeface.BOLD_ITALIC:
                break;
            case Typeface.ITALIC:
                break;
        }

    }

    private void setCusTypeface(Typeface cusTypeface) {
        if (cusTypeface != null) {
            // Vertical offset scaled by how far the text size is from the 14 reference size
            int yOffest = (int) ((getTextSize() - cusTextSize_14) / diffSize * diffHeight) / 4;
            setLineSpacing(0, 0.9f);

            setTypeface(cusTypeface);

            // Applied only when no compound drawable padding is set, and it adds to the existing
            // padding rather than replacing it.
            if (getCompoundDrawablePadding() == 0) {
                setPadding(getPaddingLeft(), textPadding + getPaddingTop() - yOffest, getPaddingRight(), textPadding + getPaddingBottom() - yOffest);
            }
        }
    }
}
