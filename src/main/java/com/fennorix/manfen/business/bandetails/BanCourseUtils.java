/*
 * Static helpers for class and course lists. They find the first session with a given status or
 * audition flag, trim a list to a five-row window around that session, and count outstanding
 * homework. They also format semester ranges, class times and teacher names. findCurrentIndex is
 * the shared anchor: getCurrentShowList and countUnfinishedHomework build on its result, where -1
 * means no such session.
 */
package com.fennorix.manfen.business.bandetails;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fennorix.manfen.bean.BanCourseDetailsBean;
import com.fennorix.manfen.bean.CourseItemBean;
import com.fennorix.manfen.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BanCourseUtils {
    /*
    返回第一节状态为 700101 或 700102 的课的位置，没有则返回 -1
     */
    public static int findCurrentIndex(List<BanCourseDetailsBean.DdclassBean> data) {
        // Linear scan that expects a non-null list; an empty list returns -1.
        for (int i = 0; i < data.size(); i++) {
            String startStatus = data.get(i).getStartStatus();
            if ("700101".equals(startStatus) || ("700102".equals(startStatus))) {
                return i;
            }
        }
        return -1;
    }

    public static int findAuditionIndex(List<BanCourseDetailsBean.DdclassBean> data) {
        for (int i = 0; i < data.size(); i++) {
            // Same scan as findCurrentIndex, but it matches an audition flag of "1".
            if (("1".equals(data.get(i).getAuditionFlag()))) {
                return i;
            }
        }
        return -1;
    }

    public static String getSemesterRange() {
        Date date = DateUtils.now();
        int month = DateUtils.monthOf(date);
        int year = DateUtils.yearOf(date);
        // For year Y, a month above 7 gives Y.09.01-(Y+1).08.31. Otherwise the pre-decrement then
        // pre-increment give (Y-1).09.01-Y.08.31.
        if (month > 7) {
            return year + ".09.01-" + (++year) + ".08.31";
        }
        return (--year) + ".09.01-" + (++year) + ".08.31";
    }

    public static String formatClassTime(String startTime, String classDuration) {
        Long start = Long.valueOf(startTime);
        // The duration is in minutes and is converted to milliseconds as a long. For example, 90
        // gives 5,400,000, so a start at 14:00 yields 14:00-15:30 after the date and weekday part.
        long durationNew = (Long.valueOf(classDuration) * 60 * 1000L);
        Long end = start + durationNew;
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return com.fennorix.android.util.DateUtils.formatDateForFileName(start, "MM月dd日\tE") +
                "\t" + df.format(start) + "-" + df.format(end);
    }

    /**
     * 将集合截取至5条数据
     *
     * @param data
     * @return
     */
    public static List<BanCourseDetailsBean.DdclassBean> getCurrentShowList(List<BanCourseDetailsBean.DdclassBean> data) {
        List<BanCourseDetailsBean.DdclassBean> list = new ArrayList<>();
        // Copying first leaves the caller's list unchanged; the result may be a subList view of
        // this copy.
        list.addAll(data);
        if (list.size() >= 5) {
            int index = findCurrentIndex(list);
            Log.e("done", "getCurrentShowList: "+index);
            // Takes a five-item window centred on the current index and clamped at both ends. With
            // 8 items, index 4 gives items 2-6, index 1 or -1 gives 0-4, and index 6 gives 3-7.
            // Lists shorter than 5 are returned whole.
            if (index - 2 <= 0) {
                list = list.subList(0, 5);
            } else if ((index + 2) >= data.size()) {
                list = list.subList(data.size() - 5, data.size());
            } else {
                list = list.subList(index - 2, index + 3);
            }
        }
        return list;
    }


    /**
     * 判断是否安装微信
     *
     * @param context 上下文
     * @return 返回true 就是安装了 ，false就是没有安装
     */
    public static boolean isWeChatInstalled(Context context) {
    /*获取PackageManager*/
        PackageManager packageManager = context.getPackageManager();
        /*获取所有已安装程序的包信息*/
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
        // Compares exact package names across all installed packages; a null package list yields
        // false.
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                /*取出一项*/
                PackageInfo pn = packageInfo.get(i);
                if (pn.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回有作业但是没有提交的数量
     *
     * @param ddclass
     * @return
     */
    public static int countUnfinishedHomework(List<BanCourseDetailsBean.DdclassBean> ddclass) {
        int count = 0;
        int index = findCurrentIndex(ddclass);
        // With no current session, every item is checked; otherwise only the items before it, so
        // index 3 checks items 0-2. An item counts when its finish flag is "0" and its homework id
        // is not "0".
        if (index == -1) {
            //查找所有课
            for (int i = 0; i < ddclass.size(); i++) {
                BanCourseDetailsBean.DdclassBean bean = ddclass.get(i);
                if ("0".equals(bean.getIsFinish()) && !"0".equals(bean.getHomeworkId())) {
                    count += 1;
                }
            }
        } else {
            //至当前课之前查找
            for (int i = 0; i < index; i++) {
                BanCourseDetailsBean.DdclassBean bean = ddclass.get(i);
                if ("0".equals(bean.getIsFinish()) && !"0".equals(bean.getHomeworkId())) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * 得到老师姓名
     *
     * @param teachers 老师集合
     * @return
     */
    public static String joinTeacherNames(List<CourseItemBean.TeachersBean> teachers) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < teachers.size(); i++) {
            // A separator follows every name but the last: names A, B, C give A、B、C, and an empty
            // list gives an empty string.
            if (i == teachers.size() - 1) {
                sb.append(teachers.get(i).getTeachName());
            } else {
                sb.append(teachers.get(i).getTeachName() + "、");
            }
        }
        return sb.toString();
    }


}
