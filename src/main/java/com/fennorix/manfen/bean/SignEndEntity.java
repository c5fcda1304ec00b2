/*
 * Write-only totals with two string setters and no getters; unlike most of the other beans, it is
 * not Serializable.
 */
package com.fennorix.manfen.bean;

public class SignEndEntity {

    private String signTotal;
    private String total;

    public void setSignTotal(String signTotal) {
        this.signTotal = signTotal;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
