/*
 * Declares the callbacks the presenter uses to start payment from an order response and to hide
 * loading.
 */
package com.fennorix.manfen.business.vipcenter;

import com.fennorix.android.base.BaseView;
import com.fennorix.android.bean.Response;

public interface MemberCenterView<E> extends BaseView {
    /**下单，并开始调用支付接口*/
    void showPayOrder(Response response);
    /**隐藏Loading*/
    void hideLoading();
}
