/*
 * Maps sign-in JSON messages to entity objects, reading every field from the object nested at
 * args.data.
 */
package com.fennorix.manfen.business.video.util;

import com.fennorix.manfen.bean.SignEndEntity;
import com.fennorix.manfen.bean.SignEntity;

import org.json.JSONObject;

/**
 * Json解析
 */
public class SignJsonParser {

    public static SignEntity parseSign(JSONObject json) {
        if (json == null) {
            return null;
        }

        SignEntity entity = new SignEntity();
        // Only a null root is checked; args and data must both be present, and fields missing
        // inside data take the optInt and optString defaults.
        JSONObject args = json.optJSONObject("args");
        JSONObject data = args.optJSONObject("data");
        entity.setDuration(data.optInt("duration"));
        entity.setNickname(data.optString("nickname"));
        entity.setRole(data.optString("role"));
        entity.setSignId(data.optString("signId"));
        entity.setTime(data.optString("time"));
        return entity;
    }

    public static SignEndEntity parseSignEnd(JSONObject json) {
        if (json == null) {
            return null;
        }
        SignEndEntity entity = new SignEndEntity();
        JSONObject args = json.optJSONObject("args");
        JSONObject data = args.optJSONObject("data");
        entity.setSignTotal(data.optString("signTotal"));
        entity.setTotal(data.optString("total"));
        return entity;
    }

}
