/*
 * ViewHolder for one coupon card; it stores the position from bindHolder, while countdown
 * refreshes use getAdapterPosition.
 */
package com.fennorix.manfen.business.couponFunction;

import android.view.View;

import com.fennorix.manfen.base.BaseViewHolder;

public class CouponItemHolder extends BaseViewHolder {
    private int position;

    public CouponItemHolder(View itemView) {
        super(itemView);
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
