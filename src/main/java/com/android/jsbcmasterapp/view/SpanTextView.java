/*
 * Turns an ordered list of text parts into one spannable string. Parts of the click type get a
 * clickable span covering just their characters. A tap reports the part's index in the whole list.
 * The method then sets the text and installs LinkMovementMethod, without which the spans would not
 * get taps.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * A TextView built from parts: plain text parts and clickable parts. A tap on a clickable part
 * reports its index in the list.
 */
public class SpanTextView extends AppCompatTextView {

    public interface SpanClickListener {
        /**
         * The index counts every part in the list, plain text included, not just clickable ones.
         */
        void OnClickListener(int position);
    }

    public static class BaseSpanModel {
        /**
         * Package-private, so code outside this package sets it through setContent. A null value
         * is appended as an empty string.
         */
        String content;

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class TextSpanModel extends BaseSpanModel {
    }

    public static class ClickSpanModel extends BaseSpanModel {
    }

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * models must not be null. Each call replaces the whole text and all its spans.
     */
    public void setText(List<BaseSpanModel> models, final SpanClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < models.size(); i++) {
            final int position = i;
            BaseSpanModel model = models.get(i);
            // The start is taken before the append, so the span covers exactly this part. For
            // example, with "Tap " then a click part "here", the span runs 4 to 8 and a tap
            // reports 1.
            int start = builder.length();
            builder.append(model.content == null ? "" : model.content);
            if (model instanceof ClickSpanModel) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (listener != null) listener.OnClickListener(position);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Clickable parts use a fixed blue with no underline, whatever the view's
                        // own link colour is.
                        ds.setColor(Color.parseColor("#3F8EF7"));
                        ds.setUnderlineText(false);
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
        // A transparent highlight removes the coloured box that would otherwise flash behind a
        // tapped span.
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
