/*
 * Binds each lecture course entry to its row view: a cover image, signup count, title, duration
 * with lesson count, and an optional tag. The cover is loaded by the image engine fetched once in
 * the constructor, from a URL built out of the item's cover resource id. Rows without that id show
 * a bundled default picture instead.
 */
package com.fennorix.manfen.business.lecture;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.imagelib.ImageEngine;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.CourseItemBean;
import com.fennorix.manfen.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 讲座adapter,用于向日葵讲座界面列表
 */

public class CourseListAdapter extends BaseListAdapter<CourseItemBean.CourseListBean> {
    private ImageEngine imageLoader;


    public CourseListAdapter(Context context, List<CourseItemBean.CourseListBean> lecturePlayList, int resId) {
        super(context, lecturePlayList, resId);
        this.context = context;
        imageLoader = ImageManager.getInstance();
    }

    @Override
    public int getCount() {
        // Items may be null, because the list activity hands in its list before any page has
        // loaded; a null list then shows as an empty list rather than failing.
        return items == null ? 0 : items.size();
    }


    @Override
    public void bindItem(int position, ViewHolder holder, final CourseItemBean.CourseListBean item) {

        // The price view is never shown for these rows, whatever the item holds.
        holder.setVisibility(R.id.tv_jp_item_price, View.GONE);

        // The cover id goes into the request parameters as imgId, and ApiRequestHelper combines it
        // with a fixed code to build the image URL.
        if (!TextUtils.isEmpty(item.getvCourseCoverResId())) {
            Map<String, String> options = new HashMap<>();
            options.put("imgId", item.getvCourseCoverResId());
            String url = ApiRequestHelper.buildUrl("528005", options);
            imageLoader.display(((ImageView)holder.findView(R.id.iv_jz_item_pic)), url);
        }else {
            ((ImageView)holder.findView(R.id.iv_jz_item_pic)).setImageResource(R.drawable.ic_course_v_default_bg);
        }

        holder.setText(R.id.tv_jp_item_buy_num, item.getSignupNumber()+"人已报名");
        holder.setText(R.id.tv_typeTitle, item.getCourseTitle());
        // The text reads as the formatted duration, a slash, then the lesson count with its unit
        // suffix. An empty duration sets the field to an empty string rather than leaving earlier
        // text in it.
        if (!TextUtils.isEmpty(item.getDuration())){
            holder.setText(R.id.tv_total_time, CommonUtils.formatDuration(item.getDuration())+ "/"+ item.getNumber()+"节课");
        }else {
            holder.setText(R.id.tv_total_time, "");
        }

        holder.setVisibility(R.id.not_play, View.GONE);

        // The tag view is shown only when a subtitle is present, and is hidden otherwise.
        if (!TextUtils.isEmpty(item.getSubContentTitle())){
            holder.setVisibility(R.id.tv_jz_item_tag, View.VISIBLE);
            holder.setText(R.id.tv_jz_item_tag,item.getSubContentTitle());
        }else {
            holder.setVisibility(R.id.tv_jz_item_tag, View.GONE);
        }

    }
}
