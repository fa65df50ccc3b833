/*
 * Data holder for the wake_config section, filled by NotifierConfiguration and passed to
 * ReminderNotifier. When a key is missing, parseConfig supplies interval 5, callInterval 3, time0
 * 8, time1 15, action "list" and param "call_show". Fields keep Java defaults (0 or null) only in
 * instances built outside parseConfig.
 */
package com.soldaren.ringtone.show.notifer;

/**
 * 唤醒通知
 */
public class WakeConfig {
    private int interval;
    private int callInterval;
    private int time0;
    private int time1;
    private String action;
    private String param;
    private String desc;

    public String getAction() {
        return action;
    }

    public int getCallInterval() {
        return callInterval;
    }

    public String getDesc() {
        return desc;
    }

    public int getInterval() {
        return interval;
    }

    public String getParam() {
        return param;
    }

    public int getTime0() {
        return time0;
    }

    public int getTime1() {
        return time1;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCallInterval(int callInterval) {
        this.callInterval = callInterval;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setTime0(int time0) {
        this.time0 = time0;
    }

    public void setTime1(int time1) {
        this.time1 = time1;
    }
}
