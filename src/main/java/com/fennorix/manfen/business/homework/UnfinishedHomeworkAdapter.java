/*
 * Lists the pending class homework of one course. Each row shows the title, the date, the
 * completion count, a marker while the item is still within its time window, and a button that
 * reports the tapped item to a HomeworkClickListener. Items arrive through setItems.
 */
package com.fennorix.manfen.business.homework;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.android.util.DateUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.BanCourseDetailsBean;

import java.util.List;

public class UnfinishedHomeworkAdapter extends RecyclerView.Adapter {
    private List<BanCourseDetailsBean.DdclassBean> items;
    private HomeworkClickListener clickListener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_un_finish_item,parent,false);
        return new BaseViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder)holder, position);
    }

    public void bindViewHolder(final BaseViewHolder holder, int position) {
        final BanCourseDetailsBean.DdclassBean bean = items.get(position);
        TextView tvName = (TextView) holder.findView(R.id.tv_topTitle);
        tvName.setText(bean.getClassTitle());

        //作业时间
        String time =  "作业时间：" + DateUtils.formatDateForFileName(Long.valueOf(bean.getStartTime()),"MM月dd日") + "\t\t" + bean.getParticipants() +"人已完成";
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        tvTime.setText(time);

        ImageView ivEnd = (ImageView) holder.findView(R.id.iv_icon);
        String startTime = bean.getStartTime();
        String classDuration = bean.getClassDuration();

        // The end of the window is the start, plus the duration in minutes converted to
        // milliseconds, plus one day. For example, a start of 1,000,000 and a duration of 45 give
        // 1,000,000 + 2,700,000 + 86,400,000 = 90,100,000.
        Long eTime = Long.valueOf(startTime) + (Long.valueOf(classDuration) * 60 * 1000) + (24 * 60 * 60 * 1000);//next day

        // The marker stays visible while the session's service time is earlier than the window
        // end, and is hidden from then on.
        if (Long.valueOf(UserSession.getServiceTime()) < eTime){
            ivEnd.setVisibility(View.VISIBLE);
        }else{
            ivEnd.setVisibility(View.GONE);
        }


        TextView tvMore = (TextView) holder.findView(R.id.tv_gotoHomeWork);
        // Visibility, text, enabled state and background are reset on every bind because holders
        // are recycled.
        tvMore.setVisibility(View.VISIBLE);
        tvMore.setText("写作业");
        tvMore.setEnabled(true);
        tvMore.setBackgroundResource(R.drawable.drawable_homework_item_goto_bg);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != clickListener){
                    // The position is read when the click happens, while bean is the item captured
                    // at bind time.
                    clickListener.onHomeworkClick(holder.getAdapterPosition(),bean);
                }
            }
        });
    }

    public void setClickListener(HomeworkClickListener listener){
        this.clickListener = listener;
    }

    public void setItems(List<BanCourseDetailsBean.DdclassBean> items){
        // A null or empty list is ignored, so the previous items stay on screen.
        if (items != null && items.size() != 0) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0 ;
    }


}
