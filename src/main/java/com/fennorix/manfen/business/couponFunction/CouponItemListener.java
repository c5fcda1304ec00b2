/*
 * Callback CouponAdapter fires with a tapped coupon's adapter position.
 */
package com.fennorix.manfen.business.couponFunction;

public interface CouponItemListener {
    void onCouponClick(int position);
}
