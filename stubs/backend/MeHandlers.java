package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Store.paid;
import static backend.Store.str;

import backend.Backend.Call;
import backend.Backend.Fail;
import backend.Backend.Raw;

/**
 * Stand-in for the app's server: the Me tab's codes on the {@link Store}. Rewards are the flows of
 * table "meRewards" (userId, type 0 points, 1 pearls, 3/4/5 caibei nlb/zzm/fll, name, flowType "1"
 * spent else earned, num, updateTime or daysAgo in the seed): the Me tab's totals and level
 * ("meLevels": the points each level starts at), the daily sign-in, the ranking and the detail lists
 * are computed from them. Coupons ("meCoupons", expiry as expireTime or expiresInMinutes in the
 * seed), exchange codes ("meExchangeCodes", each used once), home-town areas ("meAreas"), member
 * products ("meProducts"); feedback, invitation shares and orders are stored in "meFeedback",
 * "meShares" and "meOrders". Profile fields live on the user row. Uploads (590041) are kept by id.
 */
final class MeHandlers {

    private static final String FAIL = "999999";
    private static final long DAY = 24L * 3600 * 1000;
    private static final int PAGE = 10;
    /** The reward codes of the Me tab by reward type. */
    private static final String[][] CODES = {{"0", "PRI00001"}, {"1", "PRI00002"}, {"3", "PRI00004"},
            {"4", "PRI00005"}, {"5", "PRI00006"}};
    static final String SIGN_IN = "每日签到";
    static final int SIGN_IN_POINTS = 5;

    static void install() {
        Backend.handle("526007", MeHandlers::mine);
        Backend.handle("528039", MeHandlers::signIn);
        Backend.handle("526018", MeHandlers::invite);
        Backend.handle("526019", MeHandlers::share);
        Backend.handle("590027", MeHandlers::feedback);
        Backend.handle("526002", MeHandlers::profile);
        Backend.handle("526001", MeHandlers::saveProfile);
        Backend.handle("590041", MeHandlers::upload);
        Backend.handle("526004", MeHandlers::setAvatar);
        Backend.handle("523002", MeHandlers::areas);
        Backend.handle("526016", MeHandlers::coupons);
        Backend.handle("526017", MeHandlers::redeem);
        Backend.handle("528034", MeHandlers::page);
        Backend.handle("528022", MeHandlers::order);
        Backend.handle("529200", MeHandlers::ranking);
        Backend.handle("599006", MeHandlers::details);
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The reward flows, the seed's daysAgo turned into updateTime on first use. */
    static JsonArray flows(Store s) {
        JsonArray t = s.table("meRewards");
        for (JsonElement e : t) {
            JsonObject f = e.getAsJsonObject();
            if (!f.has("updateTime")) {
                f.addProperty("updateTime", System.currentTimeMillis() - (long) (f.get("daysAgo").getAsDouble() * DAY));
            }
        }
        return t;
    }

    static void addFlow(Store s, String userId, String type, String name, int n) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", userId);
        f.addProperty("type", type);
        f.addProperty("name", name);
        f.addProperty("flowType", "0");
        f.addProperty("num", n);
        f.addProperty("updateTime", System.currentTimeMillis());
        flows(s).add(f);
    }

    /** The sum of a user's flows of a type since a time: earned minus spent. */
    static int total(Store s, String userId, String type, long since) {
        int sum = 0;
        for (JsonElement e : flows(s)) {
            JsonObject f = e.getAsJsonObject();
            if (userId.equals(str(f, "userId")) && type.equals(str(f, "type")) && f.get("updateTime").getAsLong() >= since) {
                sum += ("1".equals(str(f, "flowType")) ? -1 : 1) * f.get("num").getAsInt();
            }
        }
        return sum;
    }

    // ---- the Me tab ----

