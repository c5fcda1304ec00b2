package com.fennorix.manfen.business.learnknowhowlist;

/**
 * 列表条目的点击回调
 */

public interface ItemClickListener {

    /**
     * Called when the play icon is tapped. object is the row item, which the activity casts to
     * LearnKnowhowItemBean.
     */
    void onItemPlay(String videoId, int position, Object object);
    /**
     * @param videoId
     * @param type 为"1"时条目取自精讲列表，否则取自普通列表
     */
    void onDetailsClick(String videoId, String type, int position);

}
