/*
 * Write-only record of one sign event: id, nickname, role and time as strings, plus duration as an
 * int that stays zero until set. The class has no getters and is not Serializable.
 */
package com.fennorix.manfen.bean;

public class SignEntity {

    private String signId;
    private String nickname;
    private String role;
    private String time;
    private int duration;

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
