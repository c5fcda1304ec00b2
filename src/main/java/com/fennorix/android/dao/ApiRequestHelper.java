/*
 * Builds what the app's HTTP calls need: shared request parameters taken from the user session and
 * device location, and full request URLs made from an API code. buildUrl looks up a path template
 * and a service name for the code, turns the service name into a base address, and fills {name}
 * placeholders from a map. saveServiceInfos copies server-supplied host entries into static fields
 * and preferences. buildUrl keeps its working values in static fields, and it and getServiceValue
 * are synchronized on the class.
 */
package com.fennorix.android.dao;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.AppResources;
import com.fennorix.android.app.EduApplication;
import com.fennorix.android.util.CommonUtil;
import com.fennorix.android.util.DataUtils;
import com.fennorix.android.util.LocationHelper;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api接口请求工厂类 1。封骂公共参数 2.构封URL头 3.构建请求URL
 *
 */
public class ApiRequestHelper {
    /**
     * Working fields of buildUrl, overwritten on each call; baseUrl keeps its last value between
     * calls.
     */
    private static String requestUrl;
    private static String[] urlSegments;
    private static String placeholder;
    private static String placeholderName;
    private static String serviceName;
    private static String baseUrl;
    /**
     * Set by saveServiceInfos from matching keys and persisted there; each starts as an empty
     * string.
     */
    private static String featHost = "";
    private static String featPort = "";
    private static String bbsUrl = "";
    private static String fileServiceUrl = "";
    private static String xmppHost = "";
    private static String xmppPort = "";
    private static String cbsUrl = "";
    private static String banhaiService = "";
    private static List<ServiceInfo> serviceInfoList = new ArrayList<ServiceInfo>();

    /**
     * 构建公共参数
     */
    public static RequestParams createCommonParams() {
        // Each call builds and returns its own new object.
        RequestParams commonParams = new RequestParams();

        commonParams.put("appId", UserSession.getAppId());
        commonParams.put("token", UserSession.getToken());
        commonParams.put("userId", UserSession.getUserId());
        commonParams.put("userIdentity", UserSession.getUserIdentity());
        // Apps whose id contains "manfen" send the device id with the app id appended, so device
        // "abc" and app "manfen_t" give "abcmanfen_t".
        if (UserSession.getAppId().contains("manfen"))
            commonParams.put("deviceId", UserSession.getDeviceId() + UserSession.getAppId());
        else
            commonParams.put("deviceId", UserSession.getDeviceId());

        commonParams.put("appVersion", UserSession.getAppVersionCode());
        commonParams.put("os", "0");
        commonParams.put("netType", CommonUtil.getNetworkType(UserSession.getAppContext()));

        // A new LocationHelper is made on each call, and its coordinates are sent as doubles.
        LocationHelper locationHelper = new LocationHelper(UserSession.getAppContext());
        double latitude = locationHelper.getLatitude();
        double longitude = locationHelper.getLongitude();
        commonParams.put("longitude", longitude);
        commonParams.put("latitude", latitude);
        return commonParams;
    }

    /**
     * 添加公共参数
     */
    public static RequestParams addCommonParams(RequestParams requestParams) {
        // Puts extra version, device and location fields into the caller's object and returns that
        // same object, so it can be chained onto createCommonParams.
        requestParams.put("paramVersion", UserSession.getParamVersion());
        requestParams.put("dictVersion", UserSession.getDictVersion());
        requestParams.put("serviceVersion", UserSession.getServiceVersion());
        requestParams.put("apiVersion", UserSession.getApiVersion());
        requestParams.put("deviceToken", "0");
        requestParams.put("deviceModel", UserSession.getDeviceModel());

        requestParams.put("os", UserSession.getOs());
        requestParams.put("osVersion", UserSession.getOsVersion());
        LocationHelper locationHelper = new LocationHelper(UserSession.getAppContext());
        double latitude = locationHelper.getLatitude();
        double longitude = locationHelper.getLongitude();
        requestParams.put("longitude", longitude);
        requestParams.put("latitude", latitude);
        return requestParams;
    }

    /**
     * 根据intfName 找对应的值
     */
    public static synchronized String getServiceValue(String intfName) {
        // A blank name throws IllegalArgumentException with a localized message; otherwise the
        // lookup goes to ServiceInfo.
        if (DataUtils.isAnyBlank(intfName)) {
            throw new IllegalArgumentException(EduApplication.getAppContext().getResources()
                    .getString(AppResources.Strings.intel_name_not_null));
        }
        return ServiceInfo.getServiceVal(intfName);
    }

