/*
 * Modal dialog with two grids of grades, one from the first six grade entries and one from the
 * rest, where the user picks exactly one. onCreate inflates the layout, sizes the window, builds
 * both lists and registers the dialog as click listener of both adapters. A click marks the chosen
 * cell and clears the other list. It then stores the grade's subject name in UserSession, hands
 * the GradeBean to GradeChosenListener and closes the dialog. selectSubject preselects a grade and
 * relies on onCreate having already created the adapters.
 */
package com.fennorix.manfen.business.homepage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.GradeBean;

/**
 * <p>Description: 年级选择弹窗 </p>
 */
public class GradeSelectDialog extends Dialog implements GradeAdapter.GradeClickListener {
    private Context context;
    private RecyclerView primaryList;
    private RecyclerView highList;
    private GradeAdapter primaryAdapter;
    private GradeAdapter highAdapter;

    public GradeSelectDialog(@NonNull Context context,GradeChosenListener listener) {
        super(context, R.style.transparentDialog);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Full-width, content-height window centered on screen; returns early when the dialog has no
     * window.
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_direct);
        // Neither outside touches nor the back key dismiss the dialog, so it closes through the
        // dismiss call in onGradeClick.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        configureWindow();

        initLists();
        bindAdapters();
    }

    private void initLists() {
        primaryList = (RecyclerView) findViewById(R.id.rv_primary);
        highList = (RecyclerView)findViewById(R.id.rv_high);
        // Four cells per row in both grids.
        primaryList.setLayoutManager(new GridLayoutManager(context,4));
        highList.setLayoutManager(new GridLayoutManager(context,4));
        primaryAdapter = new GradeAdapter(context);
        primaryAdapter.loadPrimaryGrades();
        primaryList.setAdapter(primaryAdapter);
        highAdapter = new GradeAdapter(context);
        highAdapter.loadHighGrades();
        highList.setAdapter(highAdapter);
    }

    private void bindAdapters() {
        primaryAdapter.setListener(this);
        highAdapter.setListener(this);

    }

    private GradeChosenListener listener;
    @Override
    public void onGradeClick(RecyclerView.Adapter adapter, int position) {
        // Adapters are told apart by reference; any adapter other than primaryAdapter is treated
        // as the high list.
        if (adapter == primaryAdapter) {
            primaryAdapter.setSelectedPosition(position);
            highAdapter.setSelectedPosition(-1);
            if(listener != null){
                // The temp grade is saved in UserSession only when a listener exists.
                UserSession.setTempGrade(primaryAdapter.getGrades().get(position).getSubjectName());
                listener.onGradeChosen(primaryAdapter.getGrades().get(position));
            }
        }else{
            primaryAdapter.setSelectedPosition(-1);
            highAdapter.setSelectedPosition(position);
            if(listener != null){
                UserSession.setTempGrade(highAdapter.getGrades().get(position).getSubjectName());
                listener.onGradeChosen(highAdapter.getGrades().get(position));
            }
        }
        dismiss();
    }

    public interface GradeChosenListener {
        public void onGradeChosen(GradeBean gradeBean);
    }

    public void selectSubject(String subjectName) {

        // Clearing both first means a name found in neither list leaves nothing selected, while a
        // name found in both is selected in both. The refreshes below are needed because
        // selectBySubject does not notify.
        primaryAdapter.setSelectedPosition(-1);
        highAdapter.setSelectedPosition(-1);

        primaryAdapter.selectBySubject(subjectName);
        highAdapter.selectBySubject(subjectName);
        primaryAdapter.notifyDataSetChanged();
        highAdapter.notifyDataSetChanged();
    }
}
