/*
 * Data holder for the push_config section, filled by NotifierConfiguration and read by
 * PushNotifier. The version must exceed the stored push version before a post, and it also serves
 * as the notification id. The last two digits of the date string give the target hour.
 */
package com.soldaren.ringtone.show.notifer;

/**
 * 推送通知
 */
public class PushConfig {
    private String action;
    private String param;
    private String desc;
    private String date;
    private int version;

    public String getAction() {
        return action;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getParam() {
        return param;
    }

    public int getVersion() {
        return version;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
