/*
 * Lists today's live classes. Each card shows the start time, class title, course title and a
 * badge telling whether the class is live. Tapping a card requires user identity "2" from
 * UserSession, otherwise LoginActivity opens. A signed-up user's tap goes to LiveClickListener;
 * any other user's tap opens the course detail page. clickEnabled allows one listener call at a
 * time until the host calls setClickEnabled(true).
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.DDTodayLiveBean;
import com.fennorix.manfen.business.bandetails.BanCourseDetailsActivity;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodayLiveAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;

    private LiveClickListener listener;

    class LiveHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView subtitleView;
        private View bgView;

        private TextView liveTitleView;
        private TextView typeView;

        public LiveHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_home_item_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_home_subtitle);
            bgView = itemView.findViewById(R.id.iv_home_title_item_bg);

            liveTitleView = (TextView) itemView.findViewById(R.id.tv_dd_today_title);
            typeView = (TextView) itemView.findViewById(R.id.tv_today_type);
        }
    }

    public TodayLiveAdapter(Context context, List<DDTodayLiveBean> lives) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // A null list becomes an empty one; setLives later stores its argument as given, so
        // getItemCount still guards null.
        if (lives == null) {
            lives = new ArrayList<>();
        }
        this.lives = lives;
    }

    @Override
    public int getItemCount() {
        if (this.lives != null) {
            return this.lives.size();
        } else {
            return 0;
        }
    }

    @Override
    public LiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_dd_today_item,parent, false);
        LiveHolder holder = new LiveHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveHolder viewHolder = (LiveHolder) holder;
        bindHolder(viewHolder,position);
    }

    public void bindHolder(final LiveHolder holder, final int position) {
        final DDTodayLiveBean live = this.lives.get(position);
        Date date = new Date();
        // startTime holds a millisecond timestamp as a string; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        date.setTime(Long.parseLong(live.getStartTime()));
        String formal = DateUtils.formatDateWithPattern(date,"yyy.MM.dd HH:mm");
        holder.subtitleView.setText(formal);
        holder.liveTitleView.setText(live.getClassTitle());
        holder.typeView.setText(live.getCourseTitle());

        // Only this exact status string gets the red badge; every other value, including null,
        // shows the not-started badge.
        if ("700102".equals(live.getStartStatus())) {//正在直播
            holder.titleView.setBackgroundResource(R.drawable.dd_red_round_bg);
            holder.titleView.setText("正在直播");
        }else{
            holder.titleView.setText("直播未开始");
            holder.titleView.setBackgroundResource(R.drawable.dd_fab314_round_bg);
        }
        holder.bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any identity other than "2", including null, leads to the login screen instead
                // of the live class.
                if(!"2".equals(UserSession.getUserIdentity())){
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }

                // Signup status "1" goes to the listener; any other status, including null, opens
                // the course detail page.
                if ("1".equals(live.getSignupStatus())) {
                    if (listener != null) {
                        // Turns the flag off before calling the listener, so further taps are
                        // ignored until the host re-enables clicks.
                        if (clickEnabled) {
                            clickEnabled = false;
                            listener.onLiveClick(live.getClassId(),position);
                        }
                    }else {
                        // With no listener set, the flag is reset to true.
                        clickEnabled = true;
                    }
                } else {
                    BanCourseDetailsActivity.start(context,live.getCourseId());
                }
            }
        });
    }

    public void setListener(LiveClickListener listener) {
        this.listener = listener;
    }

    private List<DDTodayLiveBean> lives;

    /**
     * Stores the given list reference and rebinds all rows; null shows an empty list.
     */
    public void setLives(List<DDTodayLiveBean> lives){
        this.lives = lives;
        notifyDataSetChanged();
    }

    private boolean clickEnabled = true;

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    public interface LiveClickListener{
        public void onLiveClick(String classId, int position);
    }
}
