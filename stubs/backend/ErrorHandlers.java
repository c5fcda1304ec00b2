package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static backend.Store.paid;
import static backend.Store.str;

import backend.Backend.Call;
import backend.Backend.Fail;
import backend.Backend.Raw;

/**
 * Stand-in for the app's server: the error notebook and photo uploads. Wrong-question entries
 * (table "wrong", one row per user and question) come from the seed (under "errors"), from the
 * wrong answers the practice stores (table "homeworkAnswers", isRight "0"; taken in on each
 * request) and from the user's own photographed questions (521909, topicSource "1"). A deleted
 * entry stays marked, so the same wrong answer is not taken in again. The pages of 528034
 * (urlCode 22101 collected errors, 22102 errors of one knowledge point, 22103 one error's
 * detail) are plain HTML built from these rows, calling the app's JS bridge appInterface.
 */
final class ErrorHandlers {

    private static final String FAIL = "999999";
    static final int PAGE = 10;

    static void install() {
        Backend.handle("521912", ErrorHandlers::recent);
        Backend.handle("521911", ErrorHandlers::detail);
        Backend.handle("521913", ErrorHandlers::delete);
        Backend.handle("521909", ErrorHandlers::add);
        Backend.handle("528010", ErrorHandlers::videoToken);
    }

    /** The area's seed: the one object of the store's "errors" list (videos, seeded entries). */
    private static JsonObject seed(Store s) {
        JsonObject o = s.first("errors");
        if (o.has("wrong")) {
            s.table("wrong").addAll(o.remove("wrong").getAsJsonArray());
        }
        return o;
    }

