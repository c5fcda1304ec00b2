/*
 * Registers its handlers with Backend under code strings in install, so none of them answers a
 * request until install has run. Each handler reads parameters from the Call, looks up rows in the
 * Store's tables, and for courses and lessons also searches HomeHandlers' lists. It answers with a
 * JsonObject, with a refusal carrying a code and message, or by throwing Fail. Enrolling appends
 * rows to signups or ptSignups, and the counts and signedUp checks read those rows back. Each
 * viewing path gets a token through token(), which appends a row to videoTokens, and videoSession
 * later looks that row up by the token.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import static backend.Store.paid;
import static backend.Store.str;

import backend.Backend.Call;
import backend.Backend.Fail;

/**
 * Stand-in for the app's server: the course codes on the {@link Store}. Multi-person courses
 * (table ddCourses, their lessons in ddClasses, and the home area's courses and lessons; enrolments
 * in signups, shared with the home area): lists by contentCode, details, enrol, live entry,
 * playback and the schedule (a lesson's homework is the practice area's 521620/521619, its
 * isFinish their answer sheets). Replays (replays),
 * learning-method videos (learnVideos) and speak-homework courses (ptCourses, enrolments in
 * ptSignups). Times in the seed are offsets from today (startDays, startAt "HH:mm",
 * deadlineDays), so lessons stay upcoming, running or ended whenever the server starts.
 * Video access tokens are issued per request and kept in videoTokens with the video's length;
 * /api/videoSession stands in for the video platform that the SDK opens a token's session with.
 */
final class Courses {

    private static final String FAIL = "999999";
    private static final long DAY = 24L * 3600 * 1000;
    private static final int PAGE = 10;

    static void install() {
        Backend.handle("521613", Courses::courseList);
        Backend.handle("521614", Courses::courseDetails);
        Backend.handle("521612", Courses::enrol);
        Backend.handle("521615", c -> liveToken(c, false));
        Backend.handle("521600", c -> liveToken(c, true));
        Backend.handle("521616", Courses::playback);
        Backend.handle("524022", Courses::schedule);
        Backend.handle("521605", Courses::replays);
        Backend.handle("521604", Courses::replayLessons);
        Backend.handle("521609", Courses::replayVideo);
        Backend.handle("528017", Courses::learnVideos);
        Backend.handle("524021", Courses::videoDetail);
        Backend.handle("521405", Courses::speakCourses);
        Backend.handle("521401", Courses::speakSignUp);
        Backend.handle("521403", Courses::speakLive);
        Backend.handle("525010", Courses::speakDetail);
        Backend.handle("videoSession", Courses::videoSession);
    }

