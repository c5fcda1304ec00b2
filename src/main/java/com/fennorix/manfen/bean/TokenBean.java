/*
 * Reply shape that carries an access token three levels deep: data, then videoSystemInfo, then
 * tokenData, then access_token. Each nested getter returns null when its level is absent, so
 * reading the token through getData().getVideoSystemInfo().getTokenData().getAccess_token() needs
 * a null check at every step.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class TokenBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private VideoSystemInfoBean videoSystemInfo;

        public VideoSystemInfoBean getVideoSystemInfo() {
            return videoSystemInfo;
        }
    }

    public static class VideoSystemInfoBean implements Serializable {

        private TokenDataBean tokenData;

        public TokenDataBean getTokenData() {
            return tokenData;
        }
    }

    public static class TokenDataBean implements Serializable {

        private String access_token;

        public String getAccess_token() {
            return access_token;
        }
    }
}
