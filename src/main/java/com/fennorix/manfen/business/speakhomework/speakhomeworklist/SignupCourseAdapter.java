/*
 * Binds one sign-up course row: it loads the cover image, shows the sign-up count and the start
 * time, and shows the sign-up button in place of the class button. It also marks the title with a
 * hot or recommend icon. A tap on the sign-up button passes the row and the button id to the
 * listener set through setListener. A tap elsewhere opens the course details screen with the same
 * extras the class list uses.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworklist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignupCourseAdapter extends BaseListAdapter<SpeakHomeworkBeanNew> {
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


    public SignupCourseAdapter(Context context, List<SpeakHomeworkBeanNew> data, int layoutResIds) {
        super(context, data, layoutResIds);
        this.context=context;
        // Same as the class list options plus a 100 ms delay before each load. The default course
        // drawable covers loading, an empty URL and failure, RGB_565 with power-of-two sampling
        // keeps bitmaps small, and corners are rounded with radius 6.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_default)
                .showImageForEmptyUri(R.drawable.course_default)
                .showImageOnFail(R.drawable.course_default)
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(100)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(6))
                .build();

    }

    @Override
    public void bindItem(final int position, final ViewHolder holder, final SpeakHomeworkBeanNew item) {
        // Set on every bind because rows are recycled. The button id is passed along so the
        // listener can tell which view fired. Nothing happens before a listener is set.
        holder.findView(R.id.bt_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSignupClick(position, holder, item, R.id.bt_signup);
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpeakHomeworkDetailsActivity.class);
                // ptId and classId both carry the course id. The grade and subject extras carry
                // the values CourseTypeUtils returns for the ids.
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
        // The cover URL uses the advertise resource id as imgId.
        Map<String,String> map=new HashMap<String, String>();
        map.put("imgId",item.getAdvertiseResId());
        ImageLoader.getInstance().displayImage(ApiRequestHelper.buildUrl("528005", map),imageView, displayOptions);
        holder.setVisibility(R.id.bt_class, View.GONE);
        holder.setVisibility(R.id.bt_signup, View.VISIBLE);
        // A blank count clears the field so a recycled row keeps no old text.
        if (!DataUtils.isAnyBlank(item.getBuyCourseCount())){
            holder.setText(R.id.tv_signup_number, item.getBuyCourseCount() + GlobalApplication.getAppContext2().getResources().getString(R.string.people_have_signed_up));
        } else {
            holder.setText(R.id.tv_signup_number, "");
        }
        // The title gets a star prefix, and every star found in the resulting text is covered by
        // an image span. For the title Talk, the text ★Talk shows the hot icon over index 0 to 1.
        // A star inside the title itself would be replaced by the icon too.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("★"+item.getCourseTitle());
        Pattern pattern = Pattern.compile("★");
        Matcher matcher = pattern.matcher(spannableStringBuilder);
        while (matcher.find()) {
            spannableStringBuilder.setSpan(new ImageSpan(context,
                            R.drawable.hot),
                    matcher.start(),
                    matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // Built the same way with the recommend icon. Both versions are prepared and the branch
        // below picks one.
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("★"+item.getCourseTitle());
        Pattern pattern2 = Pattern.compile("★");
        Matcher matcher2 = pattern2.matcher(spannableStringBuilder2);
        while (matcher2.find()) {
            spannableStringBuilder2.setSpan(new ImageSpan(context,
                            R.drawable.recommend),
                    matcher2.start(),
                    matcher2.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // Recommend wins over hot. A non-blank title with isRecommend 1 gets the recommend icon,
        // isHot 1 without isRecommend 1 gets the hot icon, and any other row shows the plain
        // title. Only the value "1" counts for either flag.
        if (!DataUtils.isAnyBlank(item.getCourseTitle()) && "1".equals(item.getIsRecommend())) {
            holder.setText(R.id.tv_theme,spannableStringBuilder2);
        } else if ("1".equals(item.getIsHot()) && !"1".equals(item.getIsRecommend())) {
            holder.setText(R.id.tv_theme,spannableStringBuilder);
        } else {
            holder.setText(R.id.tv_theme, item.getCourseTitle());
        }
        // Only a 13-character value without '-' is parsed as epoch milliseconds and shown as MM-dd
        // and HH:mm in the default time zone. Anything else clears both fields.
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
    interface OnSignupClickListener {
        void onSignupClick(int position, ViewHolder holder, SpeakHomeworkBeanNew item, int viewID);
    }
    /**
     * Null until setListener is called.
     */
    private OnSignupClickListener listener ;

    /**
     * 设置接口
     * @param listener 接口参数
     */
    public void setListener(OnSignupClickListener listener) {
        this.listener = listener;
    }
}
