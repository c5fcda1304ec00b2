/*
 * Fills a RecyclerView with ranking rows, each showing an avatar, a name, a correct rate, an
 * answer time and a rank. setRankings stores the list and refreshes the view, and getItemCount
 * reads that list. onCreateViewHolder and onBindViewHolder pass straight to createItemView and
 * bindViewHolder, which inflate item_ban_rank and fill its views. Positions 0 to 2 show a medal
 * image in place of the rank number; later rows show position + 1 as text.
 */
package com.fennorix.manfen.business.homework;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.BanReportBean;
import com.fennorix.manfen.widget.NewCircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BanRankAdapter extends RecyclerView.Adapter {

    /**
     * Stays null until setRankings receives a non-empty list; getItemCount treats null as zero
     * rows, so bindViewHolder is never reached before then.
     */
    private List<BanReportBean.DataBean.RankingBean> rankings;

    /**
     * 将秒数转换为 X分X秒
     */
    private String formatTime(String time) {
        String s = "";
        try {
            // Minutes are taken modulo 60, so whole hours drop out. For example, 3725 seconds
            // gives 62 minutes, which becomes 2, and 5 seconds, shown as 2分5秒. A null or
            // non-numeric string throws inside the try, which is caught, and the cell gets an
            // empty string.
            long t = Long.parseLong(time);
            int minute = (int) (t / 60 % 60);
            int second = (int) (t % 60);
            s = (minute + "") + "分" + second + "秒";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public BaseViewHolder createItemView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ban_rank,
                parent, false);
        BaseViewHolder holder = new BaseViewHolder(v);
        return holder;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        BanReportBean.DataBean.RankingBean data = rankings.get(position);
        //头像
        NewCircleImageView heardView = (NewCircleImageView) holder.findView(R.id.iv_heard);
        // The WeChat image URL is used only when there is no resource id. A resource id, when
        // present, wins and is turned into an image URL through buildUrl with the imgId parameter.
        // With neither, the bundled default head icon is set directly.
        if(TextUtils.isEmpty(data.getPpResId())&&!TextUtils.isEmpty(data.getWxHeadImgUrl())) {
            ImageManager.getInstance().display(heardView, data.getWxHeadImgUrl());
        }else if(!TextUtils.isEmpty(data.getPpResId())) {
            Map<String, String> params = new HashMap<>(16);
            params.put("imgId", data.getPpResId());//拼接图片id
            String sb = ApiRequestHelper.buildUrl("528005", params);
            ImageManager.getInstance().display(heardView, sb);//加载图片
        }else{
            heardView.setImageResource(R.drawable.head_icon);//默认头像;
        }
        //名字
        TextView tv_name = (TextView) holder.findView(R.id.tv_name);
        tv_name.setText(data.getUserName());
        //正确率
        TextView tv_right = (TextView) holder.findView(R.id.tv_right);
        tv_right.setText(data.getCorrectRate() + "%");
        //耗时
        TextView tv_time = (TextView) holder.findView(R.id.tv_time);
        tv_time.setText(formatTime(data.getAnswerTime()));
        //排位
        TextView tv_position = (TextView) holder.findView(R.id.tv_position);
        ImageView iv_icon = (ImageView) holder.findView(R.id.iv_icon);
        // Every branch sets both visibilities because holders are recycled. A holder first used
        // for a medal row must hide the icon and show the number again when it is reused further
        // down. For example, position 3 shows the text 4.
        if (position == 0) {
            iv_icon.setVisibility(View.VISIBLE);//设置为可见
            tv_position.setVisibility(View.GONE);//设置为不可见状态
            iv_icon.setImageResource(R.drawable.ic_homework_rank_1);//冠军
        } else if (position == 1) {
            iv_icon.setVisibility(View.VISIBLE);//设置为可见
            tv_position.setVisibility(View.GONE);//设置为不可见状态
            iv_icon.setImageResource(R.drawable.ic_homework_rank_2);//亚军
        } else if (position == 2) {
            iv_icon.setVisibility(View.VISIBLE);//设置为可见
            tv_position.setVisibility(View.GONE);//设置为不可见状态
            iv_icon.setImageResource(R.drawable.ic_homework_rank_3);//季军
        } else {
            iv_icon.setVisibility(View.GONE);
            tv_position.setVisibility(View.VISIBLE);
            tv_position.setText(String.valueOf(position + 1));//设置数字
        }
    }


    public void setRankings(List<BanReportBean.DataBean.RankingBean> rankings) {
        // A null or empty list is ignored, so the rows already shown stay on screen. Otherwise the
        // caller's list object itself is kept, and the whole list is redrawn.
        if (rankings == null || rankings.size() == 0)
            return;
        this.rankings = rankings;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rankings != null ? rankings.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }
}
