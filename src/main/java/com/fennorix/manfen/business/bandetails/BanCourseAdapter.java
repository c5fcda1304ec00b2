/*
 * Binds a list of class sessions into rows showing an ordinal label, a title, a date or time line,
 * and two icons. What each row shows depends on the display mode and on the session's status,
 * homework id and finish flag. setClassList and setPlaybackMode store state and trigger a full
 * rebind, after which onCreateViewHolder and onBindViewHolder delegate to createItemHolder and
 * bindItem. Several decisions in bindItem use BanCourseUtils.findCurrentIndex over the whole list,
 * so each row's look also depends on the other rows. Taps are passed to a ClassItemClickListener
 * when one is set.
 */
package com.fennorix.manfen.business.bandetails;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.android.util.DateUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.BanCourseDetailsBean;

import java.util.List;

public class BanCourseAdapter extends RecyclerView.Adapter {
    /**
     * Stored by reference from setClassList and null until a non-null list is set; getItemCount
     * reports 0 until then.
     */
    private List<BanCourseDetailsBean.DdclassBean> classList;
    private ClassItemClickListener listener;
    /**
     * When true, bindItem takes the playback branch with replay icons and homework state; when
     * false, it shows the plain schedule labels.
     */
    private boolean playbackMode;

    public BanCourseAdapter() {
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ban_course, parent, false);
        return new BaseViewHolder(itemView);
    }

    public void bindItem(final BaseViewHolder holder, int position) {
        final BanCourseDetailsBean.DdclassBean dBean = classList.get(position);
        TextView tvIndex = (TextView) holder.findView(R.id.tv_count);
        // Builds the ordinal label from the class index, e.g. index 3 gives 第3节.
        String index = "第" + dBean.getClassIndex() + "节";
        tvIndex.setText(index);
        TextView tvClassName = (TextView) holder.findView(R.id.tv_topTitle);
        tvClassName.setText(dBean.getClassTitle());
        ImageView ivNote = (ImageView) holder.findView(R.id.iv_notes);
        ImageView ivBackVideo = (ImageView) holder.findView(R.id.iv_playBack);
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        // The start time is a millisecond timestamp held as a string, so Long.valueOf throws
        // NumberFormatException on an empty or non-numeric value. The month/day prefix made here
        // is reused by the text branches below.
        String timeStr = DateUtils.formatDateForFileName(Long.valueOf(dBean.getStartTime()), "MM月dd日");
        // Both icons are reset first because rows are recycled and the branches below only switch
        // them on; without this, a row could keep an icon from an earlier binding.
        ivNote.setVisibility(View.INVISIBLE);
        ivBackVideo.setVisibility(View.INVISIBLE);
        if (playbackMode) {
            // With no session at status 700101 or 700102, every row gets the replay icon.
            // Otherwise only rows up to and including that index get an icon: status 700105 picks
            // the replay drawable and any other status the current-class drawable. For example,
            // current index 2 puts icons on rows 0-2 and none from row 3 on.
            if (BanCourseUtils.findCurrentIndex(classList) == -1) {
                ivBackVideo.setVisibility(View.VISIBLE);
                ivBackVideo.setImageResource(R.drawable.ic_course_back_video_icon);
            } else {
                if (position <= BanCourseUtils.findCurrentIndex(classList)) {
                    ivBackVideo.setVisibility(View.VISIBLE);
                    if ("700105".equals(dBean.getStartStatus())) {
                        ivBackVideo.setImageResource(R.drawable.ic_course_back_video_icon);
                    } else {
                        ivBackVideo.setImageResource(R.drawable.ic_course_current_video_icon);
                    }
                } else {
                    ivBackVideo.setVisibility(View.INVISIBLE);
                }
            }

            // With no current session, the line is the date plus a result. Homework id "0" reads
            // as course ended; otherwise finish flag "1" reads as done, and any other flag reads
            // as not done and shows the notes icon.
            if (BanCourseUtils.findCurrentIndex(classList) == -1) {
                if ("0".equals(dBean.getHomeworkId())) {
                    ivNote.setVisibility(View.INVISIBLE);
                    tvTime.setText(timeStr + "课程已结束");
                } else {
                    String homeworkStr;
                    if ("1".equals(dBean.getIsFinish())) {
                        homeworkStr = timeStr + "作业已完成";
                        ivNote.setVisibility(View.INVISIBLE);
                    } else {
                        homeworkStr = timeStr + "作业未完成";
                        ivNote.setVisibility(View.VISIBLE);
                    }
                    tvTime.setText(homeworkStr);
                }
            } else {
                //至当前课
                Long endTime = Long.valueOf(dBean.getStartTime())
                        + (Integer.valueOf(dBean.getClassDuration()) * 60 * 1000);
                // The end time is the start plus the duration in minutes converted to
                // milliseconds, e.g. 45 minutes adds 2,700,000. The session counts as running
                // while the server time from UserSession is before that end.
                if (Long.valueOf(UserSession.getServiceTime()) < endTime) {
                    //课程未结束
                    ivNote.setVisibility(View.INVISIBLE);
                    tvTime.setText(BanCourseUtils.formatClassTime(dBean.getStartTime(), dBean.getClassDuration()));
                } else {
                    //课程已经结束
                    String homeworkStr;
                    // After the end, finish flag "0" reads as not done and shows the notes icon
                    // only when the homework id is not "0"; any other flag reads as done.
                    if ("0".equals(dBean.getIsFinish())) {
                        if ("0".equals(dBean.getHomeworkId())) {
                            ivNote.setVisibility(View.INVISIBLE);
                        } else {
                            ivNote.setVisibility(View.VISIBLE);
                        }
                        homeworkStr = timeStr + "作业未完成";
                    } else {
                        ivNote.setVisibility(View.INVISIBLE);
                        homeworkStr = timeStr + "作业已完成";
                    }
                    tvTime.setText(homeworkStr);
                }

            }
        } else {
            //普通模式下
            String label;
            // Plain mode ignores the finish flag. Statuses 700101 and 700102 show the formatted
            // time range; other statuses show course ended when the homework id is "0" and not
            // done otherwise.
            if ("700101".equals(dBean.getStartStatus())) {
                label = BanCourseUtils.formatClassTime(dBean.getStartTime(), dBean.getClassDuration());
            } else if ("700102".equals(dBean.getStartStatus())) {
                label = BanCourseUtils.formatClassTime(dBean.getStartTime(), dBean.getClassDuration());
            } else {
                if ("0".equals(dBean.getHomeworkId())) {
                    label = timeStr + "课程已结束";
                } else {
                    label = timeStr + "作业未完成";
                }
            }

            tvTime.setText(label);
        }


        //设置课程背景
        int currentIndex = BanCourseUtils.findCurrentIndex(classList);
        ConstraintLayout cl_bg = (ConstraintLayout) holder.findView(R.id.cl_bg);
        // Only the row at the current index gets the tinted background; every other row is set
        // back to white so a recycled row loses the tint.
        if (position == currentIndex) {
            cl_bg.setBackgroundColor(Color.parseColor("#fff9ea"));
        } else {
            cl_bg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        ivBackVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time through getAdapterPosition, so it reflects
                    // later inserts or removals, while dBean is the object captured when the row
                    // was bound. The replay icon and the whole row both report onClassClick.
                    listener.onClassClick(holder.getAdapterPosition(), dBean);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClassClick(holder.getAdapterPosition(), dBean);
                }
            }
        });
        ivNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The notes icon reports onNotesClick instead of onClassClick.
                    listener.onNotesClick(holder.getAdapterPosition(), dBean);
                }
            }
        });
    }

    public void setClickListener(ClassItemClickListener listener) {
        this.listener = listener;
    }

    public void setClassList(List<BanCourseDetailsBean.DdclassBean> classList) {
        // A null list is ignored and the previous data stays. A non-null list is stored by
        // reference and every row is rebound.
        if (classList == null) {
            return;
        }
        this.classList = classList;
        notifyDataSetChanged();
    }

    /**
     * Package-private; it rebinds every row because the mode changes both the icons and the text
     * of each row.
     */
    void setPlaybackMode(boolean playbackMode) {
        this.playbackMode = playbackMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return classList != null ? classList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BaseViewHolder instances.
        BaseViewHolder itemHolder = (BaseViewHolder) holder;
        bindItem(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
