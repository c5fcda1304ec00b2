package com.fennorix.manfen.widget.lottie;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The project's name for the Lottie library's animation view (com.airbnb.android:lottie).
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
