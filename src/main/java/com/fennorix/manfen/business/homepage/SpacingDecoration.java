/*
 * Item decoration that adds a fixed gap to the left of every item except the one at layout
 * position 0, so gaps appear only between neighbouring items.
 */
package com.fennorix.manfen.business.homepage;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildLayoutPosition(view);

        // For example, with spacing 16 and three items, positions 1 and 2 get a 16-pixel left
        // offset and position 0 gets none.
        if(pos != 0)
            outRect.left = spacing;
    }
}
