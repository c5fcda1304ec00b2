package com.fennorix.manfen.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * Builds styled text part by part: the setters style the part added last (by from/getBuilder or
 * append), and create returns the whole text.
 * SpanBuilder.from("第3周", ctx).setForegroundColor(grey).append("(05/01-05/07)", ctx).create()
 * shows "第3周" in grey and the dates unstyled.
 */
public class SpanBuilder {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private CharSequence part;
    private Integer foregroundColor;
    private float proportion = 1.0f;

    private SpanBuilder(CharSequence text) {
        part = text;
    }

    public static SpanBuilder getBuilder(String text, Context context) {
        return new SpanBuilder(text);
    }

    public static SpanBuilder from(String text, Context context) {
        return getBuilder(text, context);
    }

    public SpanBuilder append(String text, Context context) {
        addPart();
        part = text;
        return this;
    }

    public SpanBuilder setForegroundColor(int color) {
        foregroundColor = color;
        return this;
    }

    /**
     * Text size relative to the view's text size.
     */
    public SpanBuilder setProportion(float proportion) {
        this.proportion = proportion;
        return this;
    }

    public SpannableStringBuilder create() {
        addPart();
        return builder;
    }

    private void addPart() {
        if (part == null) {
            return;
        }
        int start = builder.length();
        builder.append(part);
        int end = builder.length();
        if (foregroundColor != null) {
            builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (proportion != 1.0f) {
            builder.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        part = null;
        foregroundColor = null;
        proportion = 1.0f;
    }
}
