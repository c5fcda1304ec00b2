/*
 * RecyclerView adapter that shows DDHomeCtBean items as rows, each with a class title, a start
 * date, a coloured subject badge, and either a not-played label or a play indicator.
 * onCreateViewHolder inflates a row and the holder caches its child views. onBindViewHolder then
 * fills those views from the bean at that position. setItems replaces the list as a whole, and a
 * tap on a row passes that row's bean to an optional OnItemClickListener.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.DDHomeCtBean;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.DateUtils;
import com.fennorix.manfen.widget.MusicPlayIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DirectAdapter
        extends RecyclerView.Adapter<DirectAdapter.DirectViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before setItems runs; setItems may later set it to
     * null, which getItemCount also counts as 0.
     */
    private List<DDHomeCtBean> items;
    private LayoutInflater inflater;
    /**
     * Kept so subject colours can be read from resources while binding.
     */
    private Context context;
    public DirectAdapter(Context context){
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        this.context = context;
    }

    @Override
    public DirectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_direct_today, parent, false);
        return new DirectViewHolder(view);
    }

    class DirectViewHolder extends RecyclerView.ViewHolder{
        private TextView courseTitleText, subjectText, notPlayText, dateText;
        private MusicPlayIndicator playIndicator;
        DirectViewHolder(View itemView) {
            super(itemView);
            courseTitleText = (TextView) itemView.findViewById(R.id.tv_courseTitle);
            subjectText = (TextView) itemView.findViewById(R.id.tv_ct_subject);
            notPlayText = (TextView) itemView.findViewById(R.id.not_play);
            dateText = (TextView) itemView.findViewById(R.id.tv_start_date);
            playIndicator = (MusicPlayIndicator) itemView.findViewById(R.id.start_play);
        }
    }

    /**
     * Optional; while it is unset, a tap on a row does nothing.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener l){
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(final DirectViewHolder holder, int position) {
        DDHomeCtBean bean = items.get(position);
        String subject;
        holder.subjectText.setText(bean.getClassTitle());
        holder.courseTitleText.setText(bean.getClassTitle());
        Date date = new Date();
        // The start time is text holding epoch milliseconds. If it is empty or null, the date view
        // is hidden but keeps its space (INVISIBLE). Text that is not a number makes
        // Long.parseLong throw NumberFormatException.
        if(!TextUtils.isEmpty(bean.getStartTime())){
            date.setTime(Long.parseLong(bean.getStartTime()));
            String dateString = DateUtils.formatDateWithPattern(date, "MM月dd日 HH:mm");
            holder.dateText.setText(dateString);
            holder.dateText.setVisibility(View.VISIBLE);
        }else{
            holder.dateText.setVisibility(View.INVISIBLE);
        }

        // The subject code is mapped to its display label, and the switch below uses that label to
        // choose the badge's text colour and background.
        subject = CommonUtils.findLabelByCode(bean.getSubject());
        holder.subjectText.setText(subject);
        // Each case sets both the text colour and the background drawable for one of five subject
        // labels.
        switch (subject){
            case "英语":
                holder.subjectText.setTextColor(context.getResources().getColor(R.color.color_english));
                holder.subjectText.setBackgroundResource(R.drawable.ic_dd_subject_english);
                break;
            case "数学":
                holder.subjectText.setTextColor(context.getResources().getColor(R.color.color_math));
                holder.subjectText.setBackgroundResource(R.drawable.ic_dd_subject_math);
                break;
            case "语文":
                holder.subjectText.setTextColor(context.getResources().getColor(R.color.color_chinese));
                holder.subjectText.setBackgroundResource(R.drawable.ic_dd_subject_china);
                break;
            case "物理":
                holder.subjectText.setTextColor(context.getResources().getColor(R.color.color_physics));
                holder.subjectText.setBackgroundResource(R.drawable.ic_dd_subject_physics);
                break;
            case "化学":
                holder.subjectText.setTextColor(context.getResources().getColor(R.color.color_chemistry));
                holder.subjectText.setBackgroundResource(R.drawable.ic_dd_subject_chemistry);
                break;
        }
        // Only the one start-status code shows the play indicator. Any other status, and an empty
        // or null status, shows the not-played label instead, so exactly one of the two views is
        // visible in each row.
        if(!TextUtils.isEmpty(bean.getStartStatus())){
            if("700102".equals(bean.getStartStatus())){
                holder.notPlayText.setVisibility(View.GONE);
                holder.playIndicator.setVisibility(View.VISIBLE);
            }else{
                holder.notPlayText.setVisibility(View.VISIBLE);
                holder.playIndicator.setVisibility(View.GONE);
            }
        }else{
            holder.notPlayText.setVisibility(View.VISIBLE);
            holder.playIndicator.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {int pos = holder.getAdapterPosition();
                if(listener != null && pos != RecyclerView.NO_POSITION){
                listener.onItemClick(items.get(pos));
            }
            }
        });
    }

    /**
     * Stores the caller's list reference as given and redraws every row, so later changes to that
     * list are read directly by the adapter.
     */
    public void setItems(List<DDHomeCtBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Receives the bean under the tapped row.
     */
    public interface OnItemClickListener{
        void onItemClick(DDHomeCtBean bean);
    }

}
