/*
 * Shows one day's exercises as cards in a RecyclerView and reports card taps to an
 * OnExerciseClickListener. Binding picks colours, backgrounds, strike-through and button text by
 * whether the exercise is learned and whether its type is "videos". setExercises swaps the list
 * and redraws every card. setItemClickListener may be called before or after binding, because the
 * click handler reads the listener field when tapped.
 */
package com.fennorix.manfen.business.homepage;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.StudentPlanLoadBean;

import java.util.List;

public class StudentPlanTabAdapter extends RecyclerView.Adapter {
    private List<StudentPlanLoadBean.ExercisesBean> exercises;
    private OnExerciseClickListener itemClickListener;

    public BaseViewHolder createPlanViewHolder(ViewGroup parent, int i) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_plan_tab, parent, false));
    }


    /**
     * The type read here is passed on, but bindExerciseItem reads the type from the exercise
     * again.
     */
    public void bindPlanViewHolder(BaseViewHolder holder, int i) {
        StudentPlanLoadBean.ExercisesBean bean = exercises.get(i);
        String type = bean.getType();
        bindExerciseItem(holder, bean, type);

    }


    private void bindExerciseItem(BaseViewHolder holder, final StudentPlanLoadBean.ExercisesBean exercise, String type) {
        ConstraintLayout layout = (ConstraintLayout) holder.findView(R.id.cl_bg);
        TextView tv_title = (TextView) holder.findView(R.id.tv_title);
        tv_title.setText(exercise.getTaskTitle());
        TextView tv_content = (TextView) holder.findView(R.id.tv_content);
        TextView tv_finsish = (TextView) holder.findView(R.id.tv_finish);
        TextView tv_unfinish = (TextView) holder.findView(R.id.tv_unFinish);
        // Recycled holders may still carry the strike-through from a learned exercise, so the flag
        // is cleared before the state is chosen.
        tv_title.setPaintFlags(tv_title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        // Comparing from the literal side counts a null learned flag as not learned instead of
        // throwing.
        if (("1").equals(exercise.getIsLearned())) {
            tv_finsish.setVisibility(View.VISIBLE);
            tv_unfinish.setVisibility(View.GONE);
            tv_title.setTextColor(Color.parseColor("#999999"));
            tv_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            if (("videos").equals(exercise.getType())) {
                tv_content.setText(exercise.getDesc());
            } else {
                tv_content.setText(exercise.getDesc());

            }
            // Learned cards share one background whatever the type, while unlearned cards get a
            // type-specific one below.
            layout.setBackgroundResource(R.drawable.drawable_student_plan_tab_unselect_bg);

        } else {
            tv_finsish.setVisibility(View.GONE);
            tv_unfinish.setVisibility(View.VISIBLE);
            tv_title.setTextColor(Color.parseColor("#222222"));

            // Any type other than "videos", including null, takes the practice branch with the
            // practice background and button.
            if (("videos").equals(exercise.getType())) {
                layout.setBackgroundResource(R.drawable.drawable_student_plan_tab_select_class_bg);
                tv_unfinish.setBackgroundResource(R.drawable.ic_student_plan_tab_class_btn);
                tv_content.setText(exercise.getDesc());
                tv_unfinish.setText("去学习");
            } else {
                layout.setBackgroundResource(R.drawable.drawable_student_plan_tab_select_practice_bg);
                tv_unfinish.setBackgroundResource(R.drawable.ic_student_plan_tab_practice_btn);
                tv_content.setText(exercise.getDesc());
                tv_unfinish.setText("去练习");

            }
        }
        tv_title.getPaint().setAntiAlias(true);// 抗锯齿
        // A new listener is set on every bind so a recycled row reports the exercise it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (itemClickListener != null)
                    itemClickListener.onExerciseClick(exercise);
            }
        });

    }

    public void setItemClickListener(OnExerciseClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setExercises(List<StudentPlanLoadBean.ExercisesBean> exercises) {
        // Null is accepted and gives an empty list, since getItemCount then returns zero.
        this.exercises = exercises;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return exercises == null ? 0 : exercises.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlanViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlanViewHolder(parent, viewType);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnExerciseClickListener {
        void onExerciseClick(StudentPlanLoadBean.ExercisesBean exercisesBean);
    }
}
