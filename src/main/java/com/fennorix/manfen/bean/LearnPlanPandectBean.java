/*
 * Outer type holding two nested Serializable types, Count and RewardListBean, neither of which has
 * any fields.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class LearnPlanPandectBean implements Serializable {

    public static class Count implements Serializable {
    }

    public static class RewardListBean implements Serializable {
    }
}
