/*
 * Binds one reward row per RewardDetailBean into caibei_detaillist_item for CaiBenDetailList. Each
 * row gets a formatted timestamp, a title whose margin depends on its first character, a signed
 * and coloured amount, a divider that is hidden on the last row, and an icon chosen by iconType.
 * The activity calls setIconType when its tab changes. Every row bound after that call uses the
 * new icon, because the adapter holds a single type for all rows.
 */
package com.fennorix.manfen.business.task;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.RewardDetailBean;
import com.fennorix.manfen.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 积分、珍珠、裁贝详情列表
 */
public class CaiBenDetailAdapter extends BaseListAdapter<RewardDetailBean> {
    /**
     * Only 3, 4 and 5 are mapped to icons here; any other value leaves the row's ImageView image
     * untouched.
     */
    private int iconType;

    public CaiBenDetailAdapter(Context context, List<RewardDetailBean> list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    public void setIconType(int iconType){
        this.iconType = iconType;
    }

    @Override
    public void bindItem(int i, ViewHolder viewHolder, RewardDetailBean bean) {
        ImageView iconImage = (ImageView) viewHolder.findView(R.id.iv_reward_icon);
        TextView titleView = (TextView) viewHolder.findView(R.id.tv_task_title);
        TextView dateView = (TextView) viewHolder.findView(R.id.tv_date);
        TextView rewardNumView = (TextView) viewHolder.findView(R.id.tv_reward_num);

        Date da = new Date();
        // updateTime holds milliseconds since the epoch as text; Long.parseLong throws on null or
        // non-numeric text, failing the whole bind.
        da.setTime(Long.parseLong(bean.getUpdateTime()));
        String dateStr = DateUtils.formatDate(da,"yyyy-MM-dd HH:mm");
        dateView.setText(dateStr);
        titleView.setText(bean.getIncentiveName());

        // Titles starting with the 【 bracket sit flush left, others get the 10px dimen margin; the
        // cast needs a LinearLayout parent, and both branches assign leftMargin so a recycled row
        // never keeps the previous row's value.
        if(bean.getIncentiveName().startsWith("【")){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.leftMargin = 0;
            titleView.setLayoutParams(layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.leftMargin = (int)context.getResources().getDimension(R.dimen.DIMEN_10PX);
            titleView.setLayoutParams(layoutParams);
        }

        //1 减少，否则增加
        if(bean.getFlowType().equals("1")){
            // The sign and the amount, as in RewardDetailAdapter: "-20" in blue, "+20" in orange.
            // flowType must not be null, or the check above throws.
            rewardNumView.setText("-"+bean.getRewardNum());
            rewardNumView.setTextColor(Color.parseColor("#35cafb"));
        }else{
            rewardNumView.setText("+"+bean.getRewardNum());
            rewardNumView.setTextColor(Color.parseColor("#fcb314"));
        }

        // Only the last row hides its divider; e.g. with 5 items, i == 4 hides view_line while
        // rows 0 to 3 show it.
        if (i == this.getCount() - 1) {
            viewHolder.setVisibility(R.id.view_line, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.view_line, View.VISIBLE);
        }

        switch (iconType){
            case 0:
                iconImage.setImageResource(R.drawable.ic_integral_bigger_icon);
                break;
            case 1:
                iconImage.setImageResource(R.drawable.ic_pearl_bigger_icon);
                break;
            case 3:
                iconImage.setImageResource(R.drawable.ic_caibei_nlb_small_icon);
                break;
            case 4:
                iconImage.setImageResource(R.drawable.ic_caibei_zzm_small_icon);
                break;
            case 5:
                iconImage.setImageResource(R.drawable.ic_caibei_fll_small_icon);
                break;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be created before any data arrives.
        return (this.items == null ? 0 : this.items.size());
    }
}
