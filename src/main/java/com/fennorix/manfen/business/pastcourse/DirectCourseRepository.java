/*
 * Sends two kinds of course request, a course detail page and a video access token, through the
 * inherited sendRequest. Each request uses a CachedResponseHandler keyed by a URL plus the query
 * string. Each handler first runs the base cacheResponse. It then turns the Response into what the
 * caller's RequestCallback gets: a parsed DirectDetailBean, a token value, or the Response itself
 * when the call failed or there is nothing to parse. Both handlers share one Gson instance.
 * requestUrl is instance state that loadVideoAccess writes just before it sends.
 */
package com.fennorix.manfen.business.pastcourse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.DataUtils;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.DirectDetailBean;
import com.fennorix.manfen.bean.TokenBean;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

public class DirectCourseRepository extends BaseHttpApi {

    private Gson gson;
    /**
     * Holds the URL chosen by the latest loadVideoAccess call. The handler's cache key is
     * concatenated from it when the handler is built, so a later call does not change the key of a
     * request already sent.
     */
    private String requestUrl;

    public DirectCourseRepository() {
        this.gson = new Gson();
    }

    /**
     * args needs at least three elements, or indexing throws ArrayIndexOutOfBoundsException:
     * courseId, type, then currentPage. A null or empty value is left out of the parameters
     * because TextUtils.isEmpty is true for both.
     */
    public void loadCourseDetail(final RequestCallback callback, String... args) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        if (!TextUtils.isEmpty(args[0])) {
            params.put("courseId", args[0]);
        }
        if (!TextUtils.isEmpty(args[1])) {
            params.put("type", args[1]);
        }
        if (!TextUtils.isEmpty(args[2])) {
            params.put("currentPage", args[2]);
        }
        // The cache key is built after every optional field is added, so calls with the same
        // arguments produce the same key string.
        sendRequest(ApiRequestHelper.getUrl("521604"), params, new CachedResponseHandler(callback, ApiRequestHelper.getUrl("521601") + "?" + params) {
            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);
                // On success the raw JSON is parsed again into a DirectDetailBean. On failure the
                // Response goes back unchanged so the caller can read its message.
                if (response.isSucceed()) {
                    DirectDetailBean detailBean = gson.fromJson(response.getJson(), DirectDetailBean.class);
                    callback.onDataReceived(detailBean);
                } else {
                    callback.onDataReceived(response);
                }
            }
        });
    }

    /**
     * args[0] is sent as classId and, with a video id, args[1] as courseId. args[2] is the video id
     * and args[3] the type. At least three values are required, and four when args[2] is not
     * blank.
     */
    public void loadVideoAccess(final RequestCallback callback, final String... args) {
        // classId is put whether or not a video id follows. Only the video branch reads args[1]
        // and args[3].
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("classId", args[0]);
        // A non-blank video id picks the video endpoint and needs four arguments. Otherwise only
        // the common params and classId go to the other endpoint.
        if (!TextUtils.isEmpty(args[2])) {
            params.put("courseId", args[1]);
            params.put("videoId", args[2]);
            params.put("type", args[3]);
            requestUrl = ApiRequestHelper.getUrl("521609");
        } else {
            requestUrl = ApiRequestHelper.getUrl("521600");
        }

        sendRequest(requestUrl, params, new CachedResponseHandler(callback, requestUrl + "?" + params) {
            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);
                if (response.isSucceed()) {
                    // This branch mirrors the URL choice. With no video id the body is parsed as a
                    // TokenBean, and every getter in the chain must return non-null or a
                    // NullPointerException is thrown.
                    if (DataUtils.isAnyBlank(args[2])) {
                        TokenBean tokenBean = gson.fromJson(response.getJson(), TokenBean.class);
                        String accessToken = tokenBean.getData().getVideoSystemInfo().getTokenData().getAccess_token();
                        if (TextUtils.isEmpty(accessToken)) {
                            callback.onDataReceived(response);
                        } else {
                            // Concatenating with "" turns an absent entry into the text "null"
                            // rather than throwing.
                            String videoSystemType = "" + response.getData().get("videoSystemType");
                            // Net effect: type "3" delivers only the token string. Any other
                            // value, including 0 to 2, 4, 5 and an absent entry, falls through to
                            // the check below and delivers the Response.
                            if (!"0".equals(videoSystemType) && !"1".equals(videoSystemType) && !"2".equals(videoSystemType)) {
                                if ("3".equals(videoSystemType)) {
                                    callback.onDataReceived(accessToken);
                                } else if (!"4".equals(videoSystemType) && "5".equals(videoSystemType)) {

                                }
                            }
                            if (!"3".equals(videoSystemType)) {
                                callback.onDataReceived(response);
                            }
                        }
                    } else {
                        // With a video id, the access_token entry of the response data is passed
                        // on as it is, with no TokenBean parsing.
                        callback.onDataReceived(response.getData().get("access_token"));
                    }
                } else {
                    // Every failure, result code 302 or not, hands the Response back to the
                    // caller.
                    if ("302".equals(response.getResCode())) {
                        callback.onDataReceived(response);
                    } else {
                        callback.onDataReceived(response);
                    }
                }
            }
        });
    }

}