    /** 526007: level (from the points and meLevels), reward totals, VIP state, account, avatar, weak subjects. */
    static Object mine(Call c) {
        JsonObject user = c.user();
        String id = str(user, "userId");
        int points = total(c.store, id, "0", 0);
        JsonArray levels = c.store.table("meLevels");
        int level = 0;
        while (level < levels.size() && points >= levels.get(level).getAsInt()) {
            level++;
        }
        JsonObject reward = new JsonObject();
        reward.addProperty("level", Math.max(level, 1));
        reward.addProperty("lastLevel", level == 0 ? 0 : levels.get(level - 1).getAsInt());
        reward.addProperty("nextLevel", level < levels.size() ? levels.get(level).getAsInt()
                : levels.size() > 0 ? levels.get(levels.size() - 1).getAsInt() : 0);
        JsonArray list = new JsonArray();
        int caibei = 0;
        for (String[] code : CODES) {
            int n = total(c.store, id, code[0], 0);
            caibei += code[0].compareTo("3") >= 0 ? n : 0;
            list.add(rewardItem(code[1], n));
        }
        list.add(rewardItem("PRI-COLOR", caibei));
        reward.add("userRewardList", list);
        JsonObject privilege = new JsonObject();
        privilege.addProperty("ddBasicVip", paid(user) ? "1" : "0");
        privilege.addProperty("ddAdvancedVip", "0");
        JsonObject d = new JsonObject();
        d.addProperty("account", str(user, "account"));
        d.addProperty("ppResId", str(user, "ppResId"));
        d.addProperty("weakCourse", str(user, "weakCourse"));
        d.add("userReward", reward);
        d.add("privilege", privilege);
        return d;
    }

    private static JsonObject rewardItem(String code, int n) {
        JsonObject o = new JsonObject();
        o.addProperty("rewardCode", code);
        o.addProperty("rewardNum", n);
        return o;
    }

    /** 528039: the first call of a day signs the user in (points added); then the home's promotions and the Me tab's (mePromotions). */
    static Object signIn(Call c) throws Exception {
        JsonObject user = c.userOrNull();
        if (user != null) {
            String id = str(user, "userId");
            if (!signedToday(c.store, id)) {
                addFlow(c.store, id, "0", SIGN_IN, SIGN_IN_POINTS);
            }
        }
        JsonObject d = (JsonObject) HomeHandlers.promotions(c);
        d.getAsJsonArray("promotions").addAll(c.store.table("mePromotions"));
        return d;
    }

