/*
 * Stores practice questions as LitePal rows keyed by user, checklist or video, homework type and
 * section, with queries and bulk updates over them. Every query and update filters on the current
 * UserSession user id. The list queries sort by questionPostion ascending, so callers receive
 * questions in position order. Single lookups return the first match or null. Depending on the
 * method, list queries return null or the raw list when nothing matches. The update methods write
 * only the columns they put into ContentValues, and they print and swallow exceptions.
 */
package com.fennorix.manfen.bean;

import android.content.ContentValues;

import com.fennorix.android.util.UserSession;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class PracticeTopicBean extends DataSupport implements Serializable {

    private String userId;// 用户Id
    private String checklistId;   //今日检测清单id
    private String videoId;
    private String questionId;  // 题目id
    /**
     * The only int field, so the order by questionPostion clauses sort numerically (2 before 10)
     * rather than as text ("10" before "2").
     */
    private int questionPostion;
    private String questionSum;
    private String correctNumber;
    private String wrongSum;
    private String answerOptCnt;
    private String answerOptRitCnt;
    /**
     * isRight, isFinished and isCheckFinished are strings. updataAllResultById writes "1" into the
     * last two, so checks on them must compare strings, not booleans.
     */
    private String isRight;
    private String isOldVision;  // 是否旧版本答疑答过
    private String isCheckFinished;
    private String isFinished;
    private String wrongCount;
    private String content;
    private String answer;//  正确答案
    private String startTimePoint;
    private String stopTimePoint;
    private String answerDuration;
    private String userAnswer; //用户做题详细数据
    private String section;
    /**
     * The update methods write userAnswer, never jsonAnswer, so this field changes only through
     * setJsonAnswer on a loaded object.
     */
    private String jsonAnswer; // 学生的作答json数据
    private String mainQusId;
    private String gradeId;
    private String grade;
    private String kpName;
    private String analytical;//  错题解析
    private String homeworkType;// 作业类型
    private String mainContent;// 主体模块内容
    private String showType;// 显示方式
    private String mediaType;
    private String mediaId;


    /**
     * Returns the user's questions for one checklist and homework type in position order; the
     * order by clause rides inside the where string. It returns null both when nothing matches and
     * when the query throws, so callers must null-check and cannot tell the two cases apart.
     */
    public static List<PracticeTopicBean> getQuestionByCheckListId(String checkListId, String homeworkType) {
        try {
            // The column is written checklistId here and checkListId elsewhere. SQLite column
            // names are case-insensitive, so both name the same column.
            List<PracticeTopicBean> ta = DataSupport.where(" userId = ? and checklistId = ? and homeworkType = ? order by questionPostion asc",
                    UserSession.getUserId(), checkListId, homeworkType).find(PracticeTopicBean.class);
            if (ta != null && ta.size() > 0) {
                return ta;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * questionPostion arrives as a String and is bound against the int column. SQLite applies
     * numeric affinity to the bound text, so "3" matches position 3. There is no try/catch here,
     * so a query exception reaches the caller.
     */
    public static PracticeTopicBean getQuestionByQId(String checkListId, String homeworkType, String questionPostion) {
        List<PracticeTopicBean> ta = DataSupport.where("userId = ? and checkListId = ? and homeworkType = ? and questionPostion = ?",
                UserSession.getUserId(), checkListId, homeworkType, questionPostion).find(PracticeTopicBean.class);
        if (ta != null && ta.size() > 0) {
            return ta.get(0);
        } else
            return null;
    }

    /**
     * Same as getQuestionByCheckListId but keyed by videoId instead of checklist. It gives the
     * same null result for an empty match or an error.
     */
    public static List<PracticeTopicBean> getQuestionByVideoId(String videoId, String homeworkType) {
        try {
            List<PracticeTopicBean> ta = DataSupport.where(" userId = ? and videoId = ? and homeworkType = ? order by questionPostion asc",
                    UserSession.getUserId(), videoId,homeworkType).find(PracticeTopicBean.class);
            if (ta != null && ta.size() > 0) {
                return ta;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first row for a checklist and question id, across all sections and homework
     * types; checklistId + "" turns a null id into "null".
     */
    public static PracticeTopicBean getTopicByCheckListIdAndTopicId(String checklistId, String questionId) {
        List<PracticeTopicBean> ta = DataSupport.where("checkListId = ? and userId = ? and questionId = ?",
                checklistId + "", UserSession.getUserId(), questionId).find(PracticeTopicBean.class);
        if (ta != null && ta.size() > 0) {
            return ta.get(0);
        } else
            return null;
    }

    /**
     * Adds the section filter, for a question id stored in more than one section of the same
     * checklist.
     */
    public static PracticeTopicBean getTopicByCheckListIdAndTopicIdSection(String checklistId, String questionId, String section) {
        List<PracticeTopicBean> ta = DataSupport.where("checkListId = ? and userId = ? and questionId = ? and section = ?",
                checklistId + "", UserSession.getUserId(), questionId, section).find(PracticeTopicBean.class);
        if (ta != null && ta.size() > 0) {
            return ta.get(0);
        } else
            return null;
    }

    /**
     * Returns the list from find directly, so an empty match comes back as that list, not null,
     * unlike getQuestionByCheckListId. It has no homeworkType filter, so every type is included.
     */
    public static List<PracticeTopicBean> getTopicsByCheckListId(String checkListId) {
        List<PracticeTopicBean> lt = DataSupport.where("checkListId = ? and userId = ? order by questionPostion asc",
                checkListId + "", UserSession.getUserId()).find(PracticeTopicBean.class);
        return lt;
    }

    public static List<PracticeTopicBean> getTopicsByCheckListIdandSection(String checkListId, String section) {
        List<PracticeTopicBean> lt = DataSupport.where("checkListId = ? and userId = ? and section = ? order by questionPostion asc",
                checkListId + "", UserSession.getUserId(), section).find(PracticeTopicBean.class);
        return lt;
    }

    /**
     * Counts by loading every matching row and taking the list size; the order by does not change
     * the count. With 12 stored questions in section S, it loads 12 rows and returns 12.
     */
    public static int getTopicsCount(String checkListId, String section) {
        List<PracticeTopicBean> lt = DataSupport.where("checkListId = ? and userId = ? and section = ? order by questionPostion asc",
                checkListId + "", UserSession.getUserId(), section).find(PracticeTopicBean.class);
        return lt.size();
    }

    /**
     * Same count across all sections of the checklist.
     */
    public static int getTopicsCount(String checkListId) {
        List<PracticeTopicBean> lt = DataSupport.where("checkListId = ? and userId = ? order by questionPostion asc",
                checkListId + "", UserSession.getUserId()).find(PracticeTopicBean.class);
        return lt.size();
    }

    /**
     * Marks every question of one checklist and homework type for the user as finished and
     * check-finished in one update. Other columns are left alone, and a failure is printed, not
     * reported to the caller.
     */
    public static void updataAllResultById(String checkListId, String homeworkType) {
        try {
            // ContentValues keys must be the column names LitePal derives from these fields.
            ContentValues cv = new ContentValues();
            cv.put("isFinished", "1");
            cv.put("isCheckFinished", "1");
            DataSupport.updateAll(PracticeTopicBean.class, cv, "userId = ? and checkListId = ? and homeworkType = ?",
                    UserSession.getUserId(), checkListId, homeworkType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only userAnswer, on every row that matches the filter. updateAll can change more than
     * one row and does not stop at the first.
     */
    public static void updataQuestionById(String checkListId, String homeworkType, String questionPostion, String userAnswer) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("userAnswer", userAnswer);
            DataSupport.updateAll(PracticeTopicBean.class, cv, "userId = ? and checkListId = ? and questionId = ? and homeworkType = ?",
                    UserSession.getUserId(), checkListId, questionPostion, homeworkType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes userAnswer, isRight and isFinished in one statement, so for each matched row the
     * three columns are updated together. Exceptions are printed and swallowed, so the caller gets
     * no sign of a failed write.
     */
    public static void updataResultById(String checkListId, String homeworkType, String questionPostion, String userAnswer, String isRight, String isFinished) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("userAnswer", userAnswer);
            cv.put("isRight", isRight);
            cv.put("isFinished", isFinished);
            DataSupport.updateAll(PracticeTopicBean.class, cv, "userId = ? and checkListId = ? and questionId = ? and homeworkType = ?",
                    UserSession.getUserId(), checkListId, questionPostion, homeworkType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAnalytical() {
        return analytical;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerDuration() {
        return answerDuration;
    }

    public String getAnswerOptCnt() {
        return answerOptCnt;
    }

    public String getAnswerOptRitCnt() {
        return answerOptRitCnt;
    }

    public String getChecklistId() {
        return checklistId;
    }

    public String getContent() {
        return content;
    }

    public String getCorrectNumber() {
        return correctNumber;
    }

    public String getGrade() {
        return grade;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public String getIsCheckFinished() {
        return isCheckFinished;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public String getIsOldVision() {
        return isOldVision;
    }

    public String getIsRight() {
        return isRight;
    }

    public String getJsonAnswer() {
        return jsonAnswer;
    }

    public String getKpName() {
        return kpName;
    }

    public String getMainContent() {
        return mainContent;
    }

    public String getMainQusId() {
        return mainQusId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getQuestionId() {
        return questionId;
    }

    /**
     * Returns a primitive, so an unset position reads as 0, never null.
     */
    public int getQuestionPostion() {
        return questionPostion;
    }

    public String getQuestionSum() {
        return questionSum;
    }

    public String getSection() {
        return section;
    }

    public String getShowType() {
        return this.showType;
    }

    public String getStartTimePoint() {
        return startTimePoint;
    }

    public String getStopTimePoint() {
        return stopTimePoint;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getUserId() {
        return userId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getWrongCount() {
        return wrongCount;
    }

    public String getWrongSum() {
        return wrongSum;
    }

    /**
     * Setters change only the in-memory object. A stored row changes only when the object is saved
     * through DataSupport or when the static update methods run.
     */
    public void setAnalytical(String analytical) {
        this.analytical = analytical;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerDuration(String answerDuration) {
        this.answerDuration = answerDuration;
    }

    public void setAnswerOptCnt(String answerOptCnt) {
        this.answerOptCnt = answerOptCnt;
    }

    public void setAnswerOptRitCnt(String answerOptRitCnt) {
        this.answerOptRitCnt = answerOptRitCnt;
    }

    public void setChecklistId(String checklistId) {
        this.checklistId = checklistId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCorrectNumber(String correctNumber) {
        this.correctNumber = correctNumber;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setHomeworkType(String homeworkType) {
        this.homeworkType = homeworkType;
    }

    public void setIsCheckFinished(String isCheckFinished) {
        this.isCheckFinished = isCheckFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public void setIsOldVision(String isOldVision) {
        this.isOldVision = isOldVision;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public void setJsonAnswer(String jsonAnswer) {
        this.jsonAnswer = jsonAnswer;
    }

    public void setKpName(String kpName) {
        this.kpName = kpName;
    }

    public void setMainContent(String mainContent) {
        this.mainContent = mainContent;
    }

    public void setMainQusId(String mainQusId) {
        this.mainQusId = mainQusId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionPostion(int questionPostion) {
        this.questionPostion = questionPostion;
    }

    public void setQuestionSum(String questionSum) {
        this.questionSum = questionSum;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setStartTimePoint(String startTimePoint) {
        this.startTimePoint = startTimePoint;
    }

    public void setStopTimePoint(String stopTimePoint) {
        this.stopTimePoint = stopTimePoint;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setWrongCount(String wrongCount) {
        this.wrongCount = wrongCount;
    }

    public void setWrongSum(String wrongSum) {
        this.wrongSum = wrongSum;
    }
}
