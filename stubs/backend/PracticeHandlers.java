/*
 * Registers handlers with Backend for homework and practice requests, each building its answer
 * from tables in the call's store. The list, permission, topic-list and report handlers first run
 * takeLessons, which adds each lesson's homework from ddClasses and ddHomework to the homework and
 * questions tables when it is not there yet, so the lookups that follow can find it. submit
 * replaces the user's earlier answer to the same topic in homeworkAnswers, and when the sheet's
 * isFinished is 1 it adds one answerSheets row; the homework list, topic list, ranking and report
 * are all counted from these rows. ranking puts users who finished first by higher correct rate,
 * then by less total answer time, and the list and report take the user's place in it from that
 * order. Access goes through refusal: the user must be enrolled in the course or listed in users,
 * and a vip homework also needs a paid user.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.paid;
import static backend.Store.str;

import backend.Backend.Call;
import backend.Backend.Fail;

/**
 * Stand-in for the app's server: homework and practice. Homework rows (table "homework": a class's
 * question set, the course it belongs to, the users of the class, "vip" when only members may do it)
 * and questions (table "questions") come from the seed; the answers users submit (table "homeworkAnswers",
 * one row per user, checklist and question) and the finished answer sheets (table "answerSheets") are
 * stored by 529105. The homework of the course lessons (table ddClasses with their homeworkId,
 * questions in ddHomework; the course's enrolments in signups are its users) joins them on first
 * use. Lists, permissions, the class report with its ranking and the plan-task notices (tables
 * "planTaskDone", "taskRecords") are computed from those tables.
 */
final class PracticeHandlers {

    private static final String FAIL = "999999";

    static void install() {
        Backend.handle("521617", PracticeHandlers::homeworkList);
        Backend.handle("521620", PracticeHandlers::permission);
        Backend.handle("521619", c -> {
            JsonObject hw = homework(c, c.get("homeworkId"));
            JsonObject refused = refusal(c, c.user(), hw);
            if (refused != null) {
                throw new Fail(FAIL, refused.get("message").getAsString());
            }
            return topicList(c, hw.get("id").getAsString());
        });
        Backend.handle("521622", c -> topicList(c, homework(c, c.get("homeworkId")).get("id").getAsString()));
        Backend.handle("529104", PracticeHandlers::parentText);
        Backend.handle("529105", PracticeHandlers::submit);
        Backend.handle("599128", PracticeHandlers::report);
        Backend.handle("599126", c -> record(c, "planTaskDone", "dayPlanId", "taskCode", "taskContentId", "duration"));
        Backend.handle("599127", c -> record(c, "taskRecords", "taskId", "taskType", "taskContentId", "duration"));
    }

    private static JsonObject homework(Call c, String id) {
        takeLessons(c);
        JsonObject hw = c.store.find("homework", "id", id);
        if (hw == null) {
            throw new Fail(FAIL, "暂无作业");
        }
        return hw;
    }

    private static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The 201/202 answer when the user may not do this homework: 201 not in the class, 202 members only. */
    private static JsonObject refusal(Call c, JsonObject user, JsonObject hw) {
        JsonObject r = new JsonObject();
        if (!isUser(c, hw, str(user, "userId"))) {
            r.addProperty("code", "201");
            r.addProperty("message", "您还没有报名该课程，暂无权限做作业");
        } else if ("1".equals(str(hw, "vip")) && !paid(user)) {
            r.addProperty("code", "202");
            r.addProperty("message", "该课程为会员专享，开通会员后即可做作业");
        } else {
            return null;
        }
        return r;
    }

    /** A user of the homework: named in its users or enrolled in its course. */
    private static boolean isUser(Call c, JsonObject hw, String userId) {
        for (JsonElement e : c.store.table("signups")) {
            if (str(e.getAsJsonObject(), "userId").equals(userId) && str(e.getAsJsonObject(), "courseId").equals(str(hw, "courseId"))) {
                return true;
            }
        }
        return hw.has("users") && contains(hw.getAsJsonArray("users"), userId);
    }

