/*
 * Renders the class schedule as a RecyclerView timeline, one row per DDScheduleItemBean. Rows
 * whose isTotalPointDisplay flag is set show a date header with the weekday and that day's class
 * count. The presenter's showSchedule fills in these flags, the date keys and the counts before
 * the list arrives here. Each row's play-now, play-back and homework buttons report through
 * ItemClickListener. One clickEnabled flag, shared by every row, blocks further taps after a
 * dispatch until the host calls setClickEnabled(true). Row styling also depends on the start
 * status code, the current time and whether the item's date is today.
 */
package com.fennorix.manfen.business.classschedule;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.DDScheduleItemBean;
import com.fennorix.manfen.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter {

    private List<DDScheduleItemBean> items;
    private ItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * Shared by all rows: set false when any button dispatches to the listener, and turned back on
     * only through setClickEnabled or when no listener is set.
     */
    private boolean clickEnabled = true;

    public ScheduleAdapter(Context context, List<DDScheduleItemBean> items) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one here, so getItemCount reports 0; setItems makes no such
        // substitution.
        this.items = items == null ? new ArrayList<DDScheduleItemBean>() : items;
    }



    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the item layout's params apply.
        View view = inflater.inflate(R.layout.activit_dd_schedule_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Runs for every fresh or recycled holder, so each visibility below is set on both sides of
     * its condition instead of relying on the inflated defaults.
     */
    public void bindItem(ItemViewHolder holder, final int position) {
        final DDScheduleItemBean item = items.get(position);
        holder.courseTitleView.setText(item.getClassTitle());
        holder.bkTitleView.setText(item.getCourseTitle());

        // The header flag is true for the first item of each run of same-day classes, so only
        // those rows show the large point and the date title.
        if (item.isTotalPointDisplay()) {
            holder.pointTotalView.setVisibility(View.VISIBLE);
            holder.dateTitleView.setVisibility(View.VISIBLE);
        } else {
            holder.pointTotalView.setVisibility(View.GONE);
            holder.dateTitleView.setVisibility(View.GONE);
        }

        // getStartTime holds epoch milliseconds as a decimal string.
        long startTime = Long.parseLong(item.getStartTime());
        Date start = new Date(startTime);

        // The header text joins the formatted month and day, the weekday name from DateUtils and
        // the group count set by the presenter; a count of 3 ends the text with 共3节课.
        if (holder.dateTitleView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(item.getStartTime())) {
            String schedule = DateUtils.formatDate(start, "MM月dd日") + " " + DateUtils.weekdayName(start) + "共" + item.getGroupCount() + "节课";
            holder.dateTitleView.setText(schedule);
        }

        if (!TextUtils.isEmpty(item.getClassDuration())) {
            // classDuration is in minutes: 45 gives 45 × 60 × 1000 = 2,700,000 ms, so a 09:00
            // start shows 09:00-09:45.
            long endTime = startTime + (60 * 1000 * (Long.parseLong(item.getClassDuration())));
            String space=DateUtils.formatDate(start,"HH:mm")+"-"+DateUtils.formatDate(new Date(endTime),"HH:mm");
            holder.dateSpaceView.setText(space);
        }

        // A switch on a String calls its hashCode, so getStartStatus must not be null; statuses
        // 700102 and 700105 get their own button sets and every other value falls to default.
        switch (item.getStartStatus()) {
            case "700102":
                if (holder.pointTotalView.getVisibility() == View.VISIBLE) {
                    holder.pointTotalView.setBackgroundResource(R.drawable.schedule_title_point_select);
                    holder.dateTitleView.setBackgroundResource(R.drawable.schedule_title_living_bg);
                }
                holder.playNowView.setVisibility(View.VISIBLE);
                holder.pointView.setBackgroundResource(R.drawable.circle_fcb314);
                holder.overView.setVisibility(View.GONE);
                holder.playBackView.setVisibility(View.GONE);
                break;
            // This case changes only button visibility and leaves the point and header backgrounds
            // from the previous binding; the date check below then sets them.
            case "700105":
                holder.overView.setVisibility(View.VISIBLE);
                holder.playBackView.setVisibility(View.VISIBLE);
                holder.playNowView.setVisibility(View.GONE);
                break;
            default:
                holder.overView.setVisibility(View.GONE);
                holder.playNowView.setVisibility(View.GONE);
                holder.playBackView.setVisibility(View.GONE);
                holder.pointTotalView.setBackgroundResource(R.drawable.schedule_title_point_normal);
                holder.pointView.setBackgroundResource(R.drawable.circle_gray);
                holder.dateTitleView.setBackgroundResource(R.drawable.schedule_title_bg);
                break;
        }

        // Parsed again outside the emptiness check above. A non-empty classDuration must be
        // numeric here; an empty one counts as zero minutes.
        long endTime = TextUtils.isEmpty(item.getClassDuration()) ? startTime
                : startTime + (60 * 1000 * (Long.parseLong(item.getClassDuration())));
        // && binds tighter than ||, so the icon hides when the class has not yet ended and the
        // status is not 700105, or when homeworkId is "0"; otherwise it hides only if isFinish is
        // "1". Example: an item ending in the future with status 700102 stays hidden.
        if (System.currentTimeMillis() < endTime && !"700105".equals(item.getStartStatus()) || "0".equals(item.getHomeworkId())) {
            holder.homeworkView.setVisibility(View.GONE);
        } else if ("1".equals(item.getIsFinish())) {
            holder.homeworkView.setVisibility(View.GONE);
        } else {
            holder.homeworkView.setVisibility(View.VISIBLE);
        }

        // Runs after the switch and overrides its point background: items whose stored yyyyMMdd
        // key equals today's get the highlighted point, all others the gray one, whatever their
        // status.
        if (DateUtils.formatDate(new Date(), "yyyyMMdd").equals(item.getDataFomat())) {
            if (holder.pointTotalView.getVisibility() == View.VISIBLE) {
                holder.pointTotalView.setBackgroundResource(R.drawable.schedule_title_point_select);
                holder.dateTitleView.setBackgroundResource(R.drawable.schedule_title_living_bg);
            }
            holder.pointView.setBackgroundResource(R.drawable.circle_fcb314);
        } else {
            holder.pointTotalView.setBackgroundResource(R.drawable.schedule_title_point_normal);
            holder.pointView.setBackgroundResource(R.drawable.circle_gray);
            holder.dateTitleView.setBackgroundResource(R.drawable.schedule_title_bg);
        }

        // Each listener captures this bind's item and position, and every bind replaces the
        // previous listeners, so a recycled row never fires for its earlier item.
        holder.homeworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered the flag is restored at once; otherwise it stays off
                // until the host calls setClickEnabled(true).
                if (clickEnabled) {
                    clickEnabled = false;
                    if (itemClickListener != null)
                        itemClickListener.onHomeworkClick(item.getClassId(), item.getHomeworkId(), position);
                    else
                        clickEnabled = true;
                }
            }
        });

        holder.playNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEnabled) {
                    clickEnabled = false;
                    if (itemClickListener != null)
                        itemClickListener.onPlayNowClick(item.getClassId(), position);
                    else
                        clickEnabled = true;
                }
            }
        });

        holder.playBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEnabled) {
                    clickEnabled = false;
                    if (itemClickListener != null)
                        itemClickListener.onPlayBackClick(item.getClassId(), position);
                    else
                        clickEnabled = true;
                }
            }
        });

        // The last row hides its connecting lines with INVISIBLE rather than GONE, so the row
        // keeps its layout size.
        if (position == items.size() - 1) {
            holder.lineTotalView.setVisibility(View.INVISIBLE);
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.lineTotalView.setVisibility(View.VISIBLE);
        }

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<DDScheduleItemBean> items) {
        // Unlike the constructor, null is stored as is; getItemCount then returns 0.
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns an ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * Looks up every child view once per inflated row, so binding only sets values.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView courseTitleView, dateTitleView, bkTitleView, dateSpaceView;
        private View pointTotalView, lineTotalView, pointView, lineView;
        private ImageView playNowView, homeworkView, playBackView, overView;

        public ItemViewHolder(View view) {
            super(view);
            courseTitleView = (TextView) view.findViewById(R.id.tv_course_title);
            dateSpaceView = (TextView) view.findViewById(R.id.tv_date_space);
            dateTitleView = (TextView) view.findViewById(R.id.tv_title_date);
            bkTitleView = (TextView) view.findViewById(R.id.tv_bk_title);
            pointTotalView = view.findViewById(R.id.view_point_total);
            lineTotalView = view.findViewById(R.id.view_line_total);
            pointView = view.findViewById(R.id.tv_point);
            lineView = view.findViewById(R.id.view_line);
            overView = (ImageView) view.findViewById(R.id.iv_over);
            playBackView = (ImageView) view.findViewById(R.id.iv_play_back);
            homeworkView = (ImageView) view.findViewById(R.id.iv_homework);
            playNowView = (ImageView) view.findViewById(R.id.iv_play_now);
        }
    }

    /**
     * Implemented by the host; each call passes the bound position, and all buttons stay disabled
     * until setClickEnabled(true).
     */
    interface ItemClickListener {
        void onPlayBackClick(String classId, int position);

        void onHomeworkClick(String classId, String homeworkId, int position);

        void onPlayNowClick(String classId, int position);
    }

    /**
     * 放开点击事件
     */
    public void setClickEnabled(boolean isEnable) {
        // Must be called with true after the host has handled a click, or every row's buttons stay
        // unresponsive.
        clickEnabled = isEnable;
    }


}
