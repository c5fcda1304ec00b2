/*
 * Reply shape for the user's own page: an account, a picture resource id and a weak course, plus
 * nested blocks for rewards and privileges. All values are strings read through getters with no
 * setters, so any value and any nested block may be null when the source leaves it out.
 * UserRewardBean keeps the current, last and next level, together with a list of reward code and
 * count pairs.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class MineBean implements Serializable {

    private String account;
    private String ppResId;
    private String weakCourse;
    private UserRewardBean userReward;
    private PrivilegeBean privilege;

    public String getAccount() {
        return account;
    }

    public String getPpResId() {
        return ppResId;
    }

    public String getWeakCourse() {
        return weakCourse;
    }

    public UserRewardBean getUserReward() {
        return userReward;
    }

    public PrivilegeBean getPrivilege() {
        return privilege;
    }

    public static class UserRewardBean implements Serializable {

        /**
         * Levels are stored as strings, so comparing or stepping them requires the caller to parse
         * them first.
         */
        private String level;
        private String lastLevel;
        private String nextLevel;
        private List<UserRewardListBean> userRewardList;

        public String getLevel() {
            return level;
        }

        public String getLastLevel() {
            return lastLevel;
        }

        public String getNextLevel() {
            return nextLevel;
        }

        public List<UserRewardListBean> getUserRewardList() {
            return userRewardList;
        }
    }

    public static class UserRewardListBean implements Serializable {

        private String rewardCode;
        private String rewardNum;

        public String getRewardCode() {
            return rewardCode;
        }

        public String getRewardNum() {
            return rewardNum;
        }
    }

    public static class PrivilegeBean implements Serializable {

        /**
         * Two privilege flags kept as raw strings; which values mean granted is decided by the
         * reader.
         */
        private String ddBasicVip;
        private String ddAdvancedVip;

        public String getDdBasicVip() {
            return ddBasicVip;
        }

        public String getDdAdvancedVip() {
            return ddAdvancedVip;
        }
    }
}
