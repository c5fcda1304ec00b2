/*
 * Binds HomeTitleItemBean entries into title cards with a title, subtitle, background and icon,
 * and reports card clicks by position. After each bind, two delayed checks measure the title and
 * the subtitle against the container width. When the text overflows, a pixel text size is written
 * into every bean and the whole list is rebound, so all cards share the reduced size. Beans are
 * mutated in place, so the caller's list keeps the computed sizes.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.HomeTitleItemBean;

import java.util.ArrayList;
import java.util.List;

public class HomeTitleAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;

    private List<HomeTitleItemBean> titles;

    public HomeTitleAdapter(Context context, List<HomeTitleItemBean> titles) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one; titles has no setter, so it never holds null
        // afterwards.
        if (titles == null) {
            titles = new ArrayList<>();
        }
        this.titles = titles;
    }
    
    class TitleHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView subtitleView;
        private View bgView;
        private ImageView iconView;
        private View containerView;

        public TitleHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_home_item_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_home_subtitle);
            bgView = itemView.findViewById(R.id.iv_home_title_item_bg);
            iconView = (ImageView) itemView.findViewById(R.id.iv_home_item_icon);
            containerView = itemView.findViewById(R.id.layout_dd_home_title_item);
        }
    }

    public void setListener(TitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (titles != null) {
            return titles.size();
        }else {
            return 0;
        }
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_dd_title_item,parent, false);
        TitleHolder holder = new TitleHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleHolder viewHolder = (TitleHolder) holder;
        bindHolder(viewHolder,position);
    }

    public void bindHolder(final TitleHolder holder, final int position) {
        HomeTitleItemBean bean = this.titles.get(position);
        holder.subtitleView.setText(bean.getSubtitle());
        holder.titleView.setText(bean.getName());

        holder.bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time, not the holder's current adapter
                    // position.
                    listener.onItemClick(position);
                }
            }
        });
        // Zero means no size has been computed yet, so the layout's own text size stays in effect.
        if (bean.getTitleTextSize() != 0) {
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,bean.getTitleTextSize());
        }
        if (bean.getSubtitleTextSize() != 0) {
            holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,bean.getSubtitleTextSize());
        }
        // Runs 100 ms after binding so the container has been laid out and has a width. If the
        // measured text is wider than the container, the new size is container width divided by
        // character count. For example, a 300 px container with a 10-character title measuring 360
        // px gives 30 px. That size goes to every bean, and the whole list is rebound, which
        // schedules these checks again.
        holder.titleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int length = holder.titleView.getText().toString().length();
                float width = holder.titleView.getPaint().measureText(holder.titleView.getText().toString());
                int containerWidth = holder.containerView.getWidth();
                if (containerWidth < width) {
                    int textSize = containerWidth/length;
                    for (int i = 0;i<titles.size();i++){
                        HomeTitleItemBean bean = titles.get(i);
                        bean.setTitleTextSize(textSize);
                    }
                    notifyDataSetChanged();
                }
            }
        },100);
        // Same overflow check for the subtitle, writing subtitleTextSize instead.
        holder.subtitleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int length = holder.subtitleView.getText().toString().length();
                float width = holder.subtitleView.getPaint().measureText(holder.subtitleView.getText().toString());
                int containerWidth = holder.containerView.getWidth();
                if (containerWidth < width) {
                    int textSize = containerWidth/length;
                    for (int i = 0;i<titles.size();i++){
                        HomeTitleItemBean bean = titles.get(i);
                        bean.setSubtitleTextSize(textSize);
                    }
                    notifyDataSetChanged();
                }
            }
        },100);
        // Background and icon come from the bean's resource ids on every bind.
        holder.bgView.setBackgroundResource(bean.getItemBgRes());
        holder.iconView.setImageResource(bean.getItemIconRes());
    }

    interface TitleClickListener{
        public void onItemClick(int position);
    }

    private TitleClickListener listener;
}
