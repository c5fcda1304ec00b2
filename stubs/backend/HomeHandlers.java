package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import static backend.Store.paid;
import static backend.Store.str;

import backend.Backend.Call;
import backend.Backend.Fail;
import backend.Backend.Raw;

/**
 * Stand-in for the app's server: the home, plan and report tab codes, computed from the
 * {@link Store}. Courses and lessons are those of the course tables (ddCourses; ddClasses with
 * startDays and startAt "HH:mm"; ptCourses) and the area's own (home.courses; home.lessons with a
 * day offset and "HH:mm" or "now"; contentCode 741400 a question live); sign-ups are table
 * "signups", shared with the courses area. Seed under the key "home" (a list holding one object):
 * those courses and lessons, ads, promotions (with their date range), the plan template (its
 * weeks, days, tasks and targets), checklists with their questions, videos, and plans (made by
 * 599205, or seeded with the weeks they started ago); a plan's weeks run from the Monday of its
 * start. A done plan task is a row {userId, dayPlanId, taskContentId} of table "planTaskDone".
 */
final class HomeHandlers {

    private static final String FAIL = "999999";
    private static final long DAY = 24L * 3600 * 1000;

    static void install() {
        Backend.handle("523017", HomeHandlers::userHeader);
        Backend.handle("523016", HomeHandlers::gradeContent);
        Backend.handle("528040", HomeHandlers::ads);
        Backend.handle("521621", HomeHandlers::homeworkReminder);
        Backend.handle("599111", HomeHandlers::pickGrade);
        Backend.handle("599204", HomeHandlers::planBlock);
        Backend.handle("599205", HomeHandlers::customise);
        Backend.handle("599201", HomeHandlers::plan);
        Backend.handle("599202", HomeHandlers::recommended);
        Backend.handle("599203", HomeHandlers::pastWeek);
        Backend.handle("599206", HomeHandlers::taskContent);
    }

    /** A list of the area's seed, the one object of the store's "home" table (created empty when it has none). */
    static JsonArray list(Store s, String name) {
        JsonObject h = s.first("home");
        if (!h.has(name)) {
            h.add(name, new JsonArray());
        }
        return h.getAsJsonArray(name);
    }

