/*
 * One line of a reward record: an incentive name, a flow type, the reward number and an update
 * time, all strings read through getters and never set here.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class RewardDetailBean implements Serializable {

    private String incentiveName;
    private String flowType;
    private String rewardNum;
    private String updateTime;

    public String getIncentiveName() {
        return incentiveName;
    }

    public String getFlowType() {
        return flowType;
    }

    public String getRewardNum() {
        return rewardNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