    /** Takes the homework of each course lesson (and its questions) into the homework tables, once. */
    private static void takeLessons(Call c) {
        for (JsonElement e : c.store.table("ddClasses")) {
            JsonObject lesson = e.getAsJsonObject();
            JsonObject questions = c.store.find("ddHomework", "homeworkId", str(lesson, "homeworkId"));
            if (questions == null || c.store.find("homework", "id", str(lesson, "homeworkId")) != null) {
                continue;
            }
            JsonObject row = Courses.lessonRow(c.store, lesson, "");
            JsonObject course = c.store.find("ddCourses", "courseId", str(lesson, "courseId"));
            JsonObject hw = new JsonObject();
            hw.addProperty("id", str(lesson, "homeworkId"));
            for (String f : new String[]{"classId", "classIndex", "classTitle", "startTime", "classDuration"}) {
                hw.addProperty(f, str(row, f));
            }
            hw.addProperty("courseId", str(lesson, "courseId"));
            hw.addProperty("courseTitle", str(course, "courseTitle"));
            hw.addProperty("courseFeatures", str(course, "courseFeatures"));
            hw.addProperty("coverResId", str(course, "hCourseCoverResId"));
            JsonArray topics = new JsonArray();
            for (JsonElement q : questions.getAsJsonArray("list")) {
                JsonObject t = q.getAsJsonObject().deepCopy();
                t.addProperty("id", str(t, "topicId"));
                t.addProperty("mainQusId", str(t, "mainQusId").isEmpty() ? "0" : str(t, "mainQusId"));
                JsonElement key = t.remove("jsonAnswer");
                if (key != null && !key.getAsString().isEmpty()) {
                    t.add("jsonAnswer", JsonParser.parseString(key.getAsString()));
                }
                if (c.store.find("questions", "id", str(t, "id")) == null) {
                    c.store.table("questions").add(t);
                }
                topics.add(str(t, "id"));
            }
            hw.add("topics", topics);
            c.store.table("homework").add(hw);
        }
    }

