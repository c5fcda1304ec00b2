/*
 * Binds each related-video entity to a row: its theme, its grade and subject names, a thumbnail
 * loaded through Universal Image Loader, and a "开始学习" button. The button's click goes to one
 * OnItemClickListener set by the owner, which receives the row position, holder and item. The
 * activity keeps one adapter per video list and hands it new items through setItems.
 */
package com.fennorix.manfen.business.shortplate.addwrong;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.DataUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.ErrorTopicDetailBean;
import com.fennorix.manfen.utils.CourseTypeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListAdapter extends BaseListAdapter<ErrorTopicDetailBean.DataEntity.SameVideosEntity> {

    /**
     * Shared by every row: course_default is shown while loading, for an empty URI and on failure.
     * Images are cached in memory and on disk after a 100 ms delay, downsampled by powers of two,
     * decoded as RGB_565 (2 bytes per pixel instead of 4) and drawn with 6px rounded corners.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Only one listener is held; a later setOnItemClickListener replaces it.
     */
    private OnItemClickListener itemClickListener;
    public VideoListAdapter(Context context, List<ErrorTopicDetailBean.DataEntity.SameVideosEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default)
                .showImageForEmptyUri(R.drawable.course_default)
                .showImageOnFail(R.drawable.course_default).resetViewBeforeLoading(false)
                .delayBeforeLoading(100).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(6))
                .build();
    }

    @Override
    public void bindItem(final int position, final ViewHolder holder, final ErrorTopicDetailBean.DataEntity.SameVideosEntity item) {
        // Every branch writes each field, so a reused row view never keeps an earlier item's text.
        if (!DataUtils.isAnyBlank(item.getTheme())) {
            holder.setText(R.id.tv_theme, item.getTheme());
        } else {
            holder.setText(R.id.tv_theme, "");
        }
        // Grade and subject names show only when both ids are present; otherwise the time icon is
        // shown and both texts are cleared.
        if (!DataUtils.isAnyBlank(item.getGradeId()) && !DataUtils.isAnyBlank(item.getSubjectId())) {
            holder.findView(R.id.iv_time).setVisibility(View.GONE);
            holder.setText(R.id.tv_time, CourseTypeUtils.gradeNameById(item.getGradeId()));
            holder.setText(R.id.time, CourseTypeUtils.subjectNameById(item.getSubjectId()));
        } else {
            holder.findView(R.id.iv_time).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_time, "");
            holder.setText(R.id.time, "");
        }
        // The thumbnail URL uses the video's resource id as imgId.
        if (!DataUtils.isAnyBlank(item.getVideoResId())) {
            Map<String,String> params=new HashMap<>();
            params.put("imgId",item.getVideoResId());
            ImageLoader.getInstance().displayImage(ApiRequestHelper.buildUrl("528005",params), (ImageView) holder.findView(R.id.iv_image), imageOptions);
        } else {
            // A null URI makes the loader show the empty-URI placeholder and replaces any image
            // left in a reused row.
            ImageLoader.getInstance().displayImage(null, (ImageView) holder.findView(R.id.iv_image), imageOptions);
        }
        holder.findView(R.id.tv_signup_number).setVisibility(View.GONE);
        holder.setText(R.id.bt_signup,"开始学习");
        // A new click listener is bound on each bind, capturing this row's position and item. A
        // click while no listener is set is ignored.
        holder.findView(R.id.bt_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick( position, holder, item);
                }
            }
        });
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener=listener;
    }
    public interface OnItemClickListener{
        void onItemClick(int position,ViewHolder holder,ErrorTopicDetailBean.DataEntity.SameVideosEntity item);
    }
}
