/*
 * Models one page of a coupon list reply: data holds the coupons and the total page count. Each
 * ListBean is one coupon with its name, type, discount value, rule and validity times, all as
 * strings. expireTime and fold are the only coupon fields with setters, so they are the only
 * values code can change after the object is filled.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class CouponBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ListBean> list;
        /**
         * Kept as a string, so paging code parses it before comparing it with a page number.
         */
        private String totalPages;

        public List<ListBean> getList() {
            return list;
        }

        public String getTotalPages() {
            return totalPages;
        }

        public static class ListBean implements Serializable {

            private String couponsId;
            private String couponsName;
            private String cardType;
            private String desc;
            private String useType;
            private String discountVal;
            private String rule;
            private String expireTime;
            private String activeTime;
            /**
             * Starts false, as every boolean field does, until setFold changes it.
             */
            private boolean fold;

            public String getCouponsId() {
                return couponsId;
            }

            public String getCouponsName() {
                return couponsName;
            }

            public String getCardType() {
                return cardType;
            }

            public String getDesc() {
                return desc;
            }

            public String getUseType() {
                return useType;
            }

            public String getDiscountVal() {
                return discountVal;
            }

            public String getRule() {
                return rule;
            }

            public String getExpireTime() {
                return expireTime;
            }

            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }

            public String getActiveTime() {
                return activeTime;
            }

            public boolean isFold() {
                return fold;
            }

            public void setFold(boolean fold) {
                this.fold = fold;
            }
        }
    }
}
