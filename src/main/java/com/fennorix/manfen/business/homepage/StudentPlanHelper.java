/*
 * Static helpers that reshape plan beans before the adapters show them. They work in place: they
 * stamp tasks with dataTime, dayPlanId or type, remove empty entries from the caller's lists, and
 * most return the list they were given. mergeLastWeek folds weeks without day plans into one
 * summary week at the end. groupByTaskCode splits a day's tasks into groups by task code.
 * markFinishedPlans drops empty day plans and flags each remaining plan as finished or not.
 */
package com.fennorix.manfen.business.homepage;

import com.fennorix.manfen.bean.StudentPlanBean;
import com.fennorix.manfen.bean.StudentPlanLoadBean;
import com.fennorix.manfen.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class StudentPlanHelper {

    /**
     *  填充DayTask,为一天中每个Task对象设置dayPlanId和dataTime
     * */
    public static List<StudentPlanBean.DayTasksBean> fillDayTasks(StudentPlanBean.DayPlansBean dayPlansBean,String dataTime){

        //拿到dayPlanId
        String dayPlanId = dayPlansBean.getDayPlanId();
        AppLog.info("dayPlanId=="+dayPlanId);
        // A null task list returns null rather than an empty list. Otherwise the plan's own list
        // is changed in place and returned.
        List<StudentPlanBean.DayTasksBean> dayTasks = dayPlansBean.getDayTasks();
        if (dayTasks == null){
            return null;
        }

        //循环分配bean
        for (int j = 0; j < dayTasks.size(); j++) {
            StudentPlanBean.DayTasksBean dayTasksBean = dayTasks.get(j);
            dayTasksBean.setDataTime(dataTime);
            dayTasksBean.setDayPlanId(dayPlanId);
        }
        return dayTasks;
    }
    /**
     * 合并历史周
     * */
    public static List<StudentPlanBean.WeekPlansBean> mergeLastWeek(List<StudentPlanBean.WeekPlansBean> lst){

        //没有日计划的周
        List<StudentPlanBean.WeekPlansBean> list = new ArrayList<>();

        //第一次筛选
        for (int i = 0; i < lst.size(); i++) {
            //load model
            StudentPlanBean.WeekPlansBean weekPlansBean = lst.get(i);

            //get dayPlans
            List<StudentPlanBean.DayPlansBean> dayPlans = weekPlansBean.getDayPlans();
            // Weeks with no day plans move from lst into list. The i-- stops the loop from
            // skipping the element that shifts into index i after the removal.
            if (dayPlans == null || dayPlans.size() == 0){
                list.add(weekPlansBean);

                lst.remove(i);
                i--;
            }else {
                //标记为普通周
                weekPlansBean.setLast(false);
            }

        }

        //处理历史数据
        if (list.size() > 0){

            // The summary week is flagged last, which WeekPlanAdapter turns into its separate row
            // type.
            StudentPlanBean.WeekPlansBean lastBean = new StudentPlanBean.WeekPlansBean();

            // With one empty week, the summary copies that week's fields and leaves the end-week
            // fields unset, so WeekPlanAdapter shows a single range.
            if (list.size() == 1){

                //设置当size == 1的数据
                StudentPlanBean.WeekPlansBean bean = list.get(0);
                lastBean.setCycleNumber(bean.getCycleNumber());
                lastBean.setEndTime(bean.getEndTime());
                lastBean.setStartTime(bean.getStartTime());
                lastBean.setCycleIndex(bean.getCycleIndex());
                lastBean.setLast(true);

            }else {
                //设置当size > 1的数据
                StudentPlanBean.WeekPlansBean startBean = list.get(0);
                // With several empty weeks, the start fields, endTime included, come from the
                // first one and the end-week fields from the last. For example, with lst [A, B, C]
                // where only A has day plans, lst becomes [A, summary], holding B's fields plus
                // C's as the end week.
                lastBean.setCycleNumber(startBean.getCycleNumber());
                lastBean.setEndTime(startBean.getEndTime());
                lastBean.setCycleIndex(startBean.getCycleIndex());
                lastBean.setStartTime(startBean.getStartTime());
                lastBean.setLast(true);


                StudentPlanBean.WeekPlansBean endBean = list.get(list.size()-1);
                lastBean.setEndWeekEndTime(endBean.getEndTime());
                lastBean.setEndWeekCycleNumber(endBean.getCycleNumber());
                lastBean.setEndWeekStartTime(endBean.getStartTime());
                lastBean.setEndWeekCycleIndex(endBean.getCycleIndex());
            }

            //保存被合并的周
            lastBean.setWeekPlansBeans(list);

            //加入末尾
            lst.add(lastBean);
        }

        // The input list itself is returned, now ending with the summary if any week was merged.
        return lst;

    }


    /**
     * 以taskCode对daysBean组合在一个daysBean
     * */
    public static List<StudentPlanBean.DaysBean> groupByTaskCode(List<StudentPlanBean.DayTasksBean> dayTasksBeans,String dataTime){
        // Groups keep the order in which each task code first appears; an empty input gives an
        // empty list.
        List<StudentPlanBean.DaysBean> weekLst = new ArrayList<>();

        //循环归类
        for (int i = 0; i < dayTasksBeans.size(); i++) {
            StudentPlanBean.DayTasksBean dayTasksBean_ = dayTasksBeans.get(i);
            // The first task always opens a new group. Each later task joins the group with the
            // same code or opens a new one. For codes [X, Y, X] the result is X holding tasks 0
            // and 2, then Y holding task 1.
            if (i == 0){

                //设置新的daysBean
                StudentPlanBean.DaysBean daysBean = new StudentPlanBean.DaysBean();
                daysBean.setTaskCode(dayTasksBean_.getTaskCode());
                daysBean.setDataTime(dataTime);
                daysBean.setTaskTitle(dayTasksBean_.getTaskTitle());

                //同步时间
                daysBean.setDataTime(dataTime);
                dayTasksBean_.setDataTime(dataTime);

                List<StudentPlanBean.DayTasksBean> lst = new ArrayList<>();
                lst.add(dayTasksBean_);

                daysBean.setDayTasksBeans(lst);

                //添加进week中
                weekLst.add(daysBean);

            }else {
                if (containsTaskCode(weekLst,dayTasksBean_)){
                    //包含taskCode,加入对象
                    addTaskToGroup(weekLst,dayTasksBean_,dataTime);
                }else {
                    //不包含taskCode,创建该对象再加入

                    //设置新的daysBean
                    StudentPlanBean.DaysBean daysBean = new StudentPlanBean.DaysBean();
                    daysBean.setTaskCode(dayTasksBean_.getTaskCode());
                    daysBean.setTaskTitle(dayTasksBean_.getTaskTitle());
                    //同步时间
                    daysBean.setDataTime(dataTime);
                    dayTasksBean_.setDataTime(dataTime);
                    List<StudentPlanBean.DayTasksBean> lst = new ArrayList<>();
                    lst.add(dayTasksBean_);
                    daysBean.setDayTasksBeans(lst);

                    //添加进week中
                    weekLst.add(daysBean);
                }
            }
        }

        return weekLst;

    }

    /**
     * Adds the task to the first group whose code equals its own and stamps its dataTime. The
     * caller checks containsTaskCode first, so a matching group exists.
     */
    private static void addTaskToGroup(List<StudentPlanBean.DaysBean> weekLst, StudentPlanBean.DayTasksBean dayTasksBean_, String dataTime) {
        for (int i = 0; i < weekLst.size(); i++) {
            StudentPlanBean.DaysBean daysBean = weekLst.get(i);
            if (daysBean.getTaskCode().equals(dayTasksBean_.getTaskCode())){
                dayTasksBean_.setDataTime(dataTime);
                daysBean.getDayTasksBeans().add(dayTasksBean_);
                break;
            }
        }
    }


    private static boolean containsTaskCode(List<StudentPlanBean.DaysBean> weekLst, StudentPlanBean.DayTasksBean dayTasksBean_) {

        for (int i = 0; i < weekLst.size(); i++) {
            StudentPlanBean.DaysBean daysBean = weekLst.get(i);
            if (daysBean.getTaskCode().equals(dayTasksBean_.getTaskCode())){
                return true;
            }
        }
        return false;
    }



    /**
     * Works on the caller's list in place and removes day plans whose tasks are null or empty. The
     * j-- revisits the index that the next plan shifts into.
     */
    public static List<StudentPlanBean.DayPlansBean> markFinishedPlans(List<StudentPlanBean.DayPlansBean> data) {
        for (int j = 0; j < data.size(); j++) {

            StudentPlanBean.DayPlansBean dayPlansBean = data.get(j);
            List<StudentPlanBean.DayTasksBean> dayTasks = dayPlansBean.getDayTasks();
            if (dayTasks == null || dayTasks.size() == 0)
                data.remove(j--);
            else {
                // A plan counts as finished unless some task has executeStatus "0"; any other
                // value, null included, counts as done. For statuses ["1","0"] the plan is
                // unfinished.
                boolean isAllFinished = true;
                for (int i = 0; i < dayTasks.size(); i++) {
                    StudentPlanBean.DayTasksBean dayTasksBean = dayTasks.get(i);
                    if ("0".equals(dayTasksBean.getExecuteStatus())) {
                        isAllFinished = false;
                        break;
                    }
                }

                //填充dayPlanId
                for (int k = 0; k < dayTasks.size(); k++) {
                    // Every task of a kept plan gets the plan's id, linking each task to its day
                    // plan.
                    dayTasks.get(k).setDayPlanId(dayPlansBean.getDayPlanId());
                }

                dayPlansBean.setFinish(isAllFinished);
            }
        }

        return data;
    }

    /**
     * 设置练习的type, 列表为空时返回新的空列表
     * */
    public static List<StudentPlanLoadBean.ExercisesBean> setExerciseType(List<StudentPlanLoadBean.ExercisesBean> exercises, String type){
        // Null or empty input gives a new empty list, never null. Otherwise the same list comes
        // back with each exercise's type set.
        if (exercises == null || exercises.size() == 0)   {
            return new ArrayList<>();
        }

        for (int i = 0; i < exercises.size(); i++) {
            StudentPlanLoadBean.ExercisesBean exercisesBean = exercises.get(i);
            exercisesBean.setType(type);
        }

        return exercises;

    }

    //统一设置任务的dataTime
    public static List<StudentPlanBean.DayTasksBean> setTaskDataTime(List<StudentPlanBean.DayTasksBean> dayTasks, String time) {

        // Overwrites each task's dataTime in place and returns the same list, which DayPlanAdapter
        // passes straight to its nested adapter.
        for (int i = 0; i < dayTasks.size(); i++) {
            StudentPlanBean.DayTasksBean dayTasksBean = dayTasks.get(i);
            dayTasksBean.setDataTime(time);
        }

        return dayTasks;

    }
}
