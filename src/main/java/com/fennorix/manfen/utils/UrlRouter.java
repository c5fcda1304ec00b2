package com.fennorix.manfen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fennorix.manfen.business.bandetails.BanCourseDetailsActivity;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.business.pastcourse.DirectSeedingDitailActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.widget.webview.CustomWebviewActivity;

import java.util.HashMap;
import java.util.Map;

/***
 *
 * 接受url,http(s)链接跳到webView页面，匹配上路由就跳转的相应的页面。
 * Class Name: UrlRouter
 *
 */
public class UrlRouter {

    private static UrlRouter ourInstance;
    private String currentUrl;
    private final static String TAG = UrlRouter.class.getSimpleName();

    private UrlRouter() {
    }

    /**
     * Creates the instance on the first call. It checks again inside the class lock, so racing
     * threads build only one.
     */
    public static UrlRouter getInstance() {
        if (null == ourInstance) {
            synchronized (UrlRouter.class) {
                if (null == ourInstance) {
                    ourInstance = new UrlRouter();
                }
            }
        }
        return ourInstance;
    }

    private Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(query)) {
            String[] params = query.split("\\?");
            if (params.length >= 2) {
                String[] kv = params[1].split("&");
                if (kv.length > 0) {
                    for (int i = 0; i < kv.length; i++) {
                        String[] subKv = kv[i].split("=");
                        if (subKv.length > 1)
                            map.put(subKv[0], subKv[1]);
                    }
                }
            }
        }
        return map;
    }

    /**
     * b says whether sign-in is required. The target opens when b is false or the user is signed
     * in.
     */
    private void openTarget(Context context, boolean b, Class<?> target, String url) {
        if (!b || !CommonUtils.isNotSignedIn()) {
            Intent gotoActivity = new Intent(context, target);
            // Extras depend on the path code. An empty code starts nothing, even when the target
            // class is given.
            String code = extractCode(url);
            if (!TextUtils.isEmpty(code)) {
                switch (code) {
                    // Query keys are renamed for the target. checklistId becomes mChecklistId,
                    // areaCode becomes codenumber, startDate becomes starttime and endDate becomes
                    // endtime. gradeId keeps its name. Only non-empty values are copied.
                    case "10101":
                        Map<String, String> query = parseQuery(url);
                        if (query != null && query.size() > 0) {
                            String checklistId = query.get("checklistId");
                            if (!TextUtils.isEmpty(checklistId))
                                gotoActivity.putExtra("mChecklistId", checklistId);
                            String areaCode = query.get("areaCode");
                            if (!TextUtils.isEmpty(areaCode))
                                gotoActivity.putExtra("codenumber", areaCode);
                            String startDate = query.get("startDate");
                            if (!TextUtils.isEmpty(startDate))
                                gotoActivity.putExtra("starttime", startDate);
                            String endDate = query.get("endDate");
                            if (!TextUtils.isEmpty(endDate))
                                gotoActivity.putExtra("endtime", endDate);
                            String gradeId = query.get("gradeId");
                            if (!TextUtils.isEmpty(gradeId))
                                gotoActivity.putExtra("gradeId", gradeId);
                        }
                        break;
                    // Only type "1" adds the cardType extra with the literal "54". Any other type
                    // opens the target with no extras.
                    case "10003":
                        Map<String, String> queryTwo = parseQuery(url);
                        if (queryTwo != null && queryTwo.size() > 0) {
                            String mType = queryTwo.get("type");
                            if("1".equals(mType))
                            gotoActivity.putExtra("com.fennorix.cardType", "54");
                        }
                        break;
                    case "10302":
                        Map<String, String> queryFour = parseQuery(url);
                        if (queryFour != null && queryFour.size() > 0) {
                            String mArticleId = queryFour.get("articleId");
                            String mArticleTitle = queryFour.get("articleTitle");
                            if (!TextUtils.isEmpty(mArticleId))
                                gotoActivity.putExtra("articleId", mArticleId);
                            if (!TextUtils.isEmpty(mArticleTitle))
                                gotoActivity.putExtra("articleTitle", mArticleTitle);
                        }
                        break;
                    case "10106":
                        Map<String, String> queryFive = parseQuery(url);
                        if (queryFive != null && queryFive.size() > 0) {
                            String courseId = queryFive.get("courseId");
                            if (!TextUtils.isEmpty(courseId))
                                gotoActivity.putExtra("courseId", courseId);
                        }
                        break;

                    // This case hands off to BanCourseDetailsActivity.start and clears the intent,
                    // so the target class is not also started. courseId is null if the key is
                    // absent. If the query is empty, the intent stays set and the target class
                    // starts instead.
                    case "10206":
                        Map<String, String> tempQuery = parseQuery(url);
                        if (tempQuery != null && tempQuery.size() > 0) {
                            String courseId = tempQuery.get("courseId");
                            BanCourseDetailsActivity.start(context,courseId);
                            gotoActivity = null;
                        }
                        break;
                    default:
                        break;

                }
                if (gotoActivity != null)
                    context.startActivity(gotoActivity);
            }
        } else {
            // The context is cast to Activity to start login for a result with request code 1.
            // This code does not open the requested screen after login.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("loginFrom", 100);
            ((Activity) context).startActivityForResult(intent, 1);
        }
    }

    private String extractCode(String url) {
        String folder = url.trim();
        String folderArray[] = folder.split("://");
        String urlcode;
        if (folderArray.length < 2) {
            urlcode = "";
        } else {
            String w[] = folderArray[1].split("\\?");
            if (w.length == 0) {
                urlcode = "";
            } else {
                urlcode = w[0];
            }
        }
        return urlcode;
    }


    /**
     * Same as handleUrl with a null back value, so web links get a null "key" extra.
     */
    public void open(Context context, String url) {
        handleUrl(context, url, null);
    }

    /***
     *
     * @param context 上下文
     * @param url  http(s)链接打开webview；khip://path?key1=value1&key2=value2... 按path编码打开对应页面
     * @param back 传给webview页面的key参数
     */
    public void handleUrl(Context context, String url, String back) {

        if (!TextUtils.isEmpty(url)) {
            currentUrl = url;
            //1.如果是http则跳webview     2.如果是协议，则转化为对应的路由打开指定的页面
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // The back value goes into the "key" extra even when it is null.
                Intent intent = new Intent(context, CustomWebviewActivity.class);
                intent.putExtra("key", back);
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("webviewurl", url);
                }

                context.startActivity(intent);

            } else if (url.startsWith("khip://")) {
                String code = extractCode(url);
                Log.e(TAG, "设定好的编码"+code);
                if (!TextUtils.isEmpty(code)) {
                    switch (code) {
                        case "10003":
                            openTarget(context, true, MemberCenterActivity.class, url);
                            break;
                        case "10206":
                            openTarget(context, false, DirectSeedingDitailActivity.class, url);
                            break;
                    }
                }
            }
        }
    }
}
