/*
 * Plain holder of rid, name and artist strings, all starting null.
 */
package com.soldaren.base.bean;

/**
 * 网页铃声设置，必须参数
 */

public class SchemeRingData {
    public String rid;
    public String name;
    public String artist;

}
