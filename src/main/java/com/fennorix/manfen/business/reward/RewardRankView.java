package com.fennorix.manfen.business.reward;

import com.fennorix.android.base.BaseView;

/**
 * 能量贝或积分  接口
 */

public interface RewardRankView<E> extends BaseView {

    /**
     * 设置刷新之后数据ui
     */
    public void showRefreshData(E data);

    /**
     * 设置加载更多之后的数据
     */
    public void showMoreData(E data);
}
