/*
 * Static helpers for the homework screens: building the HTML for a stored question with its
 * options, storing downloaded topics in the local PracticeTopicBean table, and small list
 * operations on report and course beans. buildAnswerHtml reads rows written by saveTopics or
 * saveTopicsWithoutType, looked up by checklist id and question id, plus section for practice type
 * "4". The save methods copy each sub-question's parent content into the children's mainContent
 * and then delete the parent row. removeSubTopics prunes parent entries from report lists in a
 * similar way. Every update and delete here filters by the current user id.
 */
package com.fennorix.manfen.business.homework;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.bean.BanCourseDetailsBean;
import com.fennorix.manfen.bean.BanReportBean;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.JsonAnswerBean;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HomeworkHelper {

    /**
     * Maps an option index to its letter, from 0 giving A to 12 giving M. Any other index returns
     * null, which string concatenation prints as "null".
     */
    private static String indexToLetter(int position) {
        String letter = null;
        switch (position) {
            case 0:
                letter = "A";
                break;
            case 1:
                letter = "B";
                break;
            case 2:
                letter = "C";
                break;
            case 3:
                letter = "D";
                break;
            case 4:
                letter = "E";
                break;
            case 5:
                letter = "F";
                break;
            case 6:
                letter = "G";
                break;
            case 7:
                letter = "H";
                break;
            case 8:
                letter = "I";
                break;
            case 9:
                letter = "J";
                break;
            case 10:
                letter = "K";
                break;
            case 11:
                letter = "L";
                break;
            case 12:
                letter = "M";
                break;
            default:
                break;
        }
        return letter;
    }

    /**
     * Builds a full HTML page for one stored question: a style header, the question text inside
     * div123, an option or matching table chosen by showType, and a script footer. The row is read
     * again from the database instead of using the given topic, so a stored row for that checklist
     * and question must exist. For practice type "4" its section must match as well.
     */
    public static String buildAnswerHtml(PracticeTopicBean topic) {
        PracticeTopicBean pb ;
        if("4".equals(UserSession.getPracticeType())){
            pb = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(),topic.getQuestionId(),topic.getSection());
        }else{
            pb= PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(),topic.getQuestionId());
        }

        // jsonAnswer is null when json is empty, so every loop over it is guarded by the
        // TextUtils.isEmpty(json) check first.
        String json = pb.getJsonAnswer();
        JsonAnswerBean.JsonAnswerEntity jsonAnswer = new Gson().fromJson(json,JsonAnswerBean.JsonAnswerEntity.class);
        // Option table for choice questions: each left entry with non-empty text becomes a row
        // with a letter badge, so index 2 with text "x" shows a C badge. Entries with empty text
        // are skipped but still use up their letter.
        String answerCode = "<table  class=\"handle\" cellspacing=\"0\" >";
        if (!TextUtils.isEmpty(json)){
            for (int i = 0;i<jsonAnswer.getLeft().size();i++){
                if (!TextUtils.isEmpty(jsonAnswer.getLeft().get(i).getC())){
                    answerCode = answerCode + "<tr ><td valign=\"top\"> <div class='roundSelect'>" + indexToLetter(i) + "</div></td><td valign=\"center\">" + jsonAnswer.getLeft().get(i).getC() + "</td></tr>";
                }
            }
        }
        answerCode = answerCode + "</table>";

        String sQuestion = "";
        // A sub-question (mainQusId other than "0") is shown below the parent content that the
        // save methods copied into mainContent. A top-level question shows only its own content.
        if(!"0".equals(pb.getMainQusId())){
            sQuestion = pb.getMainContent()+"\n"+pb.getContent();
        }else{
            sQuestion = pb.getContent();
        }

        //处理填空
        if (pb.getShowType().equals("10")) {
            AppLog.info("填空题题目=="+sQuestion);
            // For showType 10, each (#______#) blank marker is replaced with (空), so the blank
            // shows as text.
            sQuestion = sQuestion.replace("(#______#)","(空)");
        }

        // Styles shared by every question: font size forced to 14px, roundSelect drawing the
        // circular option letter, and underlined spans getting a bottom border instead of
        // text-decoration. The div123 opened here is closed in sQuestionShow below.
        String sSourceHead="<style> html{word-break:break-all;color:#666;}*{max-width:100%!important;white-space:nowrap !important!;font-size:14px !important;} .handle tr{display:block;margin:1rem 0}\n" +
                "\t\t  .handle p {padding:0; margin:0} \n" +
                "\t\t  .handle img{vertical-align:middle;} .roundSelect{border-radius:1.2rem;border:1px solid #25a7fe;height:1.2rem;line-height:1.2rem;width:1.2rem;text-align:center;font-size:12px;color:#25a7fe;margin-right:0.3rem} \n" +
                "\t\t  span[style*='text-decoration:underline'] \n" +
                "\t\t  {border-bottom: 1px solid currentColor!important;text-decoration: none!important;}\n" +
                "\t\t  </style>\n" +
                "<div id=div123 class=\"content\">";

        // Runs in the page: it clears the width attribute of every element inside div123. It also
        // removes the first inline font-size declaration of 2 to 5 characters ending in px or pt,
        // so the 14px rule from the header applies.
        String sSourceFoot="<br><br><script type=\"text/javascript\">\n" +
        "\t\tvar ele =document.getElementById('div123').getElementsByTagName('*');\n" +
        "\t\tfor(var i=0;i<ele.length;i++){\n" +
        "\t\t ele[i].setAttribute('width','')\n" +
        "\t\t\tif (typeof ele[i].getAttribute('style') == \"string\") {\n" +
        "\t                        var str = ele[i].getAttribute('style');\n" +
        "\t                        var box = /font-size:.{2,5}p[xt];{0,1}/;" +
        "\t                        ele[i].setAttribute(\"style\", str.replace(box, \"\"));\n" +
        "\t                    }\n" +
        "\t\t}\n" +
        "\n" +
        "\n" +
        "\t</script>";
        String sQuestionShow = sSourceHead+sQuestion+"</div> ";
        String answerHtml = "";
        // Only showType 12 (matching) and 1 or 2 (choices) get an answer section; any other type
        // shows just the question text.
        switch (pb.getShowType()) {
            case "12": {
                //连线题
                List<JsonAnswerBean.JsonAnswerEntity.LeftEntity> leftText = jsonAnswer == null ? null : jsonAnswer.getLeft();
                List<JsonAnswerBean.JsonAnswerEntity.RightEntity> rightText = jsonAnswer == null ? null : jsonAnswer.getRight();
               String sAnswer = "";
                if (!TextUtils.isEmpty(json)) {
                  sAnswer = sAnswer + "<table  cellpadding='0' cellspacing='0' style='table-layout:fixed;' width='100%'>";
                    // Pairs left and right entries by index into two equal columns. The right list
                    // must be at least as long as the left, or get throws
                    // IndexOutOfBoundsException.
                    for (int i=0;i<jsonAnswer.getLeft().size();i++) {
                        JsonAnswerBean.JsonAnswerEntity.LeftEntity left = leftText.get(i);
                        JsonAnswerBean.JsonAnswerEntity.RightEntity right = rightText.get(i);
                        sAnswer = sAnswer + "<tr><td width='50%'> <div style='max-height:100px;overflow:auto;padding:5px'>" + left.getC() + "</div></td><td width='50%'><div style='max-height:100px;overflow:auto;padding:5px'>" + right.getC() + "</div></td> </tr>";
                    }
                }else{
                    // With no json, an empty table is still opened here and closed below.
                    sAnswer = sAnswer + "<table  cellpadding='0' cellspacing='0' style='table-layout:fixed;' width='100%'>";
                }
                sAnswer = sAnswer + "</table>";
                sQuestionShow = sQuestionShow + sAnswer;
                AppLog.info("sQuestion=="+sQuestionShow);
            }
            break;
            case "1":
            case "2": {
               // Choice questions append the option table built above.
               sQuestionShow = sQuestionShow + answerCode;
            }
            break;
        }
        // The footer script comes last, so div123 already exists when it runs.
        answerHtml = sQuestionShow + sSourceFoot;
        return answerHtml;
    }

    /**
     * 去掉子题对应的大题
     */
    public static List<BanReportBean.DataBean.ReportBean.TopicsBean> removeSubTopics(List<BanReportBean.DataBean.ReportBean.TopicsBean> data) {
        // Works on a copy, leaving the caller's list unchanged. Each topic whose mainQusId is not
        // "0" removes the first entry whose topicId equals that mainQusId. Example [P(topicId 5,
        // main 0), S(topicId 6, main 5)]: at i=1, S finds P at j=0, P is removed, and i steps back
        // to 0 and forward to 1, ending with [S].
        List<BanReportBean.DataBean.ReportBean.TopicsBean> datas = new ArrayList<>();
        datas.addAll(data);
        for (int i = 0; i < datas.size(); i++) {
            BanReportBean.DataBean.ReportBean.TopicsBean topicsBean = datas.get(i);
            String mainQusId = topicsBean.getMainQusId();
            if (!"0".equals(mainQusId)) {
                for (int j = 0; j < datas.size(); j++) {
                    BanReportBean.DataBean.ReportBean.TopicsBean endBean = datas.get(j);
                    if (mainQusId.equals(endBean.getTopicId())) {
                        //如果前面的主题对应的ID能够和后面某个主题对应Id能对上，就remove
                        datas.remove(j);
                        // When the removed entry came before the current one, stepping back lets
                        // the loop continue with the next topic. When it came after, the current
                        // topic is checked once more. The clamp keeps the index from going
                        // negative.
                        i--;
                        if (i < 0) {
                            i = 0;
                        }
                        break;
                    }
                }
            }
        }
        return datas;
    }

    ///保存topic------------------------------------------------------------------------------------------------------
    public static void saveTopics(String check, List<CourseExplanationBean.ListBean> list, String checklistId, String section,String courseType) {
        // A null list writes nothing. check gives the isCheckFinished value stored on each row,
        // and defaults to "0" when empty.
        if (list != null) {
            String isCheckFinished = "0";
            if (!TextUtils.isEmpty(check)){
                isCheckFinished = check;
            }

            // Insert or update is decided once for the whole checklist and section. If any row
            // already exists, every entry only updates, and entries new from the server are not
            // inserted.
            List<PracticeTopicBean> topicList = PracticeTopicBean.getTopicsByCheckListIdandSection(checklistId, section);
            boolean isFieldExist = false;
            if (topicList != null && topicList.size() > 0) {
                isFieldExist = true;
            }
            for (int i = 0; i < list.size(); i++) {
                CourseExplanationBean.ListBean exitem = list.get(i);
                if (isFieldExist == false) {
                    PracticeTopicBean item = new PracticeTopicBean();
                    item.setAnswerOptCnt(exitem.getAnswerOptCnt());
                    item.setContent(exitem.getContent());
                    item.setHomeworkType(courseType);
                    item.setIsCheckFinished("0");
                    item.setUserAnswer(exitem.getUserAnswer());
                    // A topic counts as finished when the server sent a non-empty user answer.
                    item.setIsFinished(TextUtils.isEmpty(item.getUserAnswer())?"0":"1");
                    item.setIsRight(exitem.getIsRight());
                    // Positions start at 1 in server order and are renumbered after parent rows
                    // are removed.
                    item.setQuestionPostion(i + 1);
                    item.setQuestionId(exitem.getTopicId());
                    item.setShowType(exitem.getShowType());
                    item.setUserId(UserSession.getUserId());
                    item.setMediaId(exitem.getMediaId());
                    item.setJsonAnswer(exitem.getJsonAnswer());
                    item.setGradeId(exitem.getGradeId());
                    item.setMainQusId(exitem.getMainQusId());
                    item.setAnswerOptRitCnt(exitem.getAnswerOptRitCnt());
                    item.setAnswer(exitem.getAnswer());
                    item.setChecklistId(checklistId);
                    item.setAnalytical(exitem.getAnalytical());
                    item.setMediaType(exitem.getMediaType());
                    item.setKpName(exitem.getKpName());
                    item.setSection(section);
                    item.setCorrectNumber(exitem.getCorrectNumber());
                    // This later call sets the stored value, replacing the "0" set above.
                    item.setIsCheckFinished(isCheckFinished);


                    item.save();
                    //存数据
                } else {
                    //有数据
                    ContentValues cv = new ContentValues();
                    // Existing rows keep their other fields; only correctNumber and
                    // isCheckFinished change. The filter also requires homeworkType to equal
                    // courseType, so rows saved under another type are left alone.
                    cv.put("correctNumber", exitem.getCorrectNumber());
                    cv.put("isCheckFinished",isCheckFinished);
                    int updateUnum = DataSupport.updateAll(PracticeTopicBean.class, cv, "homeworkType = ? and checklistId = ? and userId = ? and section = ? and questionId = ?", courseType, checklistId, UserSession.getUserId(), section, exitem.getTopicId());
                    AppLog.info("数据库修改条数=="+updateUnum);
                    AppLog.info("数据库修改条数11=="+exitem.getCorrectNumber());
                }
            }
            //获取更新主题的大题内容
            topicList = PracticeTopicBean.getTopicsByCheckListIdandSection(checklistId, section);
            for (int i = 0; i < topicList.size(); i++) {
                PracticeTopicBean nowItem = topicList.get(i);
                if (nowItem.getMainQusId() != null && !"0".equals(nowItem.getMainQusId())) {
                    PracticeTopicBean mainQusItem = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(nowItem.getChecklistId(), nowItem.getMainQusId(), nowItem.getSection());
                    if (mainQusItem != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("mainContent", mainQusItem.getContent());
                        DataSupport.updateAll(PracticeTopicBean.class, cv, "mainQusId = ? and checklistId = ? and userId = ? and section = ?", nowItem.getMainQusId(), nowItem.getChecklistId(), UserSession.getUserId(), nowItem.getSection());
                        PracticeTopicBean.deleteAll(PracticeTopicBean.class, "questionId = ? and checklistId = ? and userId = ? and section = ?", mainQusItem.getQuestionId(), mainQusItem.getChecklistId(), UserSession.getUserId(), mainQusItem.getSection());
                    }
                }
            }
            //获取自己的排序
            topicList = PracticeTopicBean.getTopicsByCheckListIdandSection(checklistId, section);
            for (int i = 0; i < topicList.size(); i++) {
                PracticeTopicBean nowItem = topicList.get(i);
                ContentValues cv = new ContentValues();
                cv.put("questionPostion", i + 1);
                DataSupport.updateAll(PracticeTopicBean.class, cv, "questionId = ? and checklistId = ? and userId = ? and section = ?", nowItem.getQuestionId(), nowItem.getChecklistId(), UserSession.getUserId(), nowItem.getSection());
            }
        }
    }
    //保存topic------------------------------------------------------------------------------------------------------


    //保存topic------------------------------------------------------------------------------------------------------
    public static void saveTopicsWithoutType(List<CourseExplanationBean.ListBean> list, String checklistId, String section,String courseType) {
        // Same flow as saveTopics but without the check argument. Inserted rows keep
        // isCheckFinished "0", and updates change only correctNumber.
        if (list != null) {

            List<PracticeTopicBean> topicList = PracticeTopicBean.getTopicsByCheckListIdandSection(checklistId, section);
            boolean isFieldExist = false;
            if (topicList != null && topicList.size() > 0) {
                isFieldExist = true;
            }
            for (int i = 0; i < list.size(); i++) {
                CourseExplanationBean.ListBean exitem = list.get(i);
                if (isFieldExist == false) {
                    PracticeTopicBean item = new PracticeTopicBean();
                    item.setAnswerOptCnt(exitem.getAnswerOptCnt());
                    item.setContent(exitem.getContent());
                    item.setHomeworkType(courseType);
                    item.setIsCheckFinished("0");
                    item.setUserAnswer(exitem.getUserAnswer());
                    item.setIsFinished(TextUtils.isEmpty(item.getUserAnswer())?"0":"1");
                    item.setIsRight(exitem.getIsRight());
                    item.setQuestionPostion(i + 1);
                    item.setQuestionId(exitem.getTopicId());
                    item.setShowType(exitem.getShowType());
                    item.setUserId(UserSession.getUserId());
                    item.setMediaId(exitem.getMediaId());
                    item.setJsonAnswer(exitem.getJsonAnswer());
                    item.setGradeId(exitem.getGradeId());
                    item.setMainQusId(exitem.getMainQusId());
                    item.setAnswerOptRitCnt(exitem.getAnswerOptRitCnt());
                    item.setAnswer(exitem.getAnswer());
                    item.setChecklistId(checklistId);
                    item.setAnalytical(exitem.getAnalytical());
                    item.setMediaType(exitem.getMediaType());
                    item.setKpName(exitem.getKpName());
                    item.setSection(section);
                    item.setCorrectNumber(exitem.getCorrectNumber());


                    item.save();
                    //存数据
                } else {
                    //有数据
                    ContentValues cv = new ContentValues();
                    cv.put("correctNumber", exitem.getCorrectNumber());
                    // As in saveTopics, the filter includes homeworkType, so only rows saved with
                    // this courseType change.
                    int updateUnum = DataSupport.updateAll(PracticeTopicBean.class, cv, "homeworkType = ? and checklistId = ? and userId = ? and section = ? and questionId = ?", courseType, checklistId, UserSession.getUserId(), section, exitem.getTopicId());
                    AppLog.info("数据库修改条数=="+updateUnum);
                    AppLog.info("数据库修改条数11=="+exitem.getCorrectNumber());
                }
            }
            //获取更新主题的大题内容
            topicList = PracticeTopicBean.getTopicsByCheckListIdandSection(checklistId, section);
            for (int i = 0; i < topicList.size(); i++) {
                PracticeTopicBean nowItem = topicList.get(i);
                if (nowItem.getMainQusId() != null && !"0".equals(nowItem.getMainQusId())) {
                    PracticeTopicBean mainQusItem = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(nowItem.getChecklistId(), nowItem.getMainQusId(), nowItem.getSection());
                    if (mainQusItem != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("mainContent", mainQusItem.getContent());
                        DataSupport.updateAll(PracticeTopicBean.class, cv, "mainQusId = ? and checklistId = ? and userId = ? and section = ?", nowItem.getMainQusId(), nowItem.getChecklistId(), UserSession.getUserId(), nowItem.getSection());
                        PracticeTopicBean.deleteAll(PracticeTopicBean.class, "questionId = ? and checklistId = ? and userId = ? and section = ?", mainQusItem.getQuestionId(), mainQusItem.getChecklistId(), UserSession.getUserId(), mainQusItem.getSection());
                    }
                }
            }
            //获取自己的排序
            topicList = PracticeTopicBean.getTopicsByCheckListIdandSection(checklistId, section);
            for (int i = 0; i < topicList.size(); i++) {
                PracticeTopicBean nowItem = topicList.get(i);
                ContentValues cv = new ContentValues();
                cv.put("questionPostion", i + 1);
                DataSupport.updateAll(PracticeTopicBean.class, cv, "questionId = ? and checklistId = ? and userId = ? and section = ?", nowItem.getQuestionId(), nowItem.getChecklistId(), UserSession.getUserId(), nowItem.getSection());
            }
        }
    }
    //保存topic------------------------------------------------------------------------------------------------------

    public static int countCorrect(List<BanReportBean.DataBean.ReportBean.TopicsBean> topics) {
        // Counts topics whose isTrue is exactly "1"; any other value, null included, is not
        // counted, and an empty list gives 0.
        int count = 0;
        for (int i = 0;i<topics.size();i++){
            if ("1".equals(topics.get(i).getIsTrue())){
                count++;
            }
        }
        return count;
    }
    //标记展开按钮是否显示
    public static List<BanCourseDetailsBean.DdcourseBean> markShowMore(List<BanCourseDetailsBean.DdcourseBean> items) {
        // Marks a course for the expand button when it has more than 3 classes, so 4 classes set
        // true and 3 set false. The beans are changed in place, and the same list is returned.
        for (int i = 0;i<items.size();i++){
            BanCourseDetailsBean.DdcourseBean bean = items.get(i);
            if (bean.getDdclass().size()>3){
                bean.setShowMore(true);
            }else{
                bean.setShowMore(false);
            }
        }
        return items;
    }
}
