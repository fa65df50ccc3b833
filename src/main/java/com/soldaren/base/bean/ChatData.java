/*
 * Public-field record of one chat entry; all six String fields start null.
 */
package com.soldaren.base.bean;

/**
 * 聊天
 */
public class ChatData {
    public String username;
    public String headurl;
    public String uid;
    public String tuid;
    public String msg;
    public String date;
}
