/*
 * Contract the list screen implements: showData takes a parsed page and page count, and
 * onVideoReady takes playback data.
 */
package com.fennorix.manfen.business.learnknowhowlist;

import com.fennorix.android.base.BaseView;

public interface LearnKnowhowView<E> extends BaseView{

    /**
     * 显示数据
     * @param data
     */
    void showData(E data, String totalPages);

    /**
     * 视频播放逻辑
     */
    void onVideoReady(String accessToken,String videoSystemCode,int position,String timetry);


}
