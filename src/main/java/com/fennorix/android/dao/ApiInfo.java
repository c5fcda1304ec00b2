package com.fennorix.android.dao;

import org.litepal.crud.DataSupport;

/**
 * One API of the sync's apiList: its code, its path (may hold {name} segments) and the name of
 * the service (ServiceInfo) whose base URL it joins.
 */
public class ApiInfo extends DataSupport {

    private String apiCode;
    private String apiDesc;
    private String apiUrl;
    private String serviceName;

    private static ApiInfo find(String apiCode) {
        return DataSupport.where("apiCode = ?", apiCode).findFirst(ApiInfo.class);
    }

    /** The stored path of the code, or null when the code is unknown. */
    public static String getApiUrl(String apiCode) {
        ApiInfo info = find(apiCode);
        return info == null ? null : info.apiUrl;
    }

    /** The stored service name of the code, or null when the code is unknown. */
    public static String getApiServiceName(String apiCode) {
        ApiInfo info = find(apiCode);
        return info == null ? null : info.serviceName;
    }

    public String getApiCode() {
        return apiCode;
    }

    public void setApiCode(String apiCode) {
        this.apiCode = apiCode;
    }

    public void setApiDesc(String apiDesc) {
        this.apiDesc = apiDesc;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
