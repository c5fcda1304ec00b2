/*
 * Binds each course list entry to a row. A row shows the title, a cover image loaded by Universal
 * Image Loader from a URL built with the entry's resource id, grade and subject names, the start
 * date and time, and a click handler. The mode string given to the constructor decides how the
 * time text is shown and which of two listeners a row click goes to. The grade text also depends
 * on the hosting activity's current type code. The context must therefore be a
 * DirectSeedingOldActivity, or binding throws ClassCastException.
 */
package com.fennorix.manfen.business.pastcourse;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.DataUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.DirectBean;
import com.fennorix.manfen.business.shortplate.ItemSelectListener;
import com.fennorix.manfen.utils.CourseTypeUtils;
import com.fennorix.manfen.utils.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播课程列表数据源类
 */
public class DirectSeedingAdapter extends BaseListAdapter<DirectBean.DataEntity.ListEntity> {
    /**
     * Built once and shared by every row. The default course drawable covers loading, empty URI
     * and failure. Images are cached in memory and on disk, downsampled by powers of two, and
     * decoded as RGB_565, which uses two bytes per pixel.
     */
    private final DisplayImageOptions imageOptions;
    /**
     * Compared with "0" and "1". DirectSeedingOldActivity passes "1".
     */
    private String mode;
    /**
     * Cast to DirectSeedingOldActivity on every bind to read its current type code.
     */
    private Context context3;
    /**
     * Overwritten on every bind, so it only refers to the most recently bound row.
     */
    private ImageView coverImage;
    private ViewHolder holder;
    private ItemSelectListener demandClickListener;
    private ItemSelectListener normalClickListener;

    public DirectSeedingAdapter(Context context, List<DirectBean.DataEntity.ListEntity> list, int layoutId, String isDemand) {
        super(context, list, layoutId);
        this.mode = isDemand;
        this.context3 = context;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_course_default)
                .showImageForEmptyUri(R.drawable.bg_course_default)
                .showImageOnFail(R.drawable.bg_course_default)
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(100)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public void bindItem(int position, ViewHolder holder, final DirectBean.DataEntity.ListEntity item) {

        // Overwritten on every bind; only the latest row's holder is kept.
        this.holder = holder;

        if (!DataUtils.isAnyBlank(item.getCourseTitle())) {
            holder.setText(R.id.tv_title, item.getCourseTitle());
        } else {
            holder.setText(R.id.tv_title, "");
        }

        coverImage = (ImageView) holder.findView(R.id.iv_image);

        Map<String, String> param = new HashMap<>();
        // The cover URL carries the entry's advertise resource id as the imgId query value.
        param.put("imgId", item.getAdvertiseResId());
        ImageLoader.getInstance().displayImage(
                ApiRequestHelper.buildUrl("528005", param),
                coverImage,
                imageOptions);

        if (!DataUtils.isAnyBlank(item.getGradeId())) {
            holder.setText(R.id.tv_grade, CourseTypeUtils.gradeNameById(item.getGradeId()));
        } else {
            holder.setText(R.id.tv_grade, "");
        }

        if (!DataUtils.isAnyBlank(item.getSubjectId())) {
            holder.setText(R.id.tv_subject, CourseTypeUtils.subjectNameById(item.getSubjectId()));
        } else {
            holder.setText(R.id.tv_subject, "");
        }
        // For type codes 1 to 4 this replaces the grade and subject set above: grade gets fixed
        // text and subject is cleared. For example, code "5" keeps gradeNameById's result.
        if ("4".equals(((DirectSeedingOldActivity) context3).getCurrentTypeCode())
                || "1".equals(((DirectSeedingOldActivity) context3).getCurrentTypeCode())
                || "2".equals(((DirectSeedingOldActivity) context3).getCurrentTypeCode())
                || "3".equals(((DirectSeedingOldActivity) context3).getCurrentTypeCode())) {
            holder.setText(R.id.tv_grade, "适用于所有学生");
            holder.setText(R.id.tv_subject, "");
        }

        if (!DataUtils.isAnyBlank(item.getClassStartTime())) {
            // The start time is epoch milliseconds as a decimal string. Non-numeric text throws
            // NumberFormatException.
            long startTime = Long.parseLong(item.getClassStartTime());
            holder.setText(R.id.tv_play_time, DateUtils.formatDateWithPattern(new Date(startTime), "yyyy年MM月dd日"));
        } else {
            holder.setText(R.id.tv_play_time, "");
        }

        // "1" hides the date block. DirectSeedingOldActivity sets it when a new page's first entry
        // falls on the same day as the previous last entry.
        if ("1".equals(item.getIsToday())) {
            holder.findView(R.id.ll_time).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.ll_time).setVisibility(View.VISIBLE);
        }
        // Mode "0" shows the start time as HH:mm, or empty text when there is none. Mode "1" hides
        // the text view. Any other mode leaves it untouched.
        if ("0".equals(mode) && !DataUtils.isAnyBlank(item.getClassStartTime())) {
            long startTime = Long.parseLong(item.getClassStartTime());
            holder.setText(R.id.tv_text, DateUtils.formatDateWithPattern(new Date(startTime), "HH:mm"));
        } else if ("1".equals(mode)) {
            holder.findView(R.id.tv_text).setVisibility(View.GONE);
        } else if ("0".equals(mode)) {
            holder.setText(R.id.tv_text, "");
        }

        // A fresh listener is set on each bind and captures this row's item. The listener field is
        // read at click time, so a listener set after binding still receives clicks.
        if ("1".equals(mode)) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (demandClickListener != null) {
                        demandClickListener.onSelected(item);
                    }
                }
            });
        } else {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (normalClickListener != null) {
                        normalClickListener.onSelected(item);
                    }
                }
            });
        }
    }

    public void setDemandClickListener(ItemSelectListener demandClickListener) {
        this.demandClickListener = demandClickListener;
    }
}
