/*
 * Lists blank-answer rows: each string item goes into the number field, and the answer field
 * always gets the same fixed marker.
 */
package com.fennorix.manfen.business.practice.adapter;

import android.content.Context;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.manfen.R;

import java.util.List;

public class BlankAnswerAdapter extends BaseListAdapter<String> {
    private Context context;
    public BlankAnswerAdapter(Context context, List<String> items, int resId) {
        super(context, items, resId);
        this.context=context;
    }

    @Override
    public void bindItem(int position, ViewHolder holder, String item) {
        holder.setText(R.id.tv_number,item);
        holder.setText(R.id.tv_answer,"空");
    }

    @Override
    public int getCount() {
        // Reports zero rows when the list is null, so the adapter does not fail on it.
        return items==null?0:items.size();
    }
}