    private static JsonObject row(Store s, String list, String field, String value) {
        for (JsonElement e : list(s, list)) {
            if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- home tab ----

    static Object userHeader(Call c) {
        JsonObject user = c.user();
        JsonObject privilege = new JsonObject();
        JsonObject reward = new JsonObject();
        long until = 0;
        for (JsonElement e : user.getAsJsonArray("privileges")) {
            JsonObject p = e.getAsJsonObject();
            if ("610004".equals(str(p, "privilegeCode"))) {
                until = Math.max(until, Long.parseLong(str(p, "privilegeValue")));
            }
        }
        if (until > System.currentTimeMillis()) {
            privilege.addProperty("secondPrivilegeDes", "周周通会员#" + format(until, "yyyy-MM-dd") + "#到期");
            privilege.addProperty("isDangRenew", "0");
            reward.addProperty("PRI-COLOR", "#FF8800");
        } else {
            privilege.addProperty("secondPrivilegeDes", until > 0 ? "会员已于" + format(until, "yyyy-MM-dd") + "到期" : "开通会员，畅学全部课程");
            privilege.addProperty("isDangRenew", "1");
            reward.addProperty("PRI-COLOR", "#999999");
        }
        JsonObject d = new JsonObject();
        d.add("privilege", privilege);
        d.add("reward", reward);
        return d;
    }

    /**
     * Start of a lesson: startDays/startAt "HH:mm" (ddClasses, ptCourses), or the area's own
     * day/time (time "now": ten minutes ago).
     */
    static long startOf(JsonObject lesson) {
        boolean own = !lesson.has("startDays");
        String time = str(lesson, own ? "time" : "startAt");
        if ("now".equals(time)) {
            return System.currentTimeMillis() - 10 * 60 * 1000L;
        }
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, lesson.get(own ? "day" : "startDays").getAsInt());
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        cal.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static long endOf(JsonObject lesson) {
        return startOf(lesson) + Long.parseLong(str(lesson, lesson.has("minutes") ? "minutes" : "classDuration")) * 60 * 1000;
    }

    /** The course tables and the area's own list: ddCourses and home.courses, ddClasses and home.lessons. */
    private static JsonArray all(Store s, String table, String own) {
        JsonArray out = new JsonArray();
        out.addAll(s.table(table));
        out.addAll(list(s, own));
        return out;
    }

    /** 700101 not started, 700102 live now, 700103 over. */
    private static String status(JsonObject lesson) {
        long now = System.currentTimeMillis();
        return now < startOf(lesson) ? "700101" : now <= endOf(lesson) ? "700102" : "700103";
    }

    private static boolean signedUp(Store s, JsonObject user, String courseId) {
        if (user == null) {
            return false;
        }
        String userId = str(user, "userId");
        for (JsonElement e : s.table("signups")) {
            if (userId.equals(str(e.getAsJsonObject(), "userId")) && courseId.equals(str(e.getAsJsonObject(), "courseId"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray lessonsOf(Store s, String courseId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all(s, "ddClasses", "lessons")) {
            if (courseId.equals(str(e.getAsJsonObject(), "courseId"))) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject lessonView(JsonObject course, JsonObject lesson) {
        JsonObject o = new JsonObject();
        o.addProperty("courseId", str(course, "courseId"));
        o.addProperty("courseTitle", str(course, "courseTitle"));
        o.addProperty("contentCode", str(course, "contentCode"));
        o.addProperty("subject", str(course, "subject"));
        o.addProperty("classId", str(lesson, "classId"));
        o.addProperty("classIndex", str(lesson, "classIndex"));
        o.addProperty("classTitle", str(lesson, "classTitle"));
        o.addProperty("auditionFlag", str(lesson, "auditionFlag"));
        o.addProperty("classDuration", String.valueOf((endOf(lesson) - startOf(lesson)) / 60000));
        o.addProperty("startTime", String.valueOf(startOf(lesson)));
        o.addProperty("startStatus", status(lesson));
        return o;
    }

    /**
     * The grade's today's lives, synchro courses (741100), lectures (741200), premium courses
     * (741300), from the course tables (ddCourses, ddClasses, ddSignups), and the question lives
     * (ptCourses) not yet over.
     */
    static Object gradeContent(Call c) {
        JsonObject user = c.userOrNull();
        String grade = c.get("gradeId");
        JsonArray today = new JsonArray();
        JsonArray synchro = new JsonArray();
        JsonArray lectures = new JsonArray();
        JsonArray questionLives = new JsonArray();
        JsonArray premium = new JsonArray();
        String todayText = format(System.currentTimeMillis(), "yyyyMMdd");
        for (JsonElement e : all(c.store, "ddCourses", "courses")) {
            JsonObject course = e.getAsJsonObject();
            if (!grade.equals(str(course, "gradeId"))) {
                continue;
            }
            String courseId = str(course, "courseId");
            String signup = signedUp(c.store, user, courseId) ? "1" : "0";
            JsonArray classes = new JsonArray();
            for (JsonElement l : lessonsOf(c.store, courseId)) {
                JsonObject lesson = lessonView(course, l.getAsJsonObject());
                lesson.addProperty("signupStatus", signup);
                boolean upcoming = endOf(l.getAsJsonObject()) >= System.currentTimeMillis();
                if (upcoming) {
                    classes.add(lesson);
                }
                if ("741400".equals(str(course, "contentCode")) && upcoming) {
                    questionLives.add(lesson);
                }
                if (todayText.equals(format(startOf(l.getAsJsonObject()), "yyyyMMdd"))
                        && ("741100".equals(str(course, "contentCode")) || "741300".equals(str(course, "contentCode")))) {
                    today.add(lesson);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("courseId", courseId);
            o.addProperty("courseTitle", str(course, "courseTitle"));
            o.addProperty("subject", str(course, "subject"));
            o.addProperty("subContentTitle", str(course, "subContentTitle"));
            o.addProperty("contentCode", str(course, "contentCode"));
            o.addProperty("signupStatus", signup);
            switch (str(course, "contentCode")) {
                case "741100":
                    o.add("classes", classes);
                    synchro.add(o);
                    break;
                case "741200":
                    if (classes.size() > 0) {
                        JsonObject first = classes.get(0).getAsJsonObject();
                        o.addProperty("classTitle", str(first, "classTitle"));
                        o.addProperty("startTime", str(first, "startTime"));
                    }
                    o.addProperty("hCourseCoverResId", str(course, "hCourseCoverResId"));
                    lectures.add(o);
                    break;
                case "741300":
                    o.addProperty("vCourseCoverResId", str(course, "vCourseCoverResId"));
                    o.addProperty("coursePrice", str(course, "coursePrice"));
                    o.addProperty("number", str(course, "number"));
                    o.addProperty("signupNumber", String.valueOf(signups(c.store, courseId)));
                    o.add("teachers", course.has("teachers") ? course.get("teachers") : new JsonArray());
                    o.addProperty("duration", String.valueOf(lessonsOf(c.store, courseId).size()));
                    premium.add(o);
                    break;
                default:
                    break;
            }
        }
        for (JsonElement e : c.store.table("ptCourses")) {
            JsonObject pt = e.getAsJsonObject();
            if (grade.equals(str(pt, "gradeId")) && endOf(pt) >= System.currentTimeMillis()) {
                JsonObject o = new JsonObject();
                o.addProperty("classId", str(pt, "courseId"));
                o.addProperty("classTitle", str(pt, "courseTitle"));
                o.addProperty("subject", str(pt, "subjectId"));
                o.addProperty("startTime", String.valueOf(startOf(pt)));
                o.addProperty("startStatus", status(pt));
                questionLives.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("todayLive", today);
        d.add("synchroCourse", synchro);
        d.add("lecture", lectures);
        d.add("questionLive", questionLives);
        JsonArray excellent = new JsonArray();
        if (premium.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("subContentTitle", "精品直播课");
            group.add("courses", premium);
            excellent.add(group);
        }
        d.add("excellentCourse", excellent);
        return d;
    }

    private static int signups(Store s, String courseId) {
        int n = 0;
        for (JsonElement e : s.table("signups")) {
            n += courseId.equals(str(e.getAsJsonObject(), "courseId")) ? 1 : 0;
        }
        return n;
    }

    /** Ads of the asked productType. */
    static Object ads(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(c.store, "ads")) {
            if (c.get("productType").equals(str(e.getAsJsonObject(), "productType"))) {
                out.add(e);
            }
        }
        JsonObject d = new JsonObject();
        d.add("advertisementList", out);
        return d;
    }

    /** Promotions with status "1" while today lies in their from..to dates, else "0". */
    static Object promotions(Call c) {
        String today = format(System.currentTimeMillis(), "yyyy-MM-dd");
        JsonArray out = new JsonArray();
        for (JsonElement e : list(c.store, "promotions")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("promotionCode", str(p, "promotionCode"));
            o.addProperty("promotionStatus", today.compareTo(str(p, "from")) >= 0 && today.compareTo(str(p, "to")) <= 0 ? "1" : "0");
            out.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("promotions", out);
        return d;
    }

    /** The user's homework (table "homework": its users) already given and with no answer sheet. */
    static Object homeworkReminder(Call c) {
        String userId = str(c.user(), "userId");
        int open = 0;
        for (JsonElement e : c.store.table("homework")) {
            JsonObject h = e.getAsJsonObject();
            boolean done = false;
            for (JsonElement a : c.store.table("answerSheets")) {
                done |= userId.equals(str(a.getAsJsonObject(), "userId")) && str(h, "id").equals(str(a.getAsJsonObject(), "checklistId"));
            }
            if (h.has("users") && h.getAsJsonArray("users").contains(new JsonPrimitive(userId)) && !done
                    && Long.parseLong(str(h, "startTime")) <= System.currentTimeMillis()) {
                open++;
            }
        }
        JsonObject d = new JsonObject();
        if (open > 0) {
            d.addProperty("title", "作业提醒");
            d.addProperty("content", "你还有" + open + "份作业没有完成，快去完成吧！");
        }
        return d;
    }

    /** Stores the grade picked (and the other filter fields sent). */
    static Object pickGrade(Call c) {
        JsonObject user = c.user();
        if (c.store.find("grades", "id", c.get("gradeId")) == null) {
            throw new Fail(FAIL, "年级不存在");
        }
        user.addProperty("gradeId", c.get("gradeId"));
        for (String f : new String[]{"areaCode", "areaName", "subjectsScore", "focusSubjects"}) {
            if (!c.get(f).isEmpty()) {
                user.addProperty(f, c.get(f));
            }
        }
        return new JsonObject();
    }

    // ---- the study plan ----

    private static JsonObject planOf(Store s, JsonObject user) {
        return user == null ? null : row(s, "plans", "userId", str(user, "userId"));
    }

    /** Monday 00:00 of the week the plan started (a seeded plan: weeksAgo weeks before this one). */
    private static long planStart(JsonObject plan) {
        if (!plan.has("startTime")) {
            Calendar cal = monday(System.currentTimeMillis());
            cal.add(Calendar.WEEK_OF_YEAR, -plan.get("weeksAgo").getAsInt());
            plan.addProperty("startTime", String.valueOf(cal.getTimeInMillis()));
        }
        return Long.parseLong(str(plan, "startTime"));
    }

    private static Calendar monday(long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int back = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        cal.add(Calendar.DAY_OF_YEAR, -back);
        return cal;
    }

    private static JsonObject template(Store s) {
        return s.first("home").getAsJsonObject("planTemplate");
    }

    /** The plan's week (0-based) this moment falls in. */
    private static int currentWeek(JsonObject plan) {
        return (int) ((System.currentTimeMillis() - planStart(plan)) / (7 * DAY));
    }

    private static boolean taskDone(Store s, String userId, String dayPlanId, String contentId) {
        for (JsonElement e : s.table("planTaskDone")) {
            JsonObject r = e.getAsJsonObject();
            if (userId.equals(str(r, "userId")) && dayPlanId.equals(str(r, "dayPlanId")) && contentId.equals(str(r, "taskContentId"))) {
                return true;
            }
        }
        return false;
    }

    /** One day of the plan: its id, date, weekday and tasks with their done state. */
    private static JsonObject dayPlan(Store s, JsonObject plan, int week, JsonObject day) {
        int weekday = day.get("weekday").getAsInt();
        long date = planStart(plan) + (week * 7L + weekday - 1) * DAY;
        String dayPlanId = str(plan, "planId") + "-" + (week + 1) + "-" + weekday;
        JsonObject o = new JsonObject();
        o.addProperty("dayPlanId", dayPlanId);
        o.addProperty("studyDateTime", String.valueOf(date));
        o.addProperty("sudyPlanDateTime", String.valueOf(date));
        o.addProperty("weekNumber", String.valueOf(weekday));
        JsonArray tasks = new JsonArray();
        for (JsonElement e : day.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            String contentId = str(t, "taskContentId");
            JsonObject checklist = row(s, "checklists", "checklistId", contentId);
            t.addProperty("taskId", dayPlanId + "-" + contentId);
            t.addProperty("dayPlanId", dayPlanId);
            t.addProperty("taskContentTitle", str(checklist, "title"));
            t.addProperty("taskContentSubject", str(checklist, "subject"));
            t.addProperty("taskContentTime", String.valueOf(date + 8 * 3600 * 1000L));
            t.addProperty("taskContentDuration", str(checklist, "minutes"));
            t.addProperty("executeStatus", taskDone(s, str(plan, "userId"), dayPlanId, contentId) ? "1" : "0");
            tasks.add(t);
        }
        o.add("dayTasks", tasks);
        return o;
    }

    private static JsonArray dayPlans(Store s, JsonObject plan, int week) {
        JsonArray out = new JsonArray();
        for (JsonElement d : template(s).getAsJsonArray("days")) {
            out.add(dayPlan(s, plan, week, d.getAsJsonObject()));
        }
        return out;
    }

    /** The id of the study-target picture (528005): the template's targets drawn once as a PNG. */
    private static String targets(Store s) {
        JsonObject t = template(s);
        if (!t.has("targetImageId")) {
            BufferedImage img = new BufferedImage(360, 40 + 28 * t.getAsJsonArray("studyTargets").size(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.setColor(new Color(0x52BBB6));
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 18));
            int y = 30;
            for (JsonElement e : t.getAsJsonArray("studyTargets")) {
                g.drawString(e.getAsString(), 16, y += 28);
            }
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            t.addProperty("targetImageId", s.saveFile(png.toByteArray()));
        }
        return str(t, "targetImageId");
    }

    /** Users of the grade who have customised a plan. */
    private static JsonArray customised(Store s, String grade) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if ("1".equals(str(u, "isCustomized_v1")) && (grade.isEmpty() || grade.equals(str(u, "gradeId")))) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", str(u, "userId"));
                o.addProperty("ppResId", str(u, "ppResId"));
                o.addProperty("wxHeadImgUrl", str(u, "wxHeadImgUrl"));
                out.add(o);
            }
        }
        return out;
    }

    private static String gradeName(Store s, String grade) {
        return str(s.find("grades", "id", grade), "name");
    }

    /** The home page's plan block: learners of the grade, and today's day plan of the user's plan. */
    static Object planBlock(Call c) {
        JsonObject user = c.userOrNull();
        String grade = c.get("gradeId");
        JsonArray learners = customised(c.store, grade);
        JsonObject d = new JsonObject();
        d.addProperty("customedCount", String.valueOf(learners.size()));
        d.add("customedList", learners);
        d.addProperty("studyTargets", targets(c.store));
        JsonObject plan = planOf(c.store, user);
        d.addProperty("isCustomed", plan != null ? "1" : "0");
        if (plan != null) {
            d.addProperty("id", str(plan, "planId"));
            d.addProperty("studyPlanTitle", str(plan, "title"));
            int week = currentWeek(plan);
            int weekday = (int) ((System.currentTimeMillis() - planStart(plan)) / DAY) % 7 + 1;
            for (JsonElement day : template(c.store).getAsJsonArray("days")) {
                if (week < template(c.store).get("weeks").getAsInt() && day.getAsJsonObject().get("weekday").getAsInt() == weekday) {
                    d.add("dayPlan", dayPlan(c.store, plan, week, day.getAsJsonObject()));
                }
            }
        }
        return d;
    }

    /** Makes the user's plan for the grade, starting this week. */
    static Object customise(Call c) {
        JsonObject user = c.user();
        String grade = c.get("gradeId");
        if (c.store.find("grades", "id", grade) == null) {
            throw new Fail(FAIL, "年级不存在");
        }
        JsonObject plan = planOf(c.store, user);
        if (plan == null) {
            plan = new JsonObject();
            plan.addProperty("userId", str(user, "userId"));
            list(c.store, "plans").add(plan);
        }
        plan.addProperty("planId", "P" + c.store.newId());
        plan.addProperty("gradeId", grade);
        plan.addProperty("title", gradeName(c.store, grade) + "学习计划");
        plan.addProperty("startTime", String.valueOf(monday(System.currentTimeMillis()).getTimeInMillis()));
        user.addProperty("isCustomized_v1", "1");
        user.addProperty("gradeId", grade);
        return new JsonObject();
    }

    private static JsonObject requirePlan(Call c) {
        JsonObject plan = planOf(c.store, c.user());
        if (plan == null) {
            throw new Fail(FAIL, "暂无学习计划");
        }
        return plan;
    }

    /** The whole plan: weeks before this one come without their days (the app merges them). */
    static Object plan(Call c) {
        JsonObject plan = requirePlan(c);
        JsonObject t = template(c.store);
        int weeks = t.get("weeks").getAsInt();
        int current = currentWeek(plan);
        JsonArray weekPlans = new JsonArray();
        for (int w = 0; w < weeks; w++) {
            JsonObject o = new JsonObject();
            long start = planStart(plan) + w * 7 * DAY;
            o.addProperty("cycleIndex", String.valueOf(w + 1));
            o.addProperty("cycleNumber", String.valueOf(w + 1));
            o.addProperty("startTime", String.valueOf(start));
            o.addProperty("endTime", String.valueOf(start + 6 * DAY));
            o.add("dayPlans", w < current ? new JsonArray() : dayPlans(c.store, plan, w));
            weekPlans.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("studyPlanId", str(plan, "planId"));
        d.addProperty("studyPlanTitle", str(plan, "title"));
        d.addProperty("studyPlanStartTime", String.valueOf(planStart(plan)));
        d.addProperty("weekNums", String.valueOf(weeks));
        d.addProperty("grade", str(plan, "gradeId"));
        d.addProperty("isCustomed", "1");
        d.addProperty("studyTargets", targets(c.store));
        d.addProperty("customedCount", String.valueOf(customised(c.store, str(plan, "gradeId")).size()));
        d.add("weekPlans", weekPlans);
        return d;
    }

    /** One week's days, asked by the plan id and the week's cycle number. */
    static Object pastWeek(Call c) {
        JsonObject plan = requirePlan(c);
        if (!str(plan, "planId").equals(c.get("studyPlanId"))) {
            throw new Fail(FAIL, "学习计划不存在");
        }
        int week;
        try {
            week = Integer.parseInt(c.get("cycleNumber")) - 1;
        } catch (NumberFormatException e) {
            week = -1;
        }
        if (week < 0 || week >= template(c.store).get("weeks").getAsInt()) {
            throw new Fail(FAIL, "该周没有计划");
        }
        JsonObject d = new JsonObject();
        d.add("dayPlans", dayPlans(c.store, plan, week));
        return d;
    }

    /** The recommended exercises and videos of the plan, each learned once its task is done. */
    static Object recommended(Call c) {
        JsonObject plan = requirePlan(c);
        JsonObject t = template(c.store);
        String userId = str(plan, "userId");
        JsonObject d = new JsonObject();
        d.addProperty("taskTitle", str(t, "recommendTitle"));
        d.addProperty("evaluateTime", String.valueOf(planStart(plan)));
        d.addProperty("erTitle", str(plan, "title"));
        JsonArray exercises = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("exercises")) {
            JsonObject checklist = row(c.store, "checklists", "checklistId", e.getAsString());
            String taskId = str(plan, "planId") + "-R-" + e.getAsString();
            exercises.add(item(taskId, e.getAsString(), str(checklist, "title"), str(checklist, "kpName"),
                    taskDone(c.store, userId, taskId, e.getAsString())));
        }
        JsonArray videos = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("videos")) {
            JsonObject video = row(c.store, "videos", "videoId", e.getAsString());
            String taskId = str(plan, "planId") + "-V-" + e.getAsString();
            videos.add(item(taskId, e.getAsString(), str(video, "title"), str(video, "kpName"),
                    taskDone(c.store, userId, taskId, e.getAsString())));
        }
        d.add("exercises", exercises);
        d.add("videos", videos);
        return d;
    }

    private static JsonObject item(String taskId, String contentId, String title, String kpName, boolean learned) {
        JsonObject o = new JsonObject();
        o.addProperty("taskId", taskId);
        o.addProperty("taskContentId", contentId);
        o.addProperty("taskTitle", title);
        o.addProperty("kpName", kpName);
        o.addProperty("desc", "知识点：" + kpName);
        o.addProperty("isLearned", learned ? "1" : "0");
        return o;
    }

    /** A plan task's questions (the checklist sourceId), with finishStatus once the task is done. */
    static Object taskContent(Call c) {
        JsonObject user = c.user();
        JsonObject checklist = row(c.store, "checklists", "checklistId", c.get("sourceId"));
        if (checklist == null) {
            throw new Fail(FAIL, "练习不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : checklist.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            q.addProperty("kpName", str(checklist, "kpName"));
            q.addProperty("mainQusId", q.has("mainQusId") ? str(q, "mainQusId") : "0");
            q.addProperty("gradeId", str(user, "gradeId"));
            list.add(q);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("finishStatus", taskDone(c.store, str(user, "userId"), c.get("taskId"), c.get("sourceId")) ? "1" : "0");
        return d;
    }

    // ---- the report tab's page ----

    /** urlCode 31001: the study report built from the user's plan and done tasks, calling ManFenWeb. */
    static Object reportPage(Call c) {
        if (!"31001".equals(c.get("urlCode"))) {
            return ErrorHandlers.page(c);
        }
        JsonObject user = c.user();
        StringBuilder html = new StringBuilder("<html><head><meta charset='utf-8'><title>学习报告</title></head><body><h3>学习报告</h3>");
        JsonObject plan = planOf(c.store, user);
        if (plan == null) {
            html.append("<p>还没有学习计划</p>");
        } else {
            int week = Math.min(currentWeek(plan), template(c.store).get("weeks").getAsInt() - 1);
            int done = 0;
            int total = 0;
            StringBuilder rows = new StringBuilder();
            for (JsonElement d : dayPlans(c.store, plan, week)) {
                for (JsonElement t : d.getAsJsonObject().getAsJsonArray("dayTasks")) {
                    JsonObject task = t.getAsJsonObject();
                    total++;
                    boolean finished = "1".equals(str(task, "executeStatus"));
                    done += finished ? 1 : 0;
                    JsonObject arg = new JsonObject();
                    for (String f : new String[]{"dayPlanId", "taskCode", "taskContentId", "taskId"}) {
                        arg.addProperty(f, str(task, f));
                    }
                    rows.append("<li>").append(str(task, "taskContentTitle")).append(finished ? "（已完成）" : "（未完成）")
                            .append(" <a href='#' onclick='ManFenWeb.exercise(").append(quote(arg)).append(")'>去练习</a></li>");
                }
            }
            html.append("<p>").append(str(plan, "title")).append(" 第").append(week + 1).append("周 已完成 ")
                    .append(done).append("/").append(total).append(" 个任务</p><ul>").append(rows).append("</ul><ul>");
            for (JsonElement e : template(c.store).getAsJsonArray("videos")) {
                JsonObject video = row(c.store, "videos", "videoId", e.getAsString());
                JsonObject arg = new JsonObject();
                arg.addProperty("videoId", str(video, "videoId"));
                arg.addProperty("videoTitle", str(video, "title"));
                arg.addProperty("kid", str(video, "kid"));
                arg.addProperty("kidName", str(video, "kpName"));
                JsonObject play = new JsonObject();
                play.addProperty("videoId", str(video, "videoId"));
                play.addProperty("classId", str(plan, "planId") + "-V-" + str(video, "videoId"));
                play.addProperty("startTime", String.valueOf(planStart(plan)));
                play.addProperty("videoTitle", str(video, "title"));
                play.addProperty("videoPurpose", str(video, "kpName"));
                html.append("<li>").append(str(video, "title")).append(" <a href='#' onclick='ManFenWeb.playDDVideo(")
                        .append(quote(play)).append(")'>看视频</a> <a href='#' onclick='ManFenWeb.playKidVideo(")
                        .append(quote(arg)).append(")'>看讲解</a></li>");
            }
            html.append("</ul>");
        }
        html.append("</body></html>");
        return new Raw("text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON text as a JS string literal inside a single-quoted HTML attribute. */
    private static String quote(JsonObject o) {
        return "&quot;" + o.toString().replace("\\", "\\\\").replace("\"", "\\&quot;") + "&quot;";
    }

    static String format(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }
}