    private static JsonArray list(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** The user's entries not deleted, newest first; the practice's new wrong answers are taken in first. */
    static List<JsonObject> entries(Store s, String userId) {
        seed(s);
        JsonArray wrong = s.table("wrong");
        for (JsonElement e : s.table("homeworkAnswers")) {
            JsonObject a = e.getAsJsonObject();
            if (userId.equals(str(a, "userId")) && "0".equals(str(a, "isRight"))
                    && find(s, userId, str(a, "checklistId"), str(a, "topicId"), true) == null) {
                wrong.add(fromAnswer(s, a));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : wrong) {
            JsonObject w = e.getAsJsonObject();
            if (userId.equals(str(w, "userId")) && !"1".equals(str(w, "deleted"))) {
                out.add(w);
            }
        }
        out.sort((a, b) -> Long.compare(num(str(b, "submitTime")), num(str(a, "submitTime"))));
        return out;
    }

    private static long num(String v) {
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject find(Store s, String userId, String sourceId, String topicId, boolean withDeleted) {
        for (JsonElement e : s.table("wrong")) {
            JsonObject w = e.getAsJsonObject();
            if (userId.equals(str(w, "userId")) && sourceId.equals(str(w, "sourceId")) && topicId.equals(str(w, "topicId"))
                    && (withDeleted || !"1".equals(str(w, "deleted")))) {
                return w;
            }
        }
        return null;
    }

    /** An entry from a wrong answer of the practice: the question's text, answer, knowledge point and subject. */
    private static JsonObject fromAnswer(Store s, JsonObject a) {
        JsonObject q = s.find("questions", "id", str(a, "topicId"));
        JsonObject hw = s.find("homework", "id", str(a, "checklistId"));
        JsonObject w = new JsonObject();
        w.addProperty("id", s.newId());
        w.addProperty("userId", str(a, "userId"));
        w.addProperty("topicSource", "0");
        w.addProperty("sourceId", str(a, "checklistId"));
        w.addProperty("sourceDes", hw == null ? "" : str(hw, "classTitle"));
        w.addProperty("topicId", str(a, "topicId"));
        w.addProperty("subjectId", subjectOf(s, q, hw));
        w.addProperty("kpName", str(q, "kpName"));
        w.addProperty("kid", str(q, "kpId").isEmpty() ? str(q, "kpName") : str(q, "kpId"));
        for (String f : new String[]{"content", "answer", "analytical", "showType"}) {
            w.addProperty(f, str(q, f));
        }
        w.addProperty("userAnswer", answerText(str(a, "userAnswer"), str(q, "showType")));
        w.addProperty("answerTime", str(a, "answerDuration"));
        w.addProperty("submitTime", String.valueOf(System.currentTimeMillis()));
        return w;
    }

    /** The question's or homework's subjectId, else the subject the course title names. */
    private static String subjectOf(Store s, JsonObject q, JsonObject hw) {
        if (!str(q, "subjectId").isEmpty()) {
            return str(q, "subjectId");
        }
        if (!str(hw, "subjectId").isEmpty()) {
            return str(hw, "subjectId");
        }
        for (JsonElement e : s.table("subjects")) {
            if (!str(hw, "courseTitle").isEmpty() && str(hw, "courseTitle").contains(str(e.getAsJsonObject(), "name"))) {
                return str(e.getAsJsonObject(), "id");
            }
        }
        return "";
    }

    /** The practice's answer JSON ([{id: option index, ret: text}]) as letters for choices, else the text. */
    private static String answerText(String json, String showType) {
        StringBuilder sb = new StringBuilder();
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                boolean choice = "1".equals(showType) || "2".equals(showType);
                sb.append(sb.length() > 0 ? "," : "").append(choice ? String.valueOf((char) ('A' + (int) num(str(o, "id")))) : str(o, "ret"));
            }
        } catch (RuntimeException e) {
            return json;
        }
        return sb.toString();
    }

    private static String uid(Call c) {
        return str(c.user(), "userId");
    }

    private static int page(Call c, String field) {
        return (int) Math.max(1, num(c.get(field)));
    }

    /** 521912: the knowledge points of the user's entries in subjectId, latest first, by 10, with how many entries each. */
    static Object recent(Call c) {
        Map<String, JsonObject> kps = new LinkedHashMap<>();
        for (JsonObject w : entries(c.store, uid(c))) {
            if (str(w, "subjectId").equals(c.get("subjectId")) && !str(w, "kid").isEmpty()) {
                JsonObject kp = kps.computeIfAbsent(str(w, "kid"), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("kid", k);
                    o.addProperty("kpointname", str(w, "kpName"));
                    o.addProperty("wrongQuestionNum", 0);
                    return o;
                });
                kp.addProperty("wrongQuestionNum", kp.get("wrongQuestionNum").getAsInt() + 1);
            }
        }
        List<JsonObject> all = new ArrayList<>(kps.values());
        int page = page(c, "currentPage");
        JsonArray list = new JsonArray();
        Courses.page(all, page).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("totalPages", (all.size() + PAGE - 1) / PAGE);
        JsonObject d = new JsonObject();
        d.add("result", result);
        return d;
    }

    private static JsonObject entry(Call c) {
        JsonObject w = find(c.store, uid(c), c.get("sourceId"), c.get("topicId"), false);
        if (w == null) {
            throw new Fail(FAIL, "错题不存在");
        }
        return w;
    }

