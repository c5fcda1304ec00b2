/*
 * Two string values read through getters, with no setters, so both are null until the object is
 * filled from outside.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class HomeUserPrivilege implements Serializable {

    private String secondPrivilegeDes;
    private String isDangRenew;

    public String getSecondPrivilegeDes() {
        return secondPrivilegeDes;
    }

    public String getIsDangRenew() {
        return isDangRenew;
    }
}