    /** A failure whose data carries {code, message}, as the app reads enrol and permission refusals. */
    static Backend.Raw refuse(String code, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.addProperty("resCode", FAIL);
        o.addProperty("resMsg", message);
        o.addProperty("currTime", String.valueOf(System.currentTimeMillis()));
        o.add("data", data);
        return new Backend.Raw("application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Today at 00:00 plus days, at "HH:mm". */
    static long at(int days, String hhmm) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, days);
        if (!hhmm.isEmpty()) {
            cal.add(Calendar.MINUTE, Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3)));
        }
        return cal.getTimeInMillis();
    }

    /** A lesson's start: startDays/startAt here, day/time in the home area's lessons. */
    static long start(JsonObject lesson) {
        return lesson.has("time") ? HomeHandlers.startOf(lesson) : at(lesson.get("startDays").getAsInt(), str(lesson, "startAt"));
    }

    static long end(JsonObject lesson) {
        return start(lesson) + Long.parseLong(str(lesson, lesson.has("minutes") ? "minutes" : "classDuration")) * 60000;
    }

    /** The row of table (then of the home area's list) whose field is value, or null. */
    static JsonObject find(Store s, String table, String homeList, String field, String value) {
        JsonObject row = s.find(table, field, value);
        for (JsonElement e : HomeHandlers.list(s, homeList)) {
            row = row == null && str(e.getAsJsonObject(), field).equals(value) ? e.getAsJsonObject() : row;
        }
        return row;
    }

    static String userId(JsonObject user) {
        return user == null ? "" : str(user, "userId");
    }

    static boolean signedUp(Store s, String table, String userId, String courseId) {
        for (JsonElement e : s.table(table)) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "userId").equals(userId) && str(r, "courseId").equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    static int count(Store s, String table, String field, String value) {
        int n = 0;
        for (JsonElement e : s.table(table)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                n++;
            }
        }
        return n;
    }

    static List<JsonObject> lessons(Store s, String courseId) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray all = new JsonArray();
        all.addAll(s.table("ddClasses"));
        all.addAll(HomeHandlers.list(s, "lessons"));
        for (JsonElement e : all) {
            if (str(e.getAsJsonObject(), "courseId").equals(courseId)) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Long.compare(start(a), start(b)));
        return list;
    }

    /** A new token for videoId, whose length is minutes ("" when not known). */
    static String token(Store s, String userId, String videoId, String minutes) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject row = new JsonObject();
        row.addProperty("access_token", token);
        row.addProperty("userId", userId);
        row.addProperty("videoId", videoId);
        row.addProperty("duration", minutes.isEmpty() ? 0 : Integer.parseInt(minutes) * 60);
        s.table("videoTokens").add(row);
        return token;
    }

    /** The video platform's side of a session: what the token (access_token) plays, its length (s) and the viewer's nickname. */
    static Object videoSession(Call c) {
        JsonObject row = c.store.find("videoTokens", "access_token", c.get("access_token"));
        if (row == null) {
            throw new Fail(FAIL, "无效的视频令牌");
        }
        JsonObject d = row.deepCopy();
        d.remove("access_token");
        JsonObject user = c.store.user(str(row, "userId"));
        d.addProperty("nickname", user == null ? "" : str(user, "nickname"));
        return d;
    }

    /** Rows from..from+PAGE of list (page 1-based); all when page is 0. */
    static <T> List<T> page(List<T> list, int page) {
        if (page <= 0) {
            return list;
        }
        int from = Math.min(list.size(), (page - 1) * PAGE);
        return list.subList(from, Math.min(list.size(), from + PAGE));
    }

    static int pages(int size) {
        return Math.max(1, (size + PAGE - 1) / PAGE);
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    // ---- multi-person courses -------------------------------------------------------------

    /** A course as the lists show it, with its lesson count, enrolments and the user's status. */
    static JsonObject courseRow(Store s, JsonObject course, String userId) {
        JsonObject o = course.deepCopy();
        String id = str(course, "courseId");
        o.remove("deadlineDays");
        int deadline = course.has("deadlineDays") ? course.get("deadlineDays").getAsInt() : 30;
        o.addProperty("number", String.valueOf(lessons(s, id).size()));
        if (!o.has("teachers")) {
            o.add("teachers", new JsonArray());
            o.addProperty("duration", String.valueOf(lessons(s, id).size() * 45 * 60));
        }
        o.addProperty("signupNumber", String.valueOf(count(s, "signups", "courseId", id)));
        o.addProperty("signupStatus", signedUp(s, "signups", userId, id) ? "1" : "0");
        o.addProperty("signupDeadline", String.valueOf(at(deadline, "23:59")));
        return o;
    }

    /** 521613: courses of a contentCode for gradeId (and subjectId), paged by currentPage (0: all). */
    static Object courseList(Call c) {
        String uid = userId(c.userOrNull());
        List<JsonObject> found = new ArrayList<>();
        JsonArray all = new JsonArray();
        all.addAll(c.store.table("ddCourses"));
        all.addAll(HomeHandlers.list(c.store, "courses"));
        for (JsonElement e : all) {
            JsonObject course = e.getAsJsonObject();
            if (str(course, "contentCode").equals(c.get("contentCode")) && str(course, "gradeId").equals(c.get("gradeId"))
                    && (c.get("subjectId").isEmpty() || str(course, "subject").equals(c.get("subjectId")))) {
                found.add(courseRow(c.store, course, uid));
            }
        }
        int page = c.get("currentPage").isEmpty() ? 0 : Integer.parseInt(c.get("currentPage"));
        JsonObject d = new JsonObject();
        JsonArray list = new JsonArray();
        page(found, page).forEach(list::add);
        d.add("courseList", list);
        d.addProperty("totalPages", String.valueOf(pages(found.size())));
        return d;
    }

    static JsonObject course(Store s, String courseId) {
        JsonObject course = find(s, "ddCourses", "courses", "courseId", courseId);
        if (course == null) {
            throw new Fail(FAIL, "课程不存在");
        }
        return course;
    }

    /** A lesson for one user: its start, status from the clock, and whether its homework is done. */
    static JsonObject lessonRow(Store s, JsonObject lesson, String userId) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"classId", "classIndex", "classTitle", "homeworkId", "auditionFlag", "subContentCode"}) {
            o.addProperty(f, str(lesson, f));
        }
        o.addProperty("classDuration", String.valueOf((end(lesson) - start(lesson)) / 60000));
        o.addProperty("id", str(lesson, "classId"));
        long now = System.currentTimeMillis();
        o.addProperty("startTime", String.valueOf(start(lesson)));
        o.addProperty("startStatus", now < start(lesson) ? "700101" : now < end(lesson) ? "700102" : "700105");
        boolean done = false;
        for (JsonElement e : s.table("answerSheets")) {
            JsonObject r = e.getAsJsonObject();
            done |= str(r, "userId").equals(userId) && str(r, "checklistId").equals(str(lesson, "homeworkId"));
        }
        o.addProperty("isFinish", done ? "1" : "0");
        return o;
    }

    /** 521614: a course's header, lessons, teachers and the user's sign-up status. */
    static Object courseDetails(Call c) {
        JsonObject course = course(c.store, c.get("courseId"));
        String uid = userId(c.userOrNull());
        JsonObject dd = courseRow(c.store, course, uid);
        JsonArray classes = new JsonArray();
        for (JsonObject l : lessons(c.store, str(course, "courseId"))) {
            classes.add(lessonRow(c.store, l, uid));
        }
        dd.add("ddclass", classes);
        JsonObject d = new JsonObject();
        d.add("teachers", dd.has("teachers") ? dd.remove("teachers") : new JsonArray());
        d.add("ddcourse", dd);
        return d;
    }

    /** 521612: enrol; refused when already enrolled, past the deadline, full, or (code 201) for members only or priced. */
    static Object enrol(Call c) {
        JsonObject user = c.user();
        JsonObject course = course(c.store, c.get("courseId"));
        String id = str(course, "courseId");
        if (signedUp(c.store, "signups", userId(user), id)) {
            return refuse("203", "您已报名该课程");
        }
        if (course.has("deadlineDays") && System.currentTimeMillis() > at(course.get("deadlineDays").getAsInt(), "23:59")) {
            return refuse("204", "报名已截止");
        }
        if (("1".equals(str(course, "memberOnly")) || "1".equals(str(course, "member"))) && !paid(user)) {
            return refuse("201", "该课程仅限会员报名，开通会员后即可报名学习");
        }
        if (!str(course, "coursePrice").matches("0*") && !paid(user)) {
            return refuse("201", "该课程为付费课程，开通会员后即可报名学习");
        }
        if (course.has("capacity") && count(c.store, "signups", "courseId", id) >= number(str(course, "capacity"))) {
            return refuse("205", "报名人数已满");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId(user));
        row.addProperty("courseId", id);
        c.store.table("signups").add(row);
        return row;
    }

    /** A lesson of a course (ddClasses) or of a replay course's lessons, by classId. */
    static JsonObject lessonFor(Call c) {
        JsonObject lesson = find(c.store, "ddClasses", "lessons", "classId", c.get("classId"));
        for (JsonElement e : c.store.table("replays")) {
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lessons")) {
                if (lesson == null && str(l.getAsJsonObject(), "classId").equals(c.get("classId"))) {
                    lesson = l.getAsJsonObject();
                }
            }
        }
        if (lesson == null) {
            throw new Fail(FAIL, "课节不存在");
        }
        return lesson;
    }

    static String minutes(JsonObject lesson) {
        return String.valueOf((end(lesson) - start(lesson)) / 60000);
    }

    static boolean mayWatch(Call c, JsonObject user, JsonObject lesson) {
        return "1".equals(str(lesson, "auditionFlag")) || signedUp(c.store, "signups", userId(user), str(lesson, "courseId"));
    }

    /** 521615 (and 521600 for a replay's live lesson): the live room token, from ten minutes before the start to the end. */
    static Object liveToken(Call c, boolean replay) {
        JsonObject user = c.user();
        JsonObject lesson = lessonFor(c);
        if (!replay && !mayWatch(c, user, lesson)) {
            return refuse("201", "报名后才能进入课堂");
        }
        long now = System.currentTimeMillis();
        if (now < start(lesson) - 10 * 60000) {
            throw new Fail("107", "还未到上课时间");
        }
        if (now >= end(lesson)) {
            throw new Fail(FAIL, "本节课已结束，请观看回放");
        }
        JsonObject tokenData = new JsonObject();
        tokenData.addProperty("access_token", token(c.store, userId(user), "live" + str(lesson, "classId"), minutes(lesson)));
        JsonObject info = new JsonObject();
        info.add("tokenData", tokenData);
        JsonObject d = new JsonObject();
        d.add("videoSystemInfo", info);
        d.addProperty("videoSystemType", "3");
        return d;
    }

    /** 521616: the playback of an ended lesson. */
    static Object playback(Call c) {
        JsonObject user = c.user();
        JsonObject lesson = lessonFor(c);
        if (!mayWatch(c, user, lesson)) {
            return refuse("201", "报名后才能观看回放");
        }
        if (System.currentTimeMillis() < end(lesson)) {
            throw new Fail("107", "课程结束后才能观看回放");
        }
        JsonObject d = new JsonObject();
        d.addProperty("videoId", str(lesson, "videoId"));
        d.addProperty("access_token", token(c.store, userId(user), str(lesson, "videoId"), minutes(lesson)));
        return d;
    }

    /** 524022: the user's lessons from startTime to endTime (days "yyyy-M-d", both included). */
    static Object schedule(Call c) throws Exception {
        JsonObject user = c.user();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
        long from = f.parse(c.get("startTime")).getTime();
        long to = f.parse(c.get("endTime")).getTime() + DAY;
        List<JsonObject> found = new ArrayList<>();
        JsonArray all = new JsonArray();
        all.addAll(c.store.table("ddClasses"));
        all.addAll(HomeHandlers.list(c.store, "lessons"));
        for (JsonElement e : all) {
            JsonObject lesson = e.getAsJsonObject();
            long t = start(lesson);
            if (t >= from && t < to && signedUp(c.store, "signups", userId(user), str(lesson, "courseId"))) {
                found.add(lesson);
            }
        }
        found.sort((a, b) -> Long.compare(start(a), start(b)));
        JsonArray list = new JsonArray();
        for (JsonObject lesson : found) {
            JsonObject row = lessonRow(c.store, lesson, userId(user));
            row.addProperty("courseTitle", str(course(c.store, str(lesson, "courseId")), "courseTitle"));
            list.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("ddclass", list);
        return d;
    }

    // ---- replays ----------------------------------------------------------------------------

    static final String[][] REPLAY_TYPES = {{"5", "1+1数学"}, {"6", "咪兔英语"}, {"1", "神笔作文"}, {"2", "外教口语"}, {"3", "向日葵讲座"}, {"4", "专题"}};

    /** 521605: replays of a type (tbCourseType: its code or, as the app sends it, its title), of gradeId when given, newest first, paged. */
    static Object replays(Call c) {
        String type = c.get("tbCourseType");
        for (String[] t : REPLAY_TYPES) {
            type = t[1].equals(type) ? t[0] : type;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : c.store.table("replays")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "tbCourseType").equals(type)
                    && (c.get("gradeId").isEmpty() || str(r, "gradeId").equals(c.get("gradeId")))) {
                JsonObject o = r.deepCopy();
                o.remove("lessons");
                o.remove("startDays");
                o.addProperty("classStartTime", String.valueOf(at(r.get("startDays").getAsInt(), str(r, "startAt"))));
                found.add(o);
            }
        }
        found.sort((a, b) -> Long.compare(Long.parseLong(str(b, "classStartTime")), Long.parseLong(str(a, "classStartTime"))));
        int size = c.get("pageSize").isEmpty() ? PAGE : Integer.parseInt(c.get("pageSize"));
        int page = Math.max(1, number(c.get("currPage")));
        JsonArray list = new JsonArray();
        found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)).forEach(list::add);
        JsonArray types = new JsonArray();
        for (String[] t : REPLAY_TYPES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t[0]);
            o.addProperty("typeCode", t[0]);
            o.addProperty("typeTitle", t[1]);
            types.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.add("typeList", types);
        d.addProperty("totalPage", String.valueOf(Math.max(1, (found.size() + size - 1) / size)));
        return d;
    }

    static JsonObject replay(Store s, String courseId) {
        JsonObject r = s.find("replays", "courseId", courseId);
        if (r == null) {
            throw new Fail(FAIL, "课程不存在");
        }
        return r;
    }

    /** 521604: a replay course's lessons (related courses), each with its start and duration. */
    static Object replayLessons(Call c) {
        JsonArray list = new JsonArray();
        JsonObject r = replay(c.store, c.get("courseId"));
        for (JsonElement e : r.getAsJsonArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("classId", str(l, "classId"));
            o.addProperty("videoId", str(l, "videoId"));
            o.addProperty("courseTitle", str(l, "courseTitle"));
            o.addProperty("classStartTime", String.valueOf(start(l)));
            o.addProperty("duration", str(l, "classDuration"));
            list.add(o);
        }
        JsonObject rel = new JsonObject();
        rel.add("list", list);
        JsonObject d = new JsonObject();
        d.add("relationTbCourse", rel);
        return d;
    }

    /** 521609: the token of a replay's recorded video (the replay's own or a lesson's). */
    static Object replayVideo(Call c) {
        JsonObject user = c.user();
        JsonObject video = null;
        for (JsonElement e : c.store.table("replays")) {
            JsonObject r = e.getAsJsonObject();
            video = str(r, "videoId").equals(c.get("videoId")) ? r : video;
            for (JsonElement l : r.getAsJsonArray("lessons")) {
                video = str(l.getAsJsonObject(), "videoId").equals(c.get("videoId")) ? l.getAsJsonObject() : video;
            }
        }
        if (video == null || c.get("videoId").isEmpty()) {
            throw new Fail(FAIL, "视频不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("access_token", token(c.store, userId(user), c.get("videoId"), str(video, "classDuration")));
        return d;
    }

    // ---- learning-method videos -------------------------------------------------------------

    static JsonObject video(Store s, String videoId) {
        JsonObject v = find(s, "learnVideos", "videos", "videoId", videoId);
        if (v == null) {
            throw new Fail(FAIL, "视频不存在");
        }
        return v;
    }

    /** 528017/{opt}: videos whose knowledgePoints hold key, of gradeId when given; explain videos apart. */
    static Object learnVideos(Call c) {
        JsonArray explain = new JsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : c.store.table("learnVideos")) {
            JsonObject v = e.getAsJsonObject();
            boolean match = ("," + str(v, "knowledgePoints") + ",").contains("," + c.get("key") + ",")
                    && (c.get("gradeId").isEmpty() || str(v, "gradeId").equals(c.get("gradeId")));
            if (match) {
                JsonObject o = v.deepCopy();
                o.remove("questions");
                found.add(o);
                if ("1".equals(str(v, "explain"))) {
                    explain.add(o);
                }
            }
        }
        int page = Math.max(1, number(c.get("currPage")));
        JsonArray list = new JsonArray();
        page(found, page).forEach(list::add);
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.add("explainVideo", page == 1 ? explain : new JsonArray());
        d.addProperty("totalPages", String.valueOf(pages(found.size())));
        return d;
    }

    /** 524021/{videoId}: the video and its explained questions. */
    static Object videoDetail(Call c) {
        JsonObject v = video(c.store, c.args.length > 0 ? c.args[0] : c.get("videoId"));
        JsonObject entity = v.deepCopy();
        JsonArray list = new JsonArray();
        if (entity.has("questions")) {
            for (JsonElement q : entity.remove("questions").getAsJsonArray()) {
                JsonObject o = new JsonObject();
                o.add("content", q);
                list.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("videoEntity", entity);
        d.add("list", list);
        return d;
    }

    /** 528010: a signed-in user's token for a video; members watch it whole, others the audition time. */
    static Object videoAccess(Call c) {
        JsonObject user = c.user();
        JsonObject v = video(c.store, c.get("videoId"));
        JsonObject d = new JsonObject();
        d.addProperty("access_token", token(c.store, userId(user), str(v, "videoId"), str(v, "classDuration")));
        d.addProperty("videoSystemCode", str(v, "videoSystemCode").isEmpty() ? "3" : str(v, "videoSystemCode"));
        d.addProperty("auditionTime", paid(user) ? "0" : str(v, "auditionTime"));
        return d;
    }

    // ---- speak homework ---------------------------------------------------------------------

    static JsonObject ptRow(Store s, JsonObject pt) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"courseId", "courseTitle", "advertiseResId", "gradeId", "subjectId", "duration", "isHot", "isRecommend", "topicNum"}) {
            o.addProperty(f, str(pt, f));
        }
        o.addProperty("classStartTime", String.valueOf(start(pt)));
        o.addProperty("buyCourseCount", String.valueOf(count(s, "ptSignups", "courseId", str(pt, "courseId"))));
        return o;
    }

    /** 521405: on-line courses of gradeId (and subjectId), not ended, by start; the user's own apart (buyPtCourse). */
    static Object speakCourses(Call c) {
        String uid = userId(c.userOrNull());
        List<JsonObject> found = new ArrayList<>();
        JsonArray mine = new JsonArray();
        for (JsonElement e : c.store.table("ptCourses")) {
            JsonObject pt = e.getAsJsonObject();
            if ("1".equals(str(pt, "online")) && end(pt) > System.currentTimeMillis()
                    && (c.get("gradeId").isEmpty() || str(pt, "gradeId").equals(c.get("gradeId")))
                    && (c.get("subjectId").isEmpty() || str(pt, "subjectId").equals(c.get("subjectId")))) {
                found.add(pt);
            }
        }
        found.sort((a, b) -> Long.compare(start(a), start(b)));
        int page = Math.max(1, number(c.get("currPage")));
        JsonArray list = new JsonArray();
        for (JsonObject pt : found) {
            if (page == 1 && signedUp(c.store, "ptSignups", uid, str(pt, "courseId"))) {
                mine.add(ptRow(c.store, pt));
            }
        }
        page(found, page).forEach(pt -> list.add(ptRow(c.store, pt)));
        JsonObject d = new JsonObject();
        d.add("buyPtCourse", mine);
        d.add("list", list);
        d.addProperty("currPage", String.valueOf(page));
        d.addProperty("totalPages", String.valueOf(pages(found.size())));
        return d;
    }

    static JsonObject ptCourse(Store s, String id) {
        return s.find("ptCourses", "courseId", id);
    }

    /** A speak-homework course, or else a home question live in its fields; or null. */
    static JsonObject speakCourse(Store s, String id) {
        JsonObject pt = ptCourse(s, id);
        return pt != null ? pt : questionLive(s, id);
    }

    /** 521401: sign up; 500 unknown course, 102 off-line, 107 members only, 108 full ("title#content"). */
    static Object speakSignUp(Call c) {
        JsonObject user = c.user();
        JsonObject pt = speakCourse(c.store, c.get("classIds"));
        if (pt == null) {
            throw new Fail("500", "报名失败");
        }
        if (!"1".equals(str(pt, "online"))) {
            throw new Fail("102", "该课程已下架");
        }
        String id = str(pt, "courseId");
        if (signedUp(c.store, "ptSignups", userId(user), id)) {
            return new JsonObject();
        }
        if ("1".equals(str(pt, "memberOnly")) && !paid(user)) {
            throw new Fail("107", "该课程仅限会员报名");
        }
        if (count(c.store, "ptSignups", "courseId", id) >= number(str(pt, "capacity"))) {
            throw new Fail("108", "报名人数已满#本节课的名额已经报满，请选择其他课程");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId(user));
        row.addProperty("courseId", id);
        c.store.table("ptSignups").add(row);
        return row;
    }

    /** 521403: the live token of a speak-homework class, for its enrolled users, from ten minutes before the start to the end. */
    static Object speakLive(Call c) {
        JsonObject user = c.user();
        JsonObject pt = speakCourse(c.store, c.get("classId"));
        if (pt == null || !signedUp(c.store, "ptSignups", userId(user), str(pt, "courseId"))) {
            throw new Fail(FAIL, "请先报名该课程");
        }
        if (System.currentTimeMillis() < start(pt) - 10 * 60000) {
            throw new Fail("107", "还未到上课时间");
        }
        if (System.currentTimeMillis() >= end(pt)) {
            throw new Fail(FAIL, "本节课已结束");
        }
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token(c.store, userId(user), "pt" + str(pt, "courseId"), minutes(pt)));
        JsonObject info = new JsonObject();
        info.add("data", data);
        JsonObject d = new JsonObject();
        d.add("videoSystemInfo", info);
        return d;
    }

    /** A lesson of a question-live course (741400), as the home tab lists it among the question lives, in a speak-homework course's fields; or null. */
    static JsonObject questionLive(Store s, String classId) {
        JsonObject lesson = find(s, "ddClasses", "lessons", "classId", classId);
        JsonObject course = lesson == null ? null : find(s, "ddCourses", "courses", "courseId", str(lesson, "courseId"));
        if (course == null || !"741400".equals(str(course, "contentCode"))) {
            return null;
        }
        JsonObject pt = lesson.deepCopy();
        pt.addProperty("courseId", classId);
        pt.addProperty("courseTitle", str(lesson, "classTitle"));
        pt.addProperty("gradeId", str(course, "gradeId"));
        pt.addProperty("subjectId", str(course, "subject"));
        pt.addProperty("duration", String.valueOf((end(lesson) - start(lesson)) / 60000));
        pt.addProperty("courseResId", str(course, "hCourseCoverResId"));
        pt.addProperty("online", "1");
        pt.addProperty("capacity", str(course, "number"));
        return pt;
    }

    /** 525010: a speak-homework course (ptId) or a home question live, its questions and whether the user signed up. */
    static Object speakDetail(Call c) {
        String uid = userId(c.userOrNull());
        JsonObject pt = speakCourse(c.store, c.get("ptId"));
        if (pt == null) {
            throw new Fail(FAIL, "课程不存在");
        }
        JsonObject course = ptRow(c.store, pt);
        course.addProperty("theme", str(pt, "courseTitle"));
        for (String f : new String[]{"courseResId", "knowledgePoints", "courseDespText"}) {
            course.addProperty(f, str(pt, f));
        }
        JsonArray questions = new JsonArray();
        if (pt.has("questions")) {
            for (JsonElement q : pt.getAsJsonArray("questions")) {
                JsonObject o = new JsonObject();
                o.add("question", q);
                questions.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("ptCourse", course);
        d.add("questions", questions);
        d.addProperty("isBuy", signedUp(c.store, "ptSignups", uid, str(pt, "courseId")) ? "1" : "0");
        return d;
    }
}
