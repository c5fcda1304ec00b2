package com.fennorix.manfen.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow layout under the name the tag classes use; it is com.fennorix.manfen.widget.FlowLayout.
 */
public class FlowLayout extends com.fennorix.manfen.widget.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
