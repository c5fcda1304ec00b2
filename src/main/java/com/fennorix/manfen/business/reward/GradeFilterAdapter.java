/*
 * Renders GradeAndSub names as selectable items and keeps track of one selected index.
 * setGradeList supplies the data and setSelectedPosition marks a choice. A tap on a different item
 * moves the selection, reports it to the GradeSelectListener and redraws every row, so only the
 * new item keeps the selected style. Rows bind only after a list is set, because getItemCount
 * reports zero while the list is null.
 */
package com.fennorix.manfen.business.reward;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.GradeAndSub;

import java.util.List;

/**
 * 年级适配器
 */
public class GradeFilterAdapter extends RecyclerView.Adapter {

    /**
     * Index of the highlighted item; 0 highlights the first entry until it is changed by
     * setSelectedPosition or a tap.
     */
    private int selectedPosition = 0;
    private List<GradeAndSub> gradeList;
    private LayoutInflater inflater;
    private GradeSelectListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    public GradeFilterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return gradeList != null ? gradeList.size() : 0;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_knowleadge_popup, parent, false);
        return new BaseViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Every bind sets both the text colour and the background, so a recycled row does not keep the
     * selected look from another position.
     */
    public void bindHolder(BaseViewHolder holder, final int position) {
        holder.setText(R.id.tv_content, gradeList.get(position).getName());
        if (selectedPosition == position) {
            holder.setTextColor(R.id.tv_content, Color.WHITE);
            holder.setBackgroundRes(R.id.tv_content, R.drawable.bg_item_select_grade_select);
        } else {
            holder.setTextColor(R.id.tv_content, Color.parseColor("#666666"));
            holder.setBackgroundRes(R.id.tv_content, R.drawable.bg_item_select_grade_normal);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set or when the tapped item is already
                // selected. The index is updated before the callback, and the full redraw
                // afterwards removes the old highlight.
                if (listener != null && position != selectedPosition) {
                    selectedPosition = position;
                    listener.onItemSelected(GradeFilterAdapter.this, position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setGradeSelectListener(GradeSelectListener listener) {
        this.listener = listener;
    }

    public void setGradeList(List<GradeAndSub> grades) {
        // A null or empty list is ignored, which leaves the previous list and selection in place.
        if (grades == null || grades.size() == 0) {
            return;
        }

        this.gradeList = grades;
        notifyDataSetChanged();
    }

}
