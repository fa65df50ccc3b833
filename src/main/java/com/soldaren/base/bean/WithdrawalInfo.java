/*
 * Holds a response made of a result code, message and link, plus a nested Data block of account
 * totals.
 */
package com.soldaren.base.bean;

public class WithdrawalInfo {
    public String resMsg;
    public String link;
    public int resCode;

    public Data data;
    public static class Data{
        public String user;
        public int total;
        public int enable;
        public int historyTotal;
        public int duobi;
    }


}
