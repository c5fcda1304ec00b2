/*
 * Binds course-type entries into list rows and highlights one selected row. setSelectedPosition
 * stores the index and redraws the whole list. bindItem then colours the selected row's title with
 * text_fbb513 and shows its bottom divider. Other rows get black text and an INVISIBLE divider,
 * which still keeps its space in the layout.
 */
package com.fennorix.manfen.business.pastcourse;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.android.util.DataUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.DirectBean;

import java.util.ArrayList;

public class TypeListAdapter extends BaseListAdapter<DirectBean.DataEntity.TypeListEntity> {

    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called; an index
     * outside the list highlights no row.
     */
    private int selectedPosition;

    public TypeListAdapter(Context context, ArrayList<DirectBean.DataEntity.TypeListEntity> dataValue, int resLayoutId) {
        super(context, dataValue, resLayoutId);
    }
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(int position, ViewHolder holder, DirectBean.DataEntity.TypeListEntity item) {
        TextView coursename = (TextView) holder.findView(R.id.coursename);
        if (!DataUtils.isAnyBlank(item.getTypeTitle())) {
            coursename.setText(item.getTypeTitle());
        } else {
            coursename.setText("");
        }
        if (selectedPosition == position) {
            coursename.setTextColor(context.getResources().getColor(R.color.text_fbb513));
            holder.setVisibility(R.id.bottom_divice, View.VISIBLE);
        } else {
            coursename.setTextColor(context.getResources().getColor(R.color.black));
            holder.setVisibility(R.id.bottom_divice, View.INVISIBLE);
        }
    }
}
