/*
 * Binds related-course rows and picks one of three states for each. It compares the server time
 * from UserSession with the course's start time and its start time plus duration. Before the
 * start, the row shows the date with a not-started suffix. During the course, it shows the
 * learning layout. After the end, it shows the date and the play icon. The to_learning button and
 * the play icon both report the item through the one listener set by setItemClickListener.
 */
package com.fennorix.manfen.business.pastcourse;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.android.util.DataUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.DirectDetailBean;
import com.fennorix.manfen.business.shortplate.ItemSelectListener;
import com.fennorix.manfen.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class RelatedCourseAdapter extends BaseListAdapter<DirectDetailBean.DataEntity.RelationTbCourseEntity.ListEntity> {
    /**
     * Read at click time, so it may be set before or after rows are bound. While it is null,
     * clicks do nothing.
     */
    private ItemSelectListener itemClickListener;

    public RelatedCourseAdapter(Context context, List<DirectDetailBean.DataEntity.RelationTbCourseEntity.ListEntity> list, int layoutId) {
        super(context, list, layoutId);

    }

    @Override
    public void bindItem(int position, ViewHolder holder, final DirectDetailBean.DataEntity.RelationTbCourseEntity.ListEntity item) {
        Button toLearning = (Button) holder.findView(R.id.to_learning);


        if (!DataUtils.isAnyBlank(item.getCourseTitle())) {
            holder.setText(R.id.tv_title, item.getCourseTitle());
        } else {
            holder.setText(R.id.tv_title, "");
        }
        // The start time, the service time and the duration must all be numeric strings;
        // Long.parseLong throws NumberFormatException otherwise.
        if (!DataUtils.isAnyBlank(item.getClassStartTime() + "")) {
            long startTime = Long.parseLong(item.getClassStartTime());
            Date startTimeDate = new Date(startTime);
            long orderServiceTime = Long.parseLong(UserSession.getServiceTime());
            // 时长以分钟计
            long endTime = Long.parseLong(item.getDuration()) * 60L * 1000L + startTime;
            // Both boundaries count as in progress: a server time equal to the start or to the end
            // takes the middle branch.
            if (orderServiceTime < startTime) {
                holder.setText(R.id.tv_start_time, DateUtils.formatDateWithPattern(startTimeDate, "MM-dd HH:mm") + " 未开始");
                holder.setVisibility(R.id.layout_to_learning, View.GONE);
                holder.setVisibility(R.id.layout_play, View.VISIBLE);
                holder.setVisibility(R.id.tv_start_time, View.VISIBLE);
                holder.setVisibility(R.id.img_play, View.GONE);
            } else if (orderServiceTime >= startTime && orderServiceTime <= endTime) {
                holder.setVisibility(R.id.layout_to_learning, View.VISIBLE);
                holder.setVisibility(R.id.tv_start_time, View.GONE);
                holder.setVisibility(R.id.img_play, View.GONE);
            } else {
                // Past courses show the date without a suffix and expose the play icon.
                holder.setText(R.id.tv_start_time, DateUtils.formatDateWithPattern(startTimeDate, "MM-dd HH:mm"));
                holder.setVisibility(R.id.layout_to_learning, View.GONE);
                holder.setVisibility(R.id.layout_play, View.VISIBLE);
                holder.setVisibility(R.id.tv_start_time, View.VISIBLE);
                holder.setVisibility(R.id.img_play, View.VISIBLE);
            }
        }
        // A fresh listener is set on each bind, capturing this row's item. Learning and replay
        // both report through the same listener.
        holder.findView(R.id.to_learning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onSelected(item);
                }
            }
        });

        holder.findView(R.id.img_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onSelected(item);
                }
            }
        });
    }

    public void setItemClickListener(ItemSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
