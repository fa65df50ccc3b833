/*
 * Plain field holder whose Strings default to empty and whose package-private id defaults to 0.
 */
package com.soldaren.base.bean;

public class AppData {
    public String name = "";
    public String pic = "";
    public String des = "";
    public String pkg = "";
    public String url = "";
    public String shortname = "";
    public String market = "";
    int id = 0;	
}
