/*
 * Shows a list of grade names as RecyclerView cells and highlights at most one of them. One of the
 * two load methods must fill the list before binding: one takes the first six entries of
 * CourseTypeUtils.gradeNamesFull, the other takes the rest. selectedPosition decides each cell's
 * style in bindHolder. A click only reports its position to the GradeClickListener, which calls
 * setSelectedPosition back. selectBySubject changes the selection without refreshing, so the
 * caller refreshes the list afterwards.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.GradeBean;
import com.fennorix.manfen.utils.CourseTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 年级选择列表 </p>
 */
public class GradeAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;


    /**
     * Holds the single TextView of an item_dialog_direct_grade row.
     */
    class GradeHolder extends RecyclerView.ViewHolder{
        private TextView gradeText;

        public GradeHolder(View itemView) {
            super(itemView);
            gradeText = (TextView) itemView.findViewById(R.id.tv_grade);
        }
    }

    public GradeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        if (grades != null) {
            return grades.size();
        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GradeHolder viewHolder = (GradeHolder) holder;
        bindHolder(viewHolder,position);
    }

    @Override
    public GradeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dialog_direct_grade, parent,false);

        GradeHolder holder = new GradeHolder(view);
        return holder;
    }

    /**
     * Replaces grades with entries 0 to 5 of gradeNamesFull. Each entry is split on ':' and its
     * two parts are passed to GradeBean in reversed order, so an entry without a ':' makes
     * names[1] throw ArrayIndexOutOfBoundsException.
     */
    public void loadPrimaryGrades() {
        grades = new ArrayList<>();
        String gradeArray[] = CourseTypeUtils.gradeNamesFull;
        for (int i = 0; i < 6;i++) {
            String names[] = gradeArray[i].split(":");
            GradeBean grade = new GradeBean(names[1],names[0]);
            grades.add(grade);
        }
    }

    public void loadHighGrades() {
        grades = new ArrayList<>();
        String gradeArray[] = CourseTypeUtils.gradeNamesFull;
        // Starts at index 6, so together with loadPrimaryGrades every entry lands in exactly one
        // of the two lists.
        for (int i = 6; i < gradeArray.length;i++) {
            String names[] = gradeArray[i].split(":");
            GradeBean grade = new GradeBean(names[1],names[0]);
            grades.add(grade);
        }
    }

    private List<GradeBean> grades;

    public List<GradeBean> getGrades(){
        return grades;
    }

    /**
     * Positions are indexes into grades; -1 matches no row, so it clears the highlight. The full
     * refresh restyles every visible cell.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    private int selectedPosition = -1;

    public void bindHolder(final GradeHolder holder, final int position) {
        // The selected cell gets the select background with opaque white text, every other cell
        // the normal background with opaque black text. Both branches set both properties because
        // holders are recycled between rows.
        if (position == selectedPosition) {
            holder.gradeText.setBackgroundResource(R.drawable.bg_item_select_grade_select);
            holder.gradeText.setTextColor(0xffffffff);
        }else{
            holder.gradeText.setTextColor(0xff000000);
            holder.gradeText.setBackgroundResource(R.drawable.bg_item_select_grade_normal);
        }

        GradeBean data = grades.get(position);
        holder.gradeText.setText(data.getSubjectName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads getAdapterPosition at click time rather than the bound position, and
                // ignores the click while the holder has no adapter position.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onGradeClick(GradeAdapter.this, holder.getAdapterPosition());
                }
            }
        });
    }

    public void setListener(GradeClickListener listener) {
        this.listener = listener;
    }

    /**
     * 根据学科名选择年级名
     */
    public void selectBySubject(String subjectName){
        // Stops at the first matching name; a null or empty name leaves selectedPosition
        // unchanged. No refresh is triggered here.
        if(!TextUtils.isEmpty(subjectName) ) {
            for (int i=0; i<grades.size(); i++){
                if(grades.get(i).getSubjectName().equals(subjectName)){
                    selectedPosition = i;
                    return;
                }
            }
        }
    }

    /**
     * Passes the adapter itself with the position, so one listener can serve several GradeAdapter
     * instances and tell them apart by reference.
     */
    interface GradeClickListener{
        public void onGradeClick(RecyclerView.Adapter adapter, int position);
    }

    private GradeClickListener listener;
}