    /** 521620: success when the user may do the class's homework, else a failure whose data holds code 201/202 and message. */
    static Object permission(Call c) {
        JsonObject user = c.user();
        takeLessons(c);
        JsonObject hw = c.store.find("homework", "classId", c.get("classId"));
        if (hw == null) {
            throw new Fail(FAIL, "该课节暂无作业");
        }
        JsonObject refused = refusal(c, user, hw);
        if (refused == null) {
            return new JsonObject();
        }
        JsonObject o = new JsonObject();
        o.addProperty("resCode", FAIL);
        o.addProperty("resMsg", refused.get("message").getAsString());
        o.addProperty("currTime", String.valueOf(System.currentTimeMillis()));
        o.add("data", refused);
        return new Backend.Raw("application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject sheet(Call c, String userId, String checklistId) {
        for (JsonElement e : c.store.table("answerSheets")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "userId").equals(userId) && str(s, "checklistId").equals(checklistId)) {
                return s;
            }
        }
        return null;
    }

    private static List<JsonObject> answers(Call c, String userId, String checklistId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.store.table("homeworkAnswers")) {
            JsonObject a = e.getAsJsonObject();
            if ((userId == null || str(a, "userId").equals(userId)) && str(a, "checklistId").equals(checklistId)) {
                out.add(a);
            }
        }
        return out;
    }

    /** 521617: the user's homework, finished (isFinished 1: the sheet was submitted) or not, grouped by course. */
    static Object homeworkList(Call c) {
        String userId = str(c.user(), "userId");
        boolean finished = "1".equals(c.get("isFinished"));
        takeLessons(c);
        Map<String, JsonObject> courses = new LinkedHashMap<>();
        for (JsonElement e : c.store.table("homework")) {
            JsonObject hw = e.getAsJsonObject();
            String id = str(hw, "id");
            if (!isUser(c, hw, userId) || (sheet(c, userId, id) != null) != finished) {
                continue;
            }
            JsonObject course = courses.computeIfAbsent(str(hw, "courseId"), k -> {
                JsonObject o = new JsonObject();
                o.addProperty("hCourseCoverResId", str(hw, "coverResId"));
                o.addProperty("courseTitle", str(hw, "courseTitle"));
                o.addProperty("courseFeatures", str(hw, "courseFeatures"));
                o.add("ddclass", new JsonArray());
                return o;
            });
            JsonObject cls = new JsonObject();
            for (String f : new String[]{"classId", "classIndex", "classTitle", "startTime", "classDuration"}) {
                cls.addProperty(f, str(hw, f));
            }
            cls.addProperty("id", id);
            cls.addProperty("homeworkId", id);
            cls.addProperty("isFinish", finished ? "1" : "0");
            List<JsonObject> ranking = ranking(c, hw);
            cls.addProperty("participants", ranking.size());
            for (int i = 0; i < ranking.size(); i++) {
                if (str(ranking.get(i), "userId").equals(userId)) {
                    cls.addProperty("ranking", i + 1);
                    cls.addProperty("correctRate", str(ranking.get(i), "correctRate"));
                }
            }
            course.getAsJsonArray("ddclass").add(cls);
        }
        JsonObject d = new JsonObject();
        JsonArray list = new JsonArray();
        courses.values().forEach(list::add);
        d.add("ddcourse", list);
        return d;
    }

    private static JsonArray topicIds(Call c, String checklistId) {
        JsonObject hw = c.store.find("homework", "id", checklistId);
        if (hw != null) {
            return hw.getAsJsonArray("topics");
        }
        JsonArray ids = new JsonArray();
        for (JsonObject a : answers(c, null, checklistId)) {
            if (!contains(ids, str(a, "topicId"))) {
                ids.add(str(a, "topicId"));
            }
        }
        return ids;
    }

    /** 521619 / 521622: the homework's questions with the user's stored answers and how many users answered each right. */
    static Object topicList(Call c, String checklistId) {
        String userId = str(c.user(), "userId");
        JsonArray list = new JsonArray();
        for (JsonElement id : topicIds(c, checklistId)) {
            JsonObject q = c.store.find("questions", "id", id.getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("topicId", str(q, "id"));
            row.addProperty("mainQusId", q.has("mainQusId") ? str(q, "mainQusId") : "0");
            for (String f : new String[]{"showType", "content", "answer", "analytical", "kpName", "gradeId", "mediaId", "mediaType"}) {
                row.addProperty(f, str(q, f));
            }
            JsonArray left = q.has("jsonAnswer") ? q.getAsJsonObject("jsonAnswer").getAsJsonArray("left") : new JsonArray();
            int rightOptions = 0;
            for (JsonElement l : left) {
                rightOptions += "1".equals(str(l.getAsJsonObject(), "aw")) ? 1 : 0;
            }
            row.addProperty("jsonAnswer", q.has("jsonAnswer") ? q.get("jsonAnswer").toString() : "");
            row.addProperty("answerOptCnt", left.size());
            row.addProperty("answerOptRitCnt", rightOptions);
            int correct = 0;
            String userAnswer = "";
            String isRight = "";
            for (JsonObject a : answers(c, null, checklistId)) {
                if (str(a, "topicId").equals(str(q, "id"))) {
                    correct += "1".equals(str(a, "isRight")) ? 1 : 0;
                    if (str(a, "userId").equals(userId)) {
                        userAnswer = str(a, "userAnswer");
                        isRight = str(a, "isRight");
                    }
                }
            }
            row.addProperty("correctNumber", correct);
            row.addProperty("userAnswer", userAnswer);
            row.addProperty("isRight", isRight);
            list.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("finishStatus", sheet(c, userId, checklistId) != null ? "1" : "0");
        return d;
    }

    /** 529104: the text of each question of topicIds (comma separated), e.g. a sub-question's parent. */
    static Object parentText(Call c) {
        JsonArray list = new JsonArray();
        for (String id : c.get("topicIds").split(",")) {
            JsonObject q = c.store.find("questions", "id", id.trim());
            if (q != null) {
                JsonObject row = new JsonObject();
                row.addProperty("topicId", id.trim());
                row.addProperty("content", str(q, "content"));
                list.add(row);
            }
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return d;
    }

    /** 529105: stores each answer of answerJson for the user and checklist (replacing an earlier one); isFinished 1 closes the sheet. */
    static Object submit(Call c) {
        String userId = str(c.user(), "userId");
        String checklistId = c.get("checklistId");
        if (checklistId.isEmpty() || c.get("answerJson").isEmpty()) {
            throw new Fail(FAIL, "参数错误");
        }
        JsonObject sheet = JsonParser.parseString(c.get("answerJson")).getAsJsonObject();
        JsonArray table = c.store.table("homeworkAnswers");
        JsonArray given = sheet.has("answers") ? sheet.getAsJsonArray("answers") : new JsonArray();
        for (JsonElement e : given) {
            JsonObject a = e.getAsJsonObject();
            for (JsonObject old : answers(c, userId, checklistId)) {
                if (str(old, "topicId").equals(str(a, "topicId"))) {
                    table.remove(old);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("checklistId", checklistId);
            row.addProperty("sectionId", c.get("sectionId"));
            for (String f : new String[]{"topicId", "showType", "mainId", "userAnswer", "isRight", "answerDuration"}) {
                row.addProperty(f, str(a, f));
            }
            table.add(row);
        }
        if ("1".equals(str(sheet, "isFinished")) && sheet(c, userId, checklistId) == null) {
            JsonObject s = new JsonObject();
            s.addProperty("userId", userId);
            s.addProperty("checklistId", checklistId);
            s.addProperty("taskId", c.get("taskId"));
            s.addProperty("type", c.get("type"));
            s.addProperty("finishTime", String.valueOf(System.currentTimeMillis()));
            c.store.table("answerSheets").add(s);
        }
        JsonObject d = new JsonObject();
        d.addProperty("saved", given.size());
        d.addProperty("answered", answers(c, userId, checklistId).size());
        return d;
    }

    /** Users who finished the checklist's sheet with their right count, rate and time, best first (rate, then less time). */
    static List<JsonObject> ranking(Call c, JsonObject hw) {
        String checklistId = str(hw, "id");
        int total = topicIds(c, checklistId).size();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : c.store.table("answerSheets")) {
            String userId = str(e.getAsJsonObject(), "checklistId").equals(checklistId) ? str(e.getAsJsonObject(), "userId") : null;
            if (userId == null) {
                continue;
            }
            int right = 0;
            long seconds = 0;
            for (JsonObject a : answers(c, userId, checklistId)) {
                right += "1".equals(str(a, "isRight")) ? 1 : 0;
                seconds += str(a, "answerDuration").matches("\\d+") ? Long.parseLong(str(a, "answerDuration")) : 0;
            }
            JsonObject user = c.store.user(userId);
            JsonObject r = new JsonObject();
            r.addProperty("userId", userId);
            r.addProperty("userName", str(user, "nickname").isEmpty() ? str(user, "trueName") : str(user, "nickname"));
            r.addProperty("ppResId", str(user, "ppResId"));
            r.addProperty("wxHeadImgUrl", str(user, "wxHeadImgUrl"));
            r.addProperty("right", right);
            r.addProperty("correctRate", total == 0 ? 0 : Math.round(right * 100f / total));
            r.addProperty("answerTime", seconds);
            rows.add(r);
        }
        rows.sort((a, b) -> a.get("correctRate").getAsInt() != b.get("correctRate").getAsInt()
                ? b.get("correctRate").getAsInt() - a.get("correctRate").getAsInt()
                : Long.compare(a.get("answerTime").getAsLong(), b.get("answerTime").getAsLong()));
        return rows;
    }

    /** 599128: the user's report on a checklist (homeworkId) from the stored answers, with the ranking among those who finished. */
    static Object report(Call c) {
        String userId = str(c.user(), "userId");
        String checklistId = c.get("homeworkId");
        takeLessons(c);
        JsonObject hw = c.store.find("homework", "id", checklistId);
        if (hw == null) {
            hw = new JsonObject();
            hw.addProperty("id", checklistId);
            hw.addProperty("classTitle", "练习报告");
        }
        JsonArray topics = new JsonArray();
        int right = 0;
        for (JsonElement id : topicIds(c, checklistId)) {
            JsonObject q = c.store.find("questions", "id", id.getAsString());
            String isTrue = "0";
            for (JsonObject a : answers(c, userId, checklistId)) {
                if (str(a, "topicId").equals(id.getAsString())) {
                    isTrue = "1".equals(str(a, "isRight")) ? "1" : "0";
                }
            }
            right += "1".equals(isTrue) ? 1 : 0;
            JsonObject t = new JsonObject();
            t.addProperty("topicId", id.getAsString());
            t.addProperty("mainQusId", q != null && q.has("mainQusId") ? str(q, "mainQusId") : "0");
            t.addProperty("kpName", str(q, "kpName"));
            t.addProperty("isTrue", isTrue);
            topics.add(t);
        }
        List<JsonObject> ranking = ranking(c, hw);
        JsonObject report = new JsonObject();
        report.addProperty("classTitle", str(hw, "classTitle"));
        report.add("topics", topics);
        report.addProperty("correctNumber", right);
        report.addProperty("correctRate", topics.size() == 0 ? 0 : Math.round(right * 100f / topics.size()));
        report.addProperty("myRank", "");
        for (int i = 0; i < ranking.size(); i++) {
            if (str(ranking.get(i), "userId").equals(userId)) {
                report.addProperty("myRank", i + 1);
            }
        }
        JsonObject d = new JsonObject();
        d.add("report", report);
        JsonArray list = new JsonArray();
        ranking.forEach(list::add);
        d.add("ranking", list);
        return d;
    }

    /** 599126 / 599127: keeps the notice of a finished plan task (its fields and the user; the first one is required) and answers it. */
    static Object record(Call c, String table, String... fields) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", str(c.user(), "userId"));
        if (c.get(fields[0]).isEmpty()) {
            throw new Fail(FAIL, "参数错误: " + fields[0]);
        }
        for (String f : fields) {
            r.addProperty(f, c.get(f));
        }
        r.addProperty("time", String.valueOf(System.currentTimeMillis()));
        c.store.table(table).add(r);
        return r;
    }

    private PracticeHandlers() {
    }
}