    static boolean signedToday(Store s, String userId) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (JsonElement e : flows(s)) {
            JsonObject f = e.getAsJsonObject();
            if (userId.equals(str(f, "userId")) && SIGN_IN.equals(str(f, "name"))
                    && f.get("updateTime").getAsLong() >= day.getTimeInMillis()) {
                return true;
            }
        }
        return false;
    }

    /** 526018: the user's invitation and how many times it was shared. */
    static Object invite(Call c) {
        JsonObject user = c.user();
        int shared = 0;
        for (JsonElement e : c.store.table("meShares")) {
            shared += str(user, "userId").equals(str(e.getAsJsonObject(), "invitationId")) ? 1 : 0;
        }
        JsonObject d = new JsonObject();
        d.addProperty("invitationId", str(user, "userId"));
        d.addProperty("inviteUrl", c.base + "/invite/" + str(user, "userId"));
        d.addProperty("shareCount", shared);
        return d;
    }

    /** 526019: records a share of the caller's own invitation. */
    static Object share(Call c) {
        JsonObject user = c.user();
        if (!str(user, "userId").equals(c.get("invitationId"))) {
            throw new Fail(FAIL, "邀请不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("invitationId", c.get("invitationId"));
        row.addProperty("time", System.currentTimeMillis());
        c.store.table("meShares").add(row);
        return new JsonObject();
    }

    /** 590027: stores the feedback with the device fields. */
    static Object feedback(Call c) {
        c.user();
        if (c.get("adviceContent").isEmpty()) {
            throw new Fail(FAIL, "请填写反馈内容");
        }
        JsonObject row = new JsonObject();
        for (String f : new String[]{"userID", "adviceClass", "contacts", "adviceContent", "phoneModel", "networkType", "OSType"}) {
            row.addProperty(f, c.get(f));
        }
        c.store.table("meFeedback").add(row);
        return new JsonObject();
    }

    // ---- profile ----

    /** The profile's fields by the name the app reads, with the user row's field. */
    private static final String[][] PROFILE = {{"name", "trueName"}, {"nickName", "nickname"}, {"calss", "gradeId"},
            {"areaCode", "codeNum"}, {"areaName", "codeName"}, {"school", "school"}, {"sex", "sex"},
            {"introduce", "introduce"}, {"weakCourse", "weakCourse"}, {"ppResId", "ppResId"},
            {"birthday", "birthday"}, {"tel", "account"}};

    /** 526002 */
    static Object profile(Call c) {
        JsonObject user = c.user();
        JsonObject d = new JsonObject();
        for (String[] f : PROFILE) {
            d.addProperty(f[0], str(user, f[1]));
        }
        return d;
    }

    /** 526001: saves the fields sent (ppResId only when given); name, nickname, grade and school are required. */
    static Object saveProfile(Call c) {
        JsonObject user = c.user();
        for (String f : new String[]{"name", "nickName", "calss", "school"}) {
            if (c.get(f).isEmpty()) {
                throw new Fail(FAIL, "资料不完整");
            }
        }
        String[][] sent = {{"name", "trueName"}, {"nickName", "nickname"}, {"calss", "gradeId"}, {"addressCode", "codeNum"},
                {"address", "codeName"}, {"school", "school"}, {"sex", "sex"}, {"Introduce", "introduce"},
                {"weakCourse", "weakCourse"}, {"ppResId", "ppResId"}};
        for (String[] f : sent) {
            if (c.form.containsKey(f[0]) && !("ppResId".equals(f[0]) && c.get(f[0]).isEmpty())) {
                user.addProperty(f[1], c.get(f[0]));
            }
        }
        return new JsonObject();
    }

    /** 590041: keeps each file profile_picture0.. and answers their ids and URLs, comma-joined. */
    static Object upload(Call c) {
        c.user();
        List<String> ids = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (int i = 0; c.files.containsKey("profile_picture" + i); i++) {
            String id = c.store.saveFile(c.files.get("profile_picture" + i));
            ids.add(id);
            paths.add(c.base + "/api/528005/" + id);
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("userId", str(c.user(), "userId"));
            row.addProperty("resPurpose", c.get("resPurpose"));
            c.store.table("uploads").add(row);
        }
        if (ids.isEmpty()) {
            throw new Fail(FAIL, "没有收到图片");
        }
        JsonObject d = new JsonObject();
        d.addProperty("ids", String.join(",", ids));
        d.addProperty("path", String.join(",", paths));
        return d;
    }

    /** 526004: the avatar is an uploaded file's id. */
    static Object setAvatar(Call c) {
        JsonObject user = c.user();
        String id = c.get("ppResId");
        if (c.store.file(id) == null) {
            throw new Fail(FAIL, "头像图片不存在");
        }
        user.addProperty("ppResId", id);
        return new JsonObject();
    }

    /** 523002: the areas of a level (1 province, 2 city, 3 district) under areaPID, paged by pageSize from pageNumber 1. */
    static Object areas(Call c) {
        int size = Math.max(1, num(c.get("pageSize"), PAGE));
        int page = Math.max(1, num(c.get("pageNumber"), 1));
        JsonArray all = new JsonArray();
        for (JsonElement e : c.store.table("meAreas")) {
            JsonObject a = e.getAsJsonObject();
            if (c.get("levels").equals(str(a, "levels")) && ("1".equals(c.get("levels")) || c.get("areaPID").equals(str(a, "areaPID")))) {
                JsonObject o = new JsonObject();
                o.addProperty("areaID", str(a, "areaID"));
                o.addProperty("areaName", str(a, "areaName"));
                all.add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("totalCount", all.size());
        return d;
    }

    // ---- coupons ----

    /** The coupons, the seed's expiresInMinutes turned into expireTime on first use. */
    static JsonArray couponTable(Store s) {
        JsonArray t = s.table("meCoupons");
        for (JsonElement e : t) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("expireTime")) {
                long now = System.currentTimeMillis();
                o.addProperty("activeTime", now - DAY);
                o.addProperty("expireTime", now + (long) (o.get("expiresInMinutes").getAsDouble() * 60000));
            }
        }
        return t;
    }

    /** 526016: isUsed "0": the unused coupons not yet expired; otherwise the used or expired ones; paged by 10. */
    static Object coupons(Call c) {
        String id = str(c.user(), "userId");
        boolean unused = "0".equals(c.get("isUsed"));
        long now = System.currentTimeMillis();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : couponTable(c.store)) {
            JsonObject o = e.getAsJsonObject();
            boolean live = !"1".equals(str(o, "used")) && o.get("expireTime").getAsLong() > now;
            if (id.equals(str(o, "userId")) && live == unused) {
                all.add(o);
            }
        }
        all.sort((a, b) -> Long.compare(a.get("expireTime").getAsLong(), b.get("expireTime").getAsLong()));
        int page = Math.max(1, num(c.get("page"), 1));
        JsonArray list = new JsonArray();
        for (JsonObject coupon : Courses.page(all, page)) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"couponsId", "couponsName", "cardType", "desc", "useType", "discountVal", "rule",
                    "expireTime", "activeTime"}) {
                o.addProperty(f, str(coupon, f));
            }
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("totalPages", (all.size() + PAGE - 1) / PAGE);
        return d;
    }

    /** 526017: an exchange code gives its coupon to the first user who redeems it; a second use fails. */
    static Object redeem(Call c) {
        String id = str(c.user(), "userId");
        JsonObject code = c.store.find("meExchangeCodes", "code", c.get("exchangeCode").toUpperCase(Locale.ROOT));
        if (code == null) {
            throw new Fail(FAIL, "兑换码无效");
        }
        if (!str(code, "usedBy").isEmpty()) {
            throw new Fail(FAIL, "兑换码已被使用");
        }
        code.addProperty("usedBy", id);
        JsonObject coupon = new JsonObject();
        coupon.addProperty("couponsId", c.store.newId());
        coupon.addProperty("userId", id);
        for (String f : new String[]{"couponsName", "cardType", "desc", "useType", "discountVal", "rule"}) {
            coupon.addProperty(f, str(code, f));
        }
        long now = System.currentTimeMillis();
        coupon.addProperty("activeTime", now);
        coupon.addProperty("expireTime", now + (long) (code.get("validHours").getAsDouble() * 3600000));
        couponTable(c.store).add(coupon);
        return new JsonObject();
    }

    // ---- member centre ----

    /** 528034 urlCode 42102: the member centre page; its buttons call the app's bridge appInterface. Other pages: the home's. */
    static Object page(Call c) throws Exception {
        if (!"42102".equals(c.get("urlCode"))) {
            return HomeHandlers.reportPage(c);
        }
        JsonObject user = c.user();
        JsonObject coupon = c.get("couponsId").isEmpty() ? null : c.store.find("meCoupons", "couponsId", c.get("couponsId"));
        if (coupon != null && !str(user, "userId").equals(str(coupon, "userId"))) {
            coupon = null;
        }
        String selected = c.get("cardType").isEmpty() ? "54" : c.get("cardType");
        StringBuilder html = new StringBuilder("<html><head><meta charset='utf-8'><title>满分会员中心</title><script>"
                + "var selected='" + selected.replaceAll("[^0-9A-Za-z]", "") + "';"
                + "function getSelectedCardType(){return selected;}"
                + "function buy(id,type){selected=type;appInterface.loadWeekPassHomeData(id,'1','"
                + (coupon == null ? "" : str(coupon, "couponsId")) + "');}</script></head><body><h3>满分会员中心</h3>");
        html.append("<p id='state'>").append(paid(user) ? "周周通会员（已开通）" : "未开通会员").append("</p>");
        if (coupon != null) {
            html.append("<p id='coupon'>使用优惠券：").append(escape(str(coupon, "couponsName"))).append("</p>");
        }
        for (JsonElement e : c.store.table("meProducts")) {
            JsonObject p = e.getAsJsonObject();
            int price = p.get("price").getAsInt();
            if (coupon != null && str(coupon, "cardType").equals(str(p, "cardType"))) {
                price = Math.max(0, price - num(str(coupon, "discountVal"), 0));
            }
            html.append("<p>").append(escape(str(p, "name"))).append(" ￥").append(String.format(Locale.ROOT, "%.2f", price / 100.0))
                    .append(" <button id='buy").append(str(p, "productId")).append("' onclick=\"buy('")
                    .append(str(p, "productId")).append("','").append(str(p, "cardType")).append("')\">立即开通</button></p>");
        }
        html.append("</body></html>");
        return new Raw("text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** 528022: stores an unpaid order of a product and answers the fields of a WeChat PayReq for it. */
    static Object order(Call c) {
        JsonObject user = c.user();
        JsonObject product = c.store.find("meProducts", "productId", c.get("type"));
        int n = num(c.get("num"), 0);
        if (product == null || n < 1) {
            throw new Fail(FAIL, "商品不存在");
        }
        JsonObject o = new JsonObject();
        String orderId = c.store.newId();
        o.addProperty("orderId", orderId);
        o.addProperty("userId", str(user, "userId"));
        o.addProperty("productId", str(product, "productId"));
        o.addProperty("num", n);
        o.addProperty("amount", product.get("price").getAsInt() * n);
        o.addProperty("status", "unpaid");
        c.store.table("meOrders").add(o);
        Map<String, Object> d = new LinkedHashMap<>();
        // In this stub, appid is a fixed placeholder, partnerid is "0", prepayid is only "prepay"
        // plus the order id, and sign is an MD5 of "order" plus that id. No payment is actually
        // prepared. In a real WeChat Pay request, prepayid is issued by WeChat and the sign is
        // computed over these fields with the merchant key, and WeChat rejects a request whose
        // sign does not match.
        d.put("appid", "YOUR_WX_APP_ID");
        d.put("partnerid", "0");
        d.put("prepayid", "prepay" + orderId);
        d.put("noncestr", c.store.digits(16));
        d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.put("package", "Sign=WXPay");
        d.put("sign", Store.md5("order" + orderId));
        return d;
    }

    // ---- ranking and details ----

    /** 529200: users ranked by their sum of a reward type in the time range (0 all, 1 this month, 2 this week), 10 a page. */
    static Object ranking(Call c) {
        String me = str(c.user(), "userId");
        String type = c.get("rewardType");
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        if ("1".equals(c.get("timeRange"))) {
            from.set(Calendar.DAY_OF_MONTH, 1);
        } else if ("2".equals(c.get("timeRange"))) {
            from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        }
        long since = "1".equals(c.get("timeRange")) || "2".equals(c.get("timeRange")) ? from.getTimeInMillis() : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : c.store.table("users")) {
            JsonObject u = e.getAsJsonObject();
            int n = total(c.store, str(u, "userId"), type, since);
            if (n > 0) {
                JsonObject r = new JsonObject();
                r.addProperty("userId", str(u, "userId"));
                r.addProperty("name", str(u, "trueName"));
                r.addProperty("nickName", str(u, "nickname"));
                r.addProperty("gradeId", str(u, "gradeId"));
                r.addProperty("ppResId", str(u, "ppResId"));
                r.addProperty("wxHeadImgUrl", str(u, "wxHeadImgUrl"));
                r.addProperty("rewardNum", n);
                rows.add(r);
            }
        }
        rows.sort((a, b) -> b.get("rewardNum").getAsInt() != a.get("rewardNum").getAsInt()
                ? b.get("rewardNum").getAsInt() - a.get("rewardNum").getAsInt() : str(a, "userId").compareTo(str(b, "userId")));
        int myRank = 0;
        for (int i = 0; i < rows.size(); i++) {
            myRank = me.equals(str(rows.get(i), "userId")) ? i + 1 : myRank;
        }
        int page = Math.max(1, num(c.get("currentPage"), 1));
        JsonArray list = new JsonArray();
        for (JsonObject r : Courses.page(rows, page)) {
            r.remove("userId");
            list.add(r);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("myRank", myRank);
        return d;
    }

    /** 599006: the user's flows of a type, newest first, 10 a page. */
    static Object details(Call c) {
        String me = str(c.user(), "userId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : flows(c.store)) {
            JsonObject f = e.getAsJsonObject();
            if (me.equals(str(f, "userId")) && c.get("type").equals(str(f, "type"))) {
                rows.add(f);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("updateTime").getAsLong(), a.get("updateTime").getAsLong()));
        int page = Math.max(1, num(c.get("currPage"), 1));
        JsonArray list = new JsonArray();
        for (JsonObject f : Courses.page(rows, page)) {
            JsonObject o = new JsonObject();
            o.addProperty("incentiveName", str(f, "name"));
            o.addProperty("flowType", "1".equals(str(f, "flowType")) ? "1" : "0");
            o.addProperty("rewardNum", str(f, "num"));
            o.addProperty("updateTime", str(f, "updateTime"));
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return d;
    }
}
