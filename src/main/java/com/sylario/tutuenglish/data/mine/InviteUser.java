/*
 * Holds one invited user's display data, an icon, a nickname, a number and an invite date string,
 * as plain fields with getters and setters and no validation.
 */
package com.sylario.tutuenglish.data.mine;

/**
 * 邀请的用户
 */
public class InviteUser {
    private String icon;

    private String nickName;

    /**
     * Primitive int, so 0 when not supplied.
     */
    private int toTutuNumber;

    /**
     * 邀请日期
     */
    private String inviteDate;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getInviteDate() {
        return inviteDate;
    }

    public void setInviteDate(String inviteDate) {
        this.inviteDate = inviteDate;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getToTutuNumber() {
        return toTutuNumber;
    }

    public void setToTutuNumber(int toTutuNumber) {
        this.toTutuNumber = toTutuNumber;
    }
}
