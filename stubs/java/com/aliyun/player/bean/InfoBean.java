/*
 * Stand-in for the Aliyun player's info event (com.aliyun.player, not on Maven Central).
 */
package com.aliyun.player.bean;

public class InfoBean {
    private InfoCode code;

    public InfoCode getCode() {
        return code;
    }

    public void setCode(InfoCode code) {
        this.code = code;
    }
}