    /** Videos of the seed whose field equals value. */
    private static JsonArray videos(Store s, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(seed(s), "videos")) {
            if (!value.isEmpty() && value.equals(str(e.getAsJsonObject(), field))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The answer of an entry as HTML: the answer photo of an own question, else the answer and its explanation. */
    private static String answerHtml(Call c, JsonObject w) {
        if ("1".equals(str(w, "topicSource"))) {
            return str(w, "answerId").isEmpty() ? "<p>未添加答案</p>" : "<img style='max-width:100%' src='" + image(c, str(w, "answerId")) + "'/>";
        }
        return "<p>正确答案：" + str(w, "answer") + "</p>" + str(w, "analytical");
    }

    private static String image(Call c, String id) {
        return c.base + "/api/528005/" + id;
    }

    /** 521911: an entry's answer, videos of its knowledge point (sameVideos) and videos explaining it (explainVideos). */
    static Object detail(Call c) {
        JsonObject w = entry(c);
        JsonObject d = new JsonObject();
        d.addProperty("answer", answerHtml(c, w));
        d.add("sameVideos", videos(c.store, "kid", str(w, "kid")));
        d.add("explainVideos", videos(c.store, "topicId", str(w, "topicId")));
        return d;
    }

    /** 521913: takes the entry out of the user's notebook. */
    static Object delete(Call c) {
        entry(c).addProperty("deleted", "1");
        return new JsonObject();
    }

    private static int[] size(Store s, String fileId) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(s.file(fileId)));
            return new int[]{img.getWidth(), img.getHeight()};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    /** 521909: the user's own question from an uploaded photo (resId) and, when given, the answer's photo (answerId). */
    static Object add(Call c) {
        String userId = uid(c);
        String resId = c.get("resId");
        String answerId = c.get("answerId");
        if (resId.isEmpty() || c.store.file(resId) == null || (!answerId.isEmpty() && c.store.file(answerId) == null)) {
            throw new Fail(FAIL, "图片不存在，请重新上传");
        }
        if (c.store.find("subjects", "id", c.get("subjectId")) == null) {
            throw new Fail(FAIL, "请选择科目");
        }
        JsonObject w = new JsonObject();
        String id = c.store.newId();
        w.addProperty("id", id);
        w.addProperty("userId", userId);
        w.addProperty("topicSource", "1");
        w.addProperty("sourceId", "0");
        w.addProperty("sourceDes", "");
        w.addProperty("topicId", id);
        w.addProperty("subjectId", c.get("subjectId"));
        w.addProperty("resId", resId);
        w.addProperty("answerId", answerId);
        int[] t = size(c.store, resId);
        int[] a = answerId.isEmpty() ? new int[]{0, 0} : size(c.store, answerId);
        w.addProperty("tWidth", t[0]);
        w.addProperty("tHeight", t[1]);
        w.addProperty("aWidth", a[0]);
        w.addProperty("aHeight", a[1]);
        w.addProperty("submitTime", String.valueOf(System.currentTimeMillis()));
        c.store.table("wrong").add(w);
        JsonObject d = new JsonObject();
        d.addProperty("topicId", id);
        return d;
    }

    /** 528010: a play token for a video of the notebook (the audition time is what a non-member may watch); other videos are the courses'. */
    static Object videoToken(Call c) {
        String userId = uid(c);
        JsonArray v = videos(c.store, "videoId", c.get("videoId"));
        if (v.size() == 0) {
            return Courses.videoAccess(c);
        }
        JsonObject video = v.get(0).getAsJsonObject();
        JsonObject d = new JsonObject();
        d.addProperty("access_token", Courses.token(c.store, userId, c.get("videoId"), str(video, "classDuration")));
        d.addProperty("auditionTime", str(video, "auditionTime"));
        return d;
    }

    // ---- pages (528034) ----

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A JS call of the bridge with these string arguments, escaped for an attribute. */
    private static String call(String method, String... args) {
        StringBuilder sb = new StringBuilder("appInterface.").append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? "," : "").append(new JsonPrimitive(args[i]));
        }
        return esc(sb.append(')').toString());
    }

    /** The link to another page of the same list: the request's URL with currPage replaced. */
    private static String pageLink(Call c, int page, String text) {
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : c.form.entrySet()) {
            if (!e.getKey().equals("currPage")) {
                q.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
            }
        }
        return "<a href='" + esc(c.base + "/api/528034?" + q + "currPage=" + page) + "'>" + text + "</a> ";
    }

    private static String html(String title, CharSequence body) {
        return "<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + title
                + "</title></head><body>" + body + "</body></html>";
    }

    /** One list page of entries, 10 a page, with a link per entry and links to the pages around it. */
    private static String listPage(Call c, String title, List<JsonObject> rows, boolean collected) {
        int page = page(c, "currPage");
        int pages = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        StringBuilder b = new StringBuilder("<h3>" + esc(title) + "</h3>");
        if (rows.isEmpty()) {
            b.append("<p class='empty'>暂无错题</p>");
        }
        b.append("<ul>");
        for (JsonObject w : Courses.page(rows, page)) {
            boolean own = "1".equals(str(w, "topicSource"));
            String js = collected
                    ? call("toerrordetails", str(w, "sourceId"), str(w, "topicId"), str(w, "topicSource"), str(w, "sourceDes"),
                    str(w, "aHeight"), str(w, "aWidth"), str(w, "answerTime"), str(w, "resId"), str(w, "tHeight"),
                    str(w, "tWidth"), own ? str(w, "answerId") : str(w, "userAnswer"), str(w, "submitTime"))
                    : call("toerrordetails", str(w, "sourceId"), str(w, "topicId"), str(w, "topicSource"), str(w, "kpName"),
                    str(w, "submitTime"));
            b.append("<li><a class='topic' href='javascript:void(0)' onclick=\"").append(js).append("\">")
                    .append(own ? "<img style='max-width:100%' src='" + image(c, str(w, "resId")) + "'/>" : str(w, "content"))
                    .append("</a><p>").append(esc(str(w, "sourceDes"))).append("</p></li>");
        }
        b.append("</ul><p>第").append(page).append('/').append(pages).append("页 ");
        if (page > 1) {
            b.append(pageLink(c, page - 1, "上一页"));
        }
        if (page < pages) {
            b.append(pageLink(c, page + 1, "下一页"));
        }
        return b.append("</p>").toString();
    }

    /** 528034 (reached through the other parts' page handlers): the notebook's pages by urlCode: 22101 collected errors of subjectId, 22102 of knowledgeId, 22103 one entry. */
    static Object page(Call c) {
        List<JsonObject> mine = entries(c.store, uid(c));
        String body;
        switch (c.get("urlCode")) {
            case "22101": {
                List<JsonObject> rows = new ArrayList<>();
                mine.stream().filter(w -> str(w, "subjectId").equals(c.get("subjectId"))).forEach(rows::add);
                JsonObject subject = c.store.find("subjects", "id", c.get("subjectId"));
                body = listPage(c, str(subject, "name") + "错题（" + rows.size() + "）", rows, true);
                break;
            }
            case "22102": {
                List<JsonObject> rows = new ArrayList<>();
                mine.stream().filter(w -> str(w, "kid").equals(c.get("knowledgeId"))).forEach(rows::add);
                body = listPage(c, (rows.isEmpty() ? "" : str(rows.get(0), "kpName")) + "（" + rows.size() + "）", rows, false);
                break;
            }
            case "22103": {
                JsonObject w = entry(c);
                StringBuilder b = new StringBuilder("<h3>题目</h3>");
                b.append("1".equals(str(w, "topicSource")) ? "<img style='max-width:100%' src='" + image(c, str(w, "resId")) + "'/>" : str(w, "content"));
                if (!"1".equals(str(w, "topicSource"))) {
                    b.append("<p>我的答案：").append(esc(str(w, "userAnswer"))).append("</p>");
                }
                b.append("<h3>解析</h3>").append(answerHtml(c, w)).append("<h3>视频讲解</h3><ul>");
                JsonArray vs = videos(c.store, "topicId", str(w, "topicId"));
                vs.addAll(videos(c.store, "kid", str(w, "kid")));
                for (JsonElement e : vs) {
                    JsonObject v = e.getAsJsonObject();
                    b.append("<li><a class='video' href='javascript:void(0)' onclick=\"").append(call("toplay", str(v, "videoId"), str(v, "start")))
                            .append("\">").append(esc(str(v, "theme"))).append("</a></li>");
                }
                body = b.append("</ul>").toString();
                break;
            }
            default:
                throw new Fail(FAIL, "页面不存在");
        }
        return new Raw("text/html;charset=UTF-8", html("错题本", body).getBytes(StandardCharsets.UTF_8));
    }
}
