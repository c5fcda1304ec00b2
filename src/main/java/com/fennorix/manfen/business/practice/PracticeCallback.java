/*
 * Contract for a practice screen: receives loaded data, a granted reward, and notice of
 * completion.
 */
package com.fennorix.manfen.business.practice;

import com.fennorix.android.base.BaseView;
import com.fennorix.manfen.bean.RewardGrantBean;

public interface PracticeCallback<T> extends BaseView {
    void onDataLoaded(T data);

    void onRewardGranted(RewardGrantBean rewardGrantBean);

    void onFinished();
}
