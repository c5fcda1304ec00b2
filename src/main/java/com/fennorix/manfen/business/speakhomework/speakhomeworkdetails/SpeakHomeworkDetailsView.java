package com.fennorix.manfen.business.speakhomework.speakhomeworkdetails;

import com.fennorix.android.base.BaseView;

import java.util.List;
import java.util.Map;

/**
 * 讲作业详情页面对应的mvp view 接口
 */
public interface SpeakHomeworkDetailsView extends BaseView {


    /**
     * 请求讲作业的详细信息完成后的回调方法
     */
    void onHomeworkLoaded(List<Map<String, Object>> courseInfoList, String state);

    /**
     * @param accessToken
     * 报名成功或者已经报名成功，跳转进课堂
     */
    void onEnterLive(String accessToken);

    /**
     * 报名成功处理逻辑
     */
    void onSignupSuccess();
}
