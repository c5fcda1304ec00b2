/*
 * Binds one course row of the class list: it loads the cover image, fills in the title, the
 * sign-up count and the start time, and shows the class button in place of the sign-up button. A
 * tap on the class button goes to the listener set through setListener. A tap anywhere else on the
 * row opens the course details screen. The display options are built once in the constructor and
 * reused for every row.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworklist;

import android.content.Context;
import android.content.Intent;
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
import com.fennorix.manfen.app.GlobalApplication;
import com.fennorix.manfen.bean.SpeakHomeworkBeanNew;
import com.fennorix.manfen.business.speakhomework.speakhomeworkdetails.SpeakHomeworkDetailsActivity;
import com.fennorix.manfen.utils.CourseTypeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassCourseAdapter extends BaseListAdapter<SpeakHomeworkBeanNew> {

    private ImageView imageView;
    private final DisplayImageOptions displayOptions;
    private Context context;

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param data         数据源
     * @param layoutResIds 每一个具体ITEM View的布局文件ID
     */
    public ClassCourseAdapter(Context context, List<SpeakHomeworkBeanNew> data, int layoutResIds) {
        super(context, data, layoutResIds);
        // Kept so that a row click can build and start the details Intent.
        this.context=context;
        // The course default drawable stands in while loading, for an empty URL and on failure.
        // RGB_565 and power-of-two sampling keep decoded bitmaps small, and corners are rounded
        // with radius 6. Because resetViewBeforeLoading is false, a recycled row keeps its old
        // picture until the new one is ready.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_default)
                .showImageForEmptyUri(R.drawable.course_default)
                .showImageOnFail(R.drawable.course_default)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(6))
                .build();

    }

    @Override
    public void bindItem(final int position, final ViewHolder holder, final SpeakHomeworkBeanNew item) {
        // Listeners are set again on each bind because rows are recycled, so the captured position
        // and item belong to the row being bound. Nothing happens when no listener has been set.
        holder.findView(R.id.bt_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClassClick(position, holder, item);
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ptId and classId carry the course id. The gradeId and subjectId extras
                // carry the values CourseTypeUtils returns for the ids, not the raw ids.
                Intent intent = new Intent(context, SpeakHomeworkDetailsActivity.class);
                intent.putExtra("ptId",item.getCourseId());
                intent.putExtra("gradeId",CourseTypeUtils.gradeNameById(item.getGradeId()));
                intent.putExtra("subjectId",CourseTypeUtils.subjectNameById(item.getSubjectId()));
                intent.putExtra("theme",item.getCourseTitle());
                intent.putExtra("classStartTime",item.getClassStartTime());
                intent.putExtra("courseResId",item.getAdvertiseResId());
                intent.putExtra("classId",item.getCourseId());
                // Lets startActivity succeed when the stored context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        imageView = (ImageView) holder.findView(R.id.iv_image);
        // The image URL is built from the advertise resource id under the key imgId. The same id
        // also goes to the details screen as courseResId.
        Map<String,String> map=new HashMap<String, String>();
        map.put("imgId",item.getAdvertiseResId());
        ImageLoader.getInstance().displayImage(ApiRequestHelper.buildUrl("528005", map),imageView, displayOptions);
        holder.setVisibility(R.id.bt_signup, View.GONE);
        holder.setVisibility(R.id.bt_class,View.VISIBLE);
        // The title is set only when it is not blank; otherwise it is cleared.
        if (!DataUtils.isAnyBlank(item.getCourseTitle())){
            holder.setText(R.id.tv_theme, item.getCourseTitle());
        }else{
            holder.setText(R.id.tv_theme, "");
        }
        holder.findView(R.id.iv_hotorrecommend).setVisibility(View.GONE);
        // A non-blank count is shown followed by the localized suffix, so a count of 12 reads as
        // 12 plus that string. Otherwise the field is cleared so a recycled row does not keep an
        // old count.
        if (!DataUtils.isAnyBlank(item.getBuyCourseCount())){
            holder.setText(R.id.tv_signup_number, item.getBuyCourseCount()+GlobalApplication.getAppContext2().getResources().getString(R.string.people_have_signed_up));
        }else{
            holder.setText(R.id.tv_signup_number, "");
        }
        // Only a 13-character value without '-' is read as epoch milliseconds. It is split into
        // MM-dd and HH:mm in the device's default time zone. Any other value, such as an already
        // formatted date, clears both time fields.
        if (!DataUtils.isAnyBlank(item.getClassStartTime())&&item.getClassStartTime().length()==13&&!item.getClassStartTime().contains("-")) {
            long time = Long.parseLong(item.getClassStartTime());
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
            String date = formatter.format(new Date(time));
            SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm");
            String time1 = formatter1.format(new Date(time));
            holder.setText(R.id.tv_time, date);
            holder.setText(R.id.time, time1);
        }else{
            holder.setText(R.id.tv_time, "");
            holder.setText(R.id.time, "");
        }

    }
    // 回调
    interface OnClassClickListener {
        void onClassClick(int position, ViewHolder holder, SpeakHomeworkBeanNew item);
    }
    /**
     * Null until setListener is called.
     */
    private OnClassClickListener listener ;

    /**
     * 设置接口
     * @param listener 接口参数
     */
    public void setListener(OnClassClickListener listener) {
        this.listener = listener;
    }
}
