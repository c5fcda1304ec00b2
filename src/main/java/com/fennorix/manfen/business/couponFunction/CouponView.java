/*
 * Callbacks through which CouponPresenter hands exchange results and loaded coupon pages to the
 * screen.
 */
package com.fennorix.manfen.business.couponFunction;

import com.fennorix.manfen.bean.CouponBean;

public interface CouponView {
    void onExchangeSuccess(CouponBean.DataBean.ListBean coupon);

    void onCouponsLoaded(CouponBean couponBean);
}
