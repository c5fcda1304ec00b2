/*
 * Reply shape for a reward ranking: data carries the caller's own rank as a string and a list of
 * RewardRankDataListBean rows that make up the board.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class RewardRankBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String myRank;
        private List<RewardRankDataListBean> list;

        public String getMyRank() {
            return myRank;
        }

        public List<RewardRankDataListBean> getList() {
            return list;
        }
    }
}
