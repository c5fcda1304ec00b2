package com.fennorix.manfen.bean;

/**
 * The week-pass privilege reply: stored as JSON and read back as WeekPrivilegeBean, so it is one.
 */
public class WeekPassPrivilegeBean extends WeekPrivilegeBean {
}
