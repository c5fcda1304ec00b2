package com.fennorix.manfen.bean;

/**
 * A gender choice: the same id, name and picked flag as a course type.
 */
public class GenderBean extends CourseTypeBean {
}
