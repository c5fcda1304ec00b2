/*
 * Binds ranking entries to rows that show an avatar, a name, a reward amount, a position marker
 * and an optional grade name. setRankList replaces the list after a refresh and appendRankList
 * extends it after load-more; each is followed by a full redraw. A row's rank is its list index
 * plus one, so appended pages continue the numbering.
 */
package com.fennorix.manfen.business.reward;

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
import com.fennorix.manfen.bean.RewardRankDataListBean;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.widget.NewCircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 能量贝和积分 排行榜适配器
 */

public class RewardRankAdapter extends RecyclerView.Adapter {

    /**
     * Null until setRankList runs; getItemCount reports 0 until then.
     */
    private List<RewardRankDataListBean> rankList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return rankList != null ? rankList.size() : 0;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false);
        return new BaseViewHolder(view);
    }

    public void bindHolder(BaseViewHolder holder, final int position) {
        final RewardRankDataListBean rankDataListBean = rankList.get(position);
        NewCircleImageView iv_heard = (NewCircleImageView) holder.findView(R.id.iv_heard);
        // Avatar source order: the wxHeadImgUrl value is used only when there is no ppResId, then
        // an image URL built from ppResId, and otherwise the bundled default icon.
        if (TextUtils.isEmpty(rankDataListBean.getPpResId()) && !TextUtils.isEmpty(rankDataListBean.getWxHeadImgUrl())) {
            ImageManager.getInstance().display(iv_heard, rankDataListBean.getWxHeadImgUrl());
        } else if (!TextUtils.isEmpty(rankDataListBean.getPpResId())) {
            // The ppResId is passed as the imgId parameter to buildUrl; 16 is only the map's
            // initial capacity.
            Map<String, String> Map = new HashMap<>(16);
            Map.put("imgId", rankDataListBean.getPpResId());
            String url = ApiRequestHelper.buildUrl("528005", Map);
            ImageManager.getInstance().display(iv_heard, url);
        } else {
            iv_heard.setImageResource(R.drawable.head_icon);
        }

        TextView tv_name = (TextView) holder.findView(R.id.tv_name);
        String nickName = rankDataListBean.getNickName();
        // Falls back from nickname to name, and then to an empty string, so a recycled row never
        // keeps an earlier name.
        if (TextUtils.isEmpty(nickName)) {
            nickName = rankDataListBean.getName();
        }
        tv_name.setText(TextUtils.isEmpty(nickName) ? "" : nickName);

        TextView tv_time = (TextView) holder.findView(R.id.tv_time);
        tv_time.setText(rankDataListBean.getRewardNum());
        TextView tvPosition = (TextView) holder.findView(R.id.tv_position);//排名

        ImageView ivPosition = (ImageView) holder.findView(R.id.iv_icon);
        // The first three rows show medal images instead of text, and later rows show index + 1,
        // so position 3 shows "4". The visibility of both views is set every time because rows are
        // recycled.
        if (position == 0) {
            //第一名
            ivPosition.setVisibility(View.VISIBLE);
            tvPosition.setVisibility(View.GONE);
            ivPosition.setImageResource(R.drawable.ic_homework_rank_1);
        } else if (position == 1) {
            //第二名
            ivPosition.setVisibility(View.VISIBLE);
            tvPosition.setVisibility(View.GONE);
            ivPosition.setImageResource(R.drawable.ic_homework_rank_2);
        } else if (position == 2) {
            //第三名
            ivPosition.setVisibility(View.VISIBLE);
            tvPosition.setVisibility(View.GONE);
            ivPosition.setImageResource(R.drawable.ic_homework_rank_3);
        } else {
            ivPosition.setVisibility(View.GONE);
            tvPosition.setVisibility(View.VISIBLE);
            tvPosition.setText(String.valueOf((position + 1)));
        }

        TextView tvGrade = (TextView) holder.findView(R.id.tv_grade);
        // The grade name comes from CommonUtils.findNameByCodeAlt; an empty gradeId hides the
        // field.
        if (!TextUtils.isEmpty(rankDataListBean.getGradeId())) {
            tvGrade.setText(CommonUtils.findNameByCodeAlt(rankDataListBean.getGradeId()));
            tvGrade.setVisibility(View.VISIBLE);
        } else {
            tvGrade.setVisibility(View.GONE);
        }
    }

    public void setRankList(List<RewardRankDataListBean> list) {
        // A null list becomes an empty list, so the adapter holds a list after any call here.
        this.rankList = (list == null ? new ArrayList<RewardRankDataListBean>() : list);
        notifyDataSetChanged();
    }

    public void appendRankList(List<RewardRankDataListBean> list) {
        // Null or empty pages are ignored. Appending relies on setRankList having run first.
        if (list == null || list.size() == 0) {
            return;
        }
        this.rankList.addAll(list);
        notifyDataSetChanged();
    }
}
