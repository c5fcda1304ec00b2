/*
 * One row of the reward ranking: name, nick name, grade id, a picture resource id, a head image
 * url and the reward number, all strings with getters only. Both a picture resource id and a head
 * image url are held, and either may be null.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class RewardRankDataListBean implements Serializable {

    private String name;
    private String nickName;
    private String gradeId;
    private String ppResId;
    private String wxHeadImgUrl;
    private String rewardNum;

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getPpResId() {
        return ppResId;
    }

    public String getWxHeadImgUrl() {
        return wxHeadImgUrl;
    }

    public String getRewardNum() {
        return rewardNum;
    }
}
