/*
 * Binds each list row to a LearnKnowhowItemBean: cover image, title, grade and subject labels
 * looked up in DictInfo, and a count of the comma-separated topics. A row tap goes to the
 * ItemClickListener's onDetailsClick. That tap is gated by login and a repeat-tap check, and also
 * by the class start time when both it and the time from setCurrTime are known. The play icon goes
 * to onItemPlay. fromKey is fixed at construction and decides whether the details callback gets
 * type "1" or "0".
 */
package com.fennorix.manfen.business.learnknowhowlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.dao.DictInfo;
import com.fennorix.android.util.DataUtils;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.LearnKnowhowListBean;
import com.fennorix.manfen.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习方法列表
 */

public class LearnKnowhowAdapter extends BaseListAdapter<LearnKnowhowListBean.DataBean.LearnKnowhowItemBean> {

    /**
     * Set through setItemListener; while it is null, both row taps and play taps do nothing.
     */
    private ItemClickListener listener;
    /**
     * Server time as a numeric string, compared with each item's class start time; it stays null
     * until setCurrTime is called, and then the time check is skipped.
     */
    private String currTime;
    /**
     * When isAnyBlank reports it blank, the details callback gets type "0"; otherwise it gets "1".
     */
    private String fromKey;//判断是点的精讲还是视频讲解

    private Context context2;


    //是从点的精讲中的精讲进入还是视频讲解进入
    public LearnKnowhowAdapter(Context context, List<LearnKnowhowListBean.DataBean.LearnKnowhowItemBean> items, int resLayout,String fromKey) {
        super(context,items,resLayout);
        this.fromKey = fromKey;
        this.context2 = context;
    }


    @Override
    public void bindItem(int position, final ViewHolder holder, final LearnKnowhowListBean.DataBean.LearnKnowhowItemBean item) {
        ImageView imageView = (ImageView)holder.findView(R.id.iv_course_image);
        String coverImgId = item.getCourseResId();
        // An empty id or "0" means no cover, so the drawable is cleared and the default background
        // is set, and no image set earlier on this view remains.
        if (!TextUtils.isEmpty(coverImgId) && !"0".equals(coverImgId)) {
            Map<String, String> params = new HashMap<>();
            params.put("imgId", coverImgId);
            String url = ApiRequestHelper.buildUrl("528005", params);
            ImageManager.getInstance().display(imageView, url);
        } else {
           imageView.setImageDrawable(null);
           imageView.setBackgroundResource(R.drawable.bg_course_default);
        }

        final String videoId = item.getVideoId();
        String theme = item.getTheme();
        if (!TextUtils.isEmpty(theme)) {
           holder.setText(R.id.tv_course_title, theme);
        } else {
           holder.setText(R.id.tv_course_title, context2.getResources().getString(R.string.no_name_project));
        }

        // The grade and subject labels are each shown only when the id is present and DictInfo
        // yields a non-empty name; otherwise the label is hidden.
        String gradeId = item.getGradeId();
        if (!TextUtils.isEmpty(gradeId)) {
          String gradeName = DictInfo.getDictInfoVal(gradeId);
          if (!TextUtils.isEmpty(gradeName)) {
           holder.setVisibility(R.id.tv_course_grade, View.VISIBLE);
           holder.setText(R.id.tv_course_grade, gradeName);
          } else {
           holder.setVisibility(R.id.tv_course_grade, View.GONE);
          }
        } else {
         holder.setVisibility(R.id.tv_course_grade, View.GONE);
        }
        String subjectId = item.getSubjectId();
        if (!TextUtils.isEmpty(subjectId)) {
          String subject = DictInfo.getDictInfoVal(subjectId);
          if (!TextUtils.isEmpty(subject)) {
           holder.setVisibility(R.id.tv_course_subject, View.VISIBLE);
           holder.setText(R.id.tv_course_subject, subject);
          } else {
           holder.setVisibility(R.id.tv_course_subject, View.GONE);
          }
        } else {
         holder.setVisibility(R.id.tv_course_subject, View.GONE);
        }

        String topics = item.getTopics();
        List<String> list = new ArrayList<>();

        // Only non-empty pieces are counted, so "a,,b" gives 2 and a string without a comma gives
        // 1; when topics is empty the count text is not set at all.
        if (!TextUtils.isEmpty(topics)) {
            if (topics.contains(",")) {
                String[] topicArray = topics.split(",");
                for (String topic : topicArray) {
                    if (!TextUtils.isEmpty(topic)) {
                        list.add(topic);
                    }
                }
                holder.setText(R.id.tv_course_number, "讲解题目: "+list.size()+" 道");
            } else {
                holder.setText(R.id.tv_course_number, "讲解题目: 1 道");
            }
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String classStartTime = item.getClassStartTime();
                // If either the item's start time or currTime is empty, the time check is skipped
                // and details open at once.
                if (TextUtils.isEmpty(classStartTime) || TextUtils.isEmpty(currTime)) {
                    //判断是点切换前的精讲还是切换后的小节视频讲解 详情的数据类型不一样
                    if (!TextUtils.isEmpty(videoId) && CommonUtils.requireLogin(context2)) {
                        if (listener == null || CommonUtils.isRapidRepeat()) {
                            return;
                        }
                        if (DataUtils.isAnyBlank(fromKey)) {
                            listener.onDetailsClick(videoId, "0",position);
                        } else {
                            listener.onDetailsClick(videoId, "1",position);
                        }
                    }
                    return;
                }

                // Both values must be numeric strings, or Long.parseLong throws
                // NumberFormatException inside the click handler.
                long stamp = Long.parseLong(currTime);
                long classStamp = Long.parseLong(classStartTime);

                // Equal times count as started: with currTime "1000" and start "1000" details
                // open, with start "1001" a toast is shown instead.
                if (stamp >= classStamp) {
                    //判断是点切换前的精讲还是切换后的小节视频讲解 详情的数据类型不一样
                    if (!TextUtils.isEmpty(videoId) && CommonUtils.requireLogin(context2)) {
                        if (listener == null || CommonUtils.isRapidRepeat()) {
                            return;
                        }
                        if (DataUtils.isAnyBlank(fromKey)) {
                            listener.onDetailsClick(videoId, "0",position);
                        } else {
                            listener.onDetailsClick(videoId, "1",position);
                        }
                    }
                } else {
                    ToastUtils.showToast(context2,"未到上课时间,请您稍等");
                }
            }
        });
        holder.findView(R.id.iv_video_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The item itself is passed so the activity can keep it for the playback
               // statistics.
               if (listener != null && !CommonUtils.isRapidRepeat()) {
                    listener.onItemPlay(videoId,position,item);
               }
            }
        });

    }

    /**
     * 设置条目点击回调
     * @param listener
     */
    public void setItemListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 当前服务器时间，用于判断点的精讲是否开课
     * @param currTime
     */
    public void setCurrTime(String currTime) {
        this.currTime = currTime;
    }

    @Override
    public int getCount() {
        // A null item list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }
}