    /**
     * api至验证和业务URL构建
     */
    public static synchronized String buildUrl(final String apicode, Map<String, String> map) {
        try {
            // This exception is thrown inside the try, so the catch below absorbs it, and the
            // caller gets the baseUrl left from the previous call with an empty path instead of an
            // exception.
            if (DataUtils.isAnyBlank(apicode)) {
                throw new IllegalArgumentException(EduApplication.getAppContext().getResources()
                        .getString(AppResources.Strings.apicode_not_null));
            }

            requestUrl = resolveApiUrl(apicode).trim();
            serviceName = resolveServiceName(apicode).trim();

            // API code 528005 uses a fixed host when the app id is stu_release; every other case
            // takes the base address from the service value table.
            if (apicode.equals("528005")) {
                if ("stu_release".equals(UserSession.getAppId()))
                    baseUrl = "http://release.edu-host.example";
                else
                    baseUrl = getServiceValue(serviceName).trim();
            } else
                baseUrl = getServiceValue(serviceName).trim();
            // 不为TRUE说明含 url中参数需要替换
            if (!DataUtils.isMapEmpty(map)) {
                // The template is split on "/" and scanned segment by segment. Example: template
                // /user/{uid}/info with uid=42 becomes /user/42/info, which is then appended to
                // baseUrl.
                urlSegments = requestUrl.split("/");
                for (String urlSegment : urlSegments) {
                    // Only the first brace pair in a segment is read, and that token is replaced
                    // everywhere in the template. A name missing from the map yields null, which
                    // String.replace rejects with NullPointerException, so control goes to the
                    // catch.
                    if (urlSegment.indexOf("{") != -1) {
                        // 找到url中需要替换的实际内容
                        placeholder = urlSegment.substring(urlSegment.indexOf("{"),
                                urlSegment.indexOf("}") + 1);
                        // 找出需要替换的参数名
                        placeholderName = urlSegment.substring(urlSegment.indexOf("{") + 1,
                                urlSegment.indexOf("}"));
                        // 找到参数对应的值并替换
                        requestUrl = requestUrl.replace(placeholder, map.get(placeholderName));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the path is dropped, so the result is the base address alone.
            requestUrl = "";
        }
        return baseUrl + requestUrl;
    }

    /**
     * 添加二级域名
     */
    public static void saveServiceInfos(List<ServiceInfo> serviceInfos, Context context) {
        serviceInfoList = serviceInfos;

        // Each entry whose key matches one of the eight names sets that field, and other keys are
        // ignored. A repeated key keeps its last value, and keys missing from the list keep their
        // earlier values.
        for (int i = 0; i < serviceInfos.size(); i++) {
            if ("bbsUrl".equals(serviceInfos.get(i).getpKey())) {
                bbsUrl = serviceInfos.get(i).getpVal();
            } else if ("fileServiceUrl".equals(serviceInfos.get(i).getpKey())) {
                fileServiceUrl = serviceInfos.get(i).getpVal();
            } else if ("xmppHost".equals(serviceInfos.get(i).getpKey())) {
                xmppHost = serviceInfos.get(i).getpVal();
            } else if ("cbsUrl".equals(serviceInfos.get(i).getpKey())) {
                cbsUrl = serviceInfos.get(i).getpVal();
            }
            else if ("banhaiService".equals(serviceInfos.get(i).getpKey())) {
                banhaiService = serviceInfos.get(i).getpVal();
            } else if ("xmppPort".equals(serviceInfos.get(i).getpKey())) {
                xmppPort = serviceInfos.get(i).getpVal();
            } else if ("featHost".equals(serviceInfos.get(i).getpKey())) {
                featHost = serviceInfos.get(i).getpVal();
            } else if ("featPort".equals(serviceInfos.get(i).getpKey())) {
                featPort = serviceInfos.get(i).getpVal();
            }
        }
        // All eight values are written to preferences under their key names, including any this
        // call left unchanged.
        PreferenceUtils.saveString(context, "bbsUrl", bbsUrl);
        PreferenceUtils.saveString(context, "fileServiceUrl", fileServiceUrl);
        PreferenceUtils.saveString(context, "xmppHost", xmppHost);
        PreferenceUtils.saveString(context, "cbsUrl", cbsUrl);
        PreferenceUtils.saveString(context, "banhaiService", banhaiService);
        PreferenceUtils.saveString(context, "xmppPort", xmppPort);
        PreferenceUtils.saveString(context, "featHost", featHost);
        PreferenceUtils.saveString(context, "featPort", featPort);
    }

    /**
     * 直接返回服务器地址
     */
    public static String getUrl(final String apicode) {
        // Unlike the same check in buildUrl, this one throws to the caller because it sits outside
        // any try.
        if (DataUtils.isAnyBlank(apicode)) {
            throw new IllegalArgumentException(EduApplication.getAppContext().getResources()
                    .getString(AppResources.Strings.apicode_not_null));
        }
        return buildUrl(apicode, null);

    }

    /**
     * 通过API 编码找对应接口名称
     */
    private static String resolveServiceName(String apicode) {
        // The template and the service name both come from ApiInfo, keyed by the same API code.
        return ApiInfo.getApiServiceName(apicode);
    }

    /**
     * 通过API 编码可以找对应的URL模版
     */
    private static String resolveApiUrl(final String apicode) {
        return ApiInfo.getApiUrl(apicode);
    }
}
