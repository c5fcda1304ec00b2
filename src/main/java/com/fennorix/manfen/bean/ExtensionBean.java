/*
 * Reply shape for promotions: data holds a list of entries, each a promotion code with its status,
 * both strings. Only getters exist, so the values come from outside and read as null when absent,
 * and an absent list is returned as null.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class ExtensionBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<PromotionsBean> promotions;

        public List<PromotionsBean> getPromotions() {
            return promotions;
        }
    }

    public static class PromotionsBean implements Serializable {

        private String promotionCode;
        private String promotionStatus;

        public String getPromotionCode() {
            return promotionCode;
        }

        public String getPromotionStatus() {
            return promotionStatus;
        }
    }
}
