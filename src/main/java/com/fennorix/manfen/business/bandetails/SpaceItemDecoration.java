/*
 * Adds a left gap of spacing pixels before every item except the first, so gaps appear only
 * between neighbouring items.
 */
package com.fennorix.manfen.business.bandetails;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With spacing 10 and three items, the left offsets are 0, 10 and 10. The other sides are
        // left unchanged.
        if (parent.getChildLayoutPosition(view) != 0) {
            outRect.left = spacing;
        }
    }
}
