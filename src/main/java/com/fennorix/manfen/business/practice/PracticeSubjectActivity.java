/*
 * Hosts a practice session as a swipe pager: one question page for each stored topic of the
 * checklist, numbered from 1, followed by a single answer-card page. Intent extras supply the
 * checklist, section and plan-task values, and a non-empty day plan id selects the plan-task form
 * of the answer card. Pages ask for navigation through the local "jumptopage" broadcast, which
 * initData registers and onDestroy unregisters. Leaving by the back key or the title bar goes
 * through a confirmation dialog, and the answer card reads getClassId when it opens the report.
 */
package com.fennorix.manfen.business.practice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.fennorix.android.base.BaseActivity;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.practice.adapter.PracticeFragmentPager;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂练习Activity
 */
public class PracticeSubjectActivity extends BaseActivity {

    private MyViewPager viewPager;                                  /*viewPager容器*/
    private PracticeFragmentPager pagerAdapter;                     /*viewPager的adapter*/
    private String checklistId;                                   /*课堂练习科目标识ID*/
    private String dayPlanId;                                    //这个是今日任务id
    private String itemCode;                                     //这个是任务code
    private String sourceId;
    private String studyPlanId;                                  //这是学习计划id
    private String planType;                                     //计划类型
    private String planCode;                                     //任务类型
    private String sectionId;                                    //节次id
    private String classId;
    /**
     * Same value as classId; it is passed to the question pages and to the answer card as its task
     * id.
     */
    private String classIdValue;
    private String chatType;
    private BanDetailsDialog lessonDialog;                          /*退出时弹出的选择框*/
    LocalBroadcastManager broadcastManager;          /*广播管理器*/

    /*广播接收页面跳转*/
    private BroadcastReceiver jumpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "jumptopage" is acted on; a missing page_index counts as 0, which shows the
            // first page.
            String action = intent.getAction();
            if (action.equals("jumptopage")) {
                int index = intent.getIntExtra("page_index", 0);
                goToPage(index);
            }
        }
    };

    /**
     * 页面跳转
     */
    private void goToPage(int pageIndex) {
        // page_index is 1-based: question 3 goes to pager item 2, and the answer card sits right
        // after the last question; 0 or below shows item 0.
        if (pageIndex > 0) {
            viewPager.setCurrentItem(pageIndex - 1);
            pagerAdapter.notifyDataSetChanged();
        } else {
            viewPager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 初始化pager
     */
    private void initPager(List<Fragment> list) {
        // Both fields are set here and are used by goToPage.
        viewPager = (MyViewPager) findViewById(R.id.vp_question);
        pagerAdapter = new PracticeFragmentPager(getSupportFragmentManager(), viewPager, list);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_practice_subject);
    }


    @Override
    public void initData() {
        // The receiver stays registered for the activity's life until onDestroy removes it.
        broadcastManager = LocalBroadcastManager.getInstance(this);          /*初始化广播管理器*/
        IntentFilter filter = new IntentFilter("jumptopage");/*获取过滤器*/
        broadcastManager.registerReceiver(jumpReceiver, filter);            /*注册广播*/
        checklistId = getIntent().getStringExtra("mChecklistId");
        readIntentExtras();
        initTitleBar();
        List<Fragment> list = new ArrayList<>();
        List<PracticeTopicBean> topics;
        // Uses the same topic query as the answer card, so the pager order and question numbers
        // match what the card lists.
        if ("4".equals(UserSession.getPracticeType())) {
            topics = PracticeTopicBean.getTopicsByCheckListIdandSection(checklistId, sectionId);
        } else {
            topics = PracticeTopicBean.getTopicsByCheckListId(checklistId);
        }
        for (int i = 0; i < topics.size(); i++) {
            // Question pages get the number i + 1, the same 1-based number the jump broadcast
            // carries.
            PractiseTitleItemsFragment f = PractiseTitleItemsFragment.newInstance(topics.get(i), i + 1, classIdValue, chatType);

            list.add(f);
        }
        PracticeResultsFragment freportFragment = PracticeResultsFragment.createWithSection(checklistId, sectionId, itemCode, planCode);   /*练习报告*/
        PracticeResultsFragment freportFragment2;
        // Exactly one answer card is appended: the plan-task form when a day plan id is present,
        // otherwise the section form.
        if (!TextUtils.isEmpty(dayPlanId)) {
            freportFragment2 = PracticeResultsFragment.createWithPlanTask(sourceId, itemCode, dayPlanId, planType, studyPlanId, planCode, checklistId, classIdValue, chatType, sectionId);
            list.add(freportFragment2);
        } else {
            list.add(freportFragment);
        }
        initPager(list);
        showGuideIfFirst();
    }

    @Override
    public void back(View v) {
        showExitDialog();
    }

    @Override
    public void initListeners() {

    }

    /**
     * Read by PracticeResultsFragment when it opens the report after submission.
     */
    public String getClassId() {
        return classId;
    }

    /**
     * 退出时弹出的对话框
     */
    private void showExitDialog() {
        // Any earlier dialog is cancelled and dropped, so only one is shown.
        if (lessonDialog != null) {
            lessonDialog.cancel();
            lessonDialog = null;
        }
        lessonDialog = new BanDetailsDialog.Builder().create(this, R.layout.dialog_practice_lesten);
        // Confirm closes both the dialog and the activity; cancel and close only dismiss the
        // dialog.
        lessonDialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                lessonDialog.cancel();
                finish();
            }
        });
        lessonDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                lessonDialog.cancel();
            }
        });
        lessonDialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                lessonDialog.cancel();
            }
        });
        lessonDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_img:
                startActivity(new Intent(this, ExerciseGuideActivity.class));
                break;
        }
    }

    /**
     * 读取Intent中传入的参数
     */
    private void readIntentExtras() {
        dayPlanId = getIntent().getStringExtra("plantask_dayplanid");
        itemCode = getIntent().getStringExtra("plantask_itemcode");
        sourceId = getIntent().getStringExtra("plantask_sourceid");
        planType = getIntent().getStringExtra("plantask_plantype");
        studyPlanId = getIntent().getStringExtra("plantask_studyplanid");
        planCode = getIntent().getStringExtra("plantask_code");
        sectionId = getIntent().getStringExtra("sectionId");
        classId = getIntent().getStringExtra("classId");
        AppLog.info("节次id 3== " + sectionId);
        classIdValue = classId;
        chatType = getIntent().getStringExtra("chattype");
        AppLog.info("报告type11==" + chatType);
    }

    /**
     * 初始化页面头部
     */
    private void initTitleBar() {
        TitleBarHelper.attachToActivity(this).setAvatarTitle("满分课堂作业");
        TitleBarHelper.attachToActivity(this).setRightImage(R.drawable.ic_help_black);
        TitleBarHelper.attachToActivity(this).setRightClickListener(this);
    }

    /**
     * 首次进入时显示答题引导页
     */
    private void showGuideIfFirst() {
        // The "-1" flag marks the guide as not yet seen; it is set to "1" before launching, so the
        // guide opens only once.
        if ("-1".equals(UserSession.getQuestionGuideFirst())) {
            UserSession.setQuestionGuideFirst("1");
            Intent intent = new Intent(PracticeSubjectActivity.this, ExerciseGuideActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 重写返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key, so leaving always goes through the exit dialog.
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the jump receiver that initData registered.
        if (broadcastManager != null && jumpReceiver != null) {
            broadcastManager.unregisterReceiver(jumpReceiver);
        }
    }
}
