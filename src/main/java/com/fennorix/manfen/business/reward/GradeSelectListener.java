/*
 * Callback through which an adapter reports the index of a newly chosen item.
 */
package com.fennorix.manfen.business.reward;

import android.support.v7.widget.RecyclerView;

public interface GradeSelectListener {

    void onItemSelected(RecyclerView.Adapter adapter, int position);

}
