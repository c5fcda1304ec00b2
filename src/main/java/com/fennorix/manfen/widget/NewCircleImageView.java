package com.fennorix.manfen.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView clipped to the circle that fits its bounds, for avatars.
 */
public class NewCircleImageView extends SelectableRoundedImageView {

    public NewCircleImageView(Context context) {
        super(context);
    }

    public NewCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = Math.min(w, h) / 2f;
        setCornerRadii(r, r, r, r);
    }
}
