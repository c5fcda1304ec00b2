/*
 * Reply shape for the home user block: data holds a HomeUserPrivilege and a RewardBean. RewardBean
 * has only a setter for PRI_COLOR, so that value can be written but cannot be read back through
 * this class.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class HomeUserBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private HomeUserPrivilege privilege;
        private RewardBean reward;

        public HomeUserPrivilege getPrivilege() {
            return privilege;
        }

        public RewardBean getReward() {
            return reward;
        }
    }

    public static class RewardBean implements Serializable {

        private String PRI_COLOR;

        public void setPRI_COLOR(String PRI_COLOR) {
            this.PRI_COLOR = PRI_COLOR;
        }
    }
}
