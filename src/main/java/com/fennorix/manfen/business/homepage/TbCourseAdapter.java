/*
 * Renders course cards for the home page: subject label, course title, one or two upcoming classes
 * with start times, and a subject-dependent background. Each card also shows either a
 * sign-up/attend button or an audition area. Tapping the card opens BanCourseDetailsActivity. The
 * button and the audition area send signed-out users to LoginActivity; otherwise they call
 * TbActionListener. clickEnabled blocks repeated taps: a tap that reaches the listener turns it
 * off, and the host turns it back on with setClickEnabled once the action is done.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.DDHomeTbClassItemBean;
import com.fennorix.manfen.bean.DDTbCoursorBean;
import com.fennorix.manfen.business.bandetails.BanCourseDetailsActivity;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TbCourseAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<DDTbCoursorBean> courses;
    private TbActionListener listener;
    /**
     * One flag for the whole adapter, so a pending action blocks the button and audition area of
     * every card.
     */
    private boolean clickEnabled = true;

    public TbCourseAdapter(Context context, List<DDTbCoursorBean> courses) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // A null list becomes empty here; getItemCount also guards null because setCourses stores
        // its argument as given.
        if (courses == null) {
            courses = new ArrayList<>();
        }
        this.courses = courses;
    }

    class TbCourseHolder extends RecyclerView.ViewHolder{
        private TextView subjectView;
        private TextView subjectTitleView;
        private View bgView;
        private View itemBgView;
        private TextView classTitleView;
        private TextView dateView;
        private TextView actionButton;
        private View firstClassView;//第一个班级（或单个班级）
        private View secondClassView;//第二个班级（仅有一个班级时隐藏）
        private View auditionView;
        private View dividerView;

        private TextView secondTitleView;
        private TextView secondDateView;

        public TbCourseHolder(View itemView) {
            super(itemView);

            bgView= itemView.findViewById(R.id.iv_home_title_item_bg);
            itemBgView=itemView.findViewById(R.id.layout_tb_item_bg);
            firstClassView= itemView.findViewById(R.id.layout_tb_item1);
            secondClassView=itemView.findViewById(R.id.layout_tb_item2);
            dividerView=itemView.findViewById(R.id.view_line_dotted);

            subjectView = (TextView) itemView.findViewById(R.id.tv_tbitem_subject);
            subjectTitleView = (TextView) itemView.findViewById(R.id.tv_tbitem_subject_title);
            classTitleView = (TextView) itemView.findViewById(R.id.tv_tb_item_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_tb_item_date);

            actionButton = (TextView) itemView.findViewById(R.id.btn_one_couser);

            secondTitleView=(TextView)itemView.findViewById(R.id.tv_tb_item_title2);
            secondDateView=(TextView)itemView.findViewById(R.id.tv_tb_item_date2);

            auditionView=itemView.findViewById(R.id.layout_listen_auditions);
        }
    }

    @Override
    public int getItemCount() {
        if (courses != null) {
            return courses.size();
        } else {
            return 0;
        }
    }

    @Override
    public TbCourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_dd_tb_item,parent, false);
        TbCourseHolder holder = new TbCourseHolder(view);
        return holder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TbCourseHolder viewHolder = (TbCourseHolder) holder;
        bindHolder(viewHolder, position);
    }

    public void bindHolder(TbCourseHolder holder, final int position) {
        final DDTbCoursorBean course = this.courses.get(position);
        // The display label shown here is also the key of the background switch statements below.
        String subject = CommonUtils.findLabelByCode(course.getSubject());
        holder.subjectView.setText(subject);
        holder.subjectTitleView.setText(course.getCourseTitle());
        List<DDHomeTbClassItemBean> classs = course.getClasses();
        // Class rows, button and audition area are only updated when at least one class exists.
        if (classs != null && classs.size()>0){
            // The button label follows the signup status; the click handler below checks the same
            // field to choose between attending and signing up.
            if ("1".equals( course.getSignupStatus())){ //已报名
                holder.actionButton.setText("去听课");
            }else {
                holder.actionButton.setText("报名");
            }
            // Only the first class's audition flag decides whether the audition area replaces the
            // button.
            if("1".equals(classs.get(0).getAuditionFlag())) {
                    //有试听课
                    holder.auditionView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.GONE);
            }else{
                    //没有试听课
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.auditionView.setVisibility(View.GONE);
            }
            // A single class hides the second row and the divider and uses the small backgrounds.
            // Two or more classes show both rows with the big backgrounds, and classes past the
            // second are not shown.
            if (classs.size() == 1){
                holder.secondClassView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);

                DDHomeTbClassItemBean classBean = classs.get(0);
                Date date = new Date();
                // startTime holds a millisecond timestamp as a string; a non-numeric value makes
                // Long.parseLong throw NumberFormatException.
                date.setTime(Long.parseLong(classBean.getStartTime()));
                String formal = DateUtils.formatDate(date,"MM月dd日 HH:mm");
                holder.dateView.setText(formal);
                // For example, class index 3 with title "Fractions" gives "第3讲：Fractions".
                String classTitle = "第"+classBean.getClassIndex()+"讲："+classBean.getClassTitle();
                holder.classTitleView.setText(classTitle);
                // Matches the labels returned by findLabelByCode; any other label falls back to
                // the math background.
                switch (subject){
                    case "语文":
                        holder.itemBgView.setBackgroundResource(R.drawable.ic_dd_home_tbchina_small_bg);
                        break;
                    case "数学":
                        holder.itemBgView.setBackgroundResource(R.drawable.ic_dd_home_tbmath_small_bg);
                        break;
                    case "英语":
                        holder.itemBgView.setBackgroundResource(R.drawable.ic_dd_home_tbenglis_small_bg);
                        break;
                    case "物理":
                        holder.itemBgView.setBackgroundResource(R.drawable.ic_dd_home_tbphysics_small_bg);
                        break;
                    case "化学":
                        holder.itemBgView.setBackgroundResource(R.drawable.ic_dd_home_tbchemistry_small_bg);
                        break;
                    default:
                        holder.itemBgView.setBackgroundResource(R.drawable.ic_dd_home_tbmath_small_bg);
                        break;
                }
            }else{
                holder.secondClassView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);

                Date date = new Date();
                date.setTime(Long.parseLong( classs.get(0).getStartTime()));
                String formal = DateUtils.formatDate(date,"MM月dd日 HH:mm");
                holder.dateView.setText(formal);
                    String classTitle = "第"+classs.get(0).getClassIndex()+"讲："+classs.get(0).getClassTitle();
                holder.classTitleView.setText(classTitle);
                // This branch runs only with two or more classes, so index 1 exists.
                String classTitle2 = "第"+classs.get(1).getClassIndex()+"讲："+classs.get(1).getClassTitle();
                holder.secondTitleView.setText(classTitle2);

                Date date1 = new Date();
                date1.setTime(Long.parseLong( classs.get(1).getStartTime()));
                String formal1 = DateUtils.formatDate(date1,"MM月dd日 HH:mm");
                holder.secondDateView.setText(formal1);

                switch (subject){
                    case "语文":
                        holder.itemBgView.setBackgroundResource(R.drawable.ic_dd_home_tbchina_big_bg);
                        break;
                    case "数学":
                        holder.itemBgView.setBackgroundResource(R.drawable.ic_dd_home_tbmath_big_bg);
                        break;
                    case "英语":
                        holder.itemBgView.setBackgroundResource(R.drawable.ic_dd_home_tbenglish_big_bg);
                        break;
                    case "物理":
                        holder.itemBgView.setBackgroundResource(R.drawable.ic_dd_home_tbphysics_big_bg);
                        break;
                    case "化学":
                        holder.itemBgView.setBackgroundResource(R.drawable.ic_dd_home_tbchemistry_big_bg);
                        break;
                    default:
                        holder.itemBgView.setBackgroundResource(R.drawable.ic_dd_home_tbmath_big_bg);
                        break;
                }
            }
        }

        // The card itself opens the course detail page regardless of sign-in state or
        // clickEnabled.
        holder.bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BanCourseDetailsActivity.start(context,course.getCourseId());
            }
        });

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in is checked before the clickEnabled guard, so a redirect to login leaves
                // the flag untouched.
                if (CommonUtils.isNotSignedIn()) {
                    Intent intent =new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                // Once the listener has been called, clickEnabled stays false until the host calls
                // setClickEnabled(true).
                if (clickEnabled) {
                    clickEnabled = false;
                    if ("1".equals(course.getSignupStatus())) {//去听课
                        if (listener != null) {
                            // Attending always targets the first class of the course.
                            listener.onAuditionClick(course.getClasses().get(0).getClassId(), position);
                        }else {
                            // Without a listener the flag is restored, so the button keeps
                            // responding.
                            clickEnabled = true;
                        }
                    } else { //报名
                        if (listener != null) {
                            listener.onSignupClick(course.getCourseId(), position);
                        }
                    }
                }
            }
        });
        // Unlike the button, this handler checks clickEnabled before sign-in, and it always calls
        // onAuditionClick whatever the signup status.
        holder.auditionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnabled) {
                    if (CommonUtils.isNotSignedIn()) {
                        Intent intent =new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        return;
                    }
                    clickEnabled = false;
                    if (listener != null) {
                        listener.onAuditionClick(course.getClasses().get(0).getClassId(), position);
                    }else {
                        clickEnabled = true;
                    }
                }
            }
        });
    }

    public void setListener(TbActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the given list reference and rebinds every row; a null list shows no rows because
     * getItemCount returns 0 for it.
     */
    public void setCourses(List<DDTbCoursorBean> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    /**
     * The host's way to re-enable clicks after handling onSignupClick or onAuditionClick.
     */
    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    public interface TbActionListener {
        public void onSignupClick(String courseId, int position);

        public void onAuditionClick(String classId, int position);
    }
}
