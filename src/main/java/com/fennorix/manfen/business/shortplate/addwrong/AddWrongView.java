package com.fennorix.manfen.business.shortplate.addwrong;

import com.fennorix.android.base.BaseView;

/**
 * 错题本添加时的View
 *
 */

public interface AddWrongView<T> extends BaseView {
    //展示错题详情
    void showTopicDetail(T topicDetail);

    //展示加入错题本结果
    void onAddResult(int status);

    /**
     * 显示从服务器获取的试听的token
     */
    void showAuditionToken(String token, String sourceId, String auditionTime);

}
