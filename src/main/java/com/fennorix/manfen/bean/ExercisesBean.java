package com.fennorix.manfen.bean;

/**
 * A practice question kept in a table of its own: the same columns as PracticeTopicBean.
 */
public class ExercisesBean extends PracticeTopicBean {
}
