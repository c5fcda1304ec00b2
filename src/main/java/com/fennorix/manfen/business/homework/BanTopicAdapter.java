/*
 * Shows each topic of a homework report as a numbered circle, green when the answer was right and
 * red otherwise, and passes taps on a circle to an OnTopicClickListener. setTopics stores the list
 * and refreshes the view. The RecyclerView callbacks pass straight to createItemView and
 * bindViewHolder.
 */
package com.fennorix.manfen.business.homework;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.BanReportBean;

import java.util.List;

/**
 * 作业题目列表 Adapter
 */
public class BanTopicAdapter extends RecyclerView.Adapter {
    Context context;
    private List<BanReportBean.DataBean.ReportBean.TopicsBean> topics;
    private OnTopicClickListener listener;
    /**
     * A topic is styled as correct only when its isTrue value equals "1". Null or any other value
     * gets the error style.
     */
    private String rightAnswerFlag = "1";

    BanTopicAdapter(Context context) {
        this.context = context;
    }

    public BaseViewHolder createItemView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ban_course_result,
                parent, false);
        BaseViewHolder holder = new BaseViewHolder(v);
        return holder;
    }

    public void bindViewHolder(final BaseViewHolder holder, final int position) {
        BanReportBean.DataBean.ReportBean.TopicsBean data = topics.get(position);
        TextView textView = (TextView) holder.findView(R.id.tv_num);
        String isTrue = data.getIsTrue();
        if(rightAnswerFlag.equals(isTrue)){//设置圆圈样式
            textView.setBackgroundResource(R.drawable.drawable_subject_right_bg);
            textView.setTextColor(Color.parseColor("#8fd06a"));
        }else{
            textView.setBackgroundResource(R.drawable.drawable_subject_error_bg);
            textView.setTextColor(Color.parseColor("#e64545"));
        }
        // Numbers are 1-based: the topic at adapter position 0 shows 1.
        textView.setText(String.valueOf(position + 1));//设置题目编号
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at click time, not from the captured
                // parameter, so it stays current after the list changes. It can be
                // RecyclerView.NO_POSITION (-1) while the holder is being removed.
                if (listener != null)
                    listener.onTopicClick(holder.getAdapterPosition());
            }
        });
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    public void setTopics(List<BanReportBean.DataBean.ReportBean.TopicsBean> topics) {
        // A null or empty list is ignored and the current circles stay; otherwise the caller's
        // list is kept as is.
        if (topics == null || topics.size() == 0)
            return;
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    interface OnTopicClickListener {
        void onTopicClick(int position);
    }

}
