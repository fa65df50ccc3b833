/*
 * Public-field holder whose Strings, favNum included, start null and isNew false.
 */
package com.soldaren.base.bean;

public class CollectData {
	public boolean isNew;
	public String time;
	public String content;
	public String id;
	public String title;
	public String artist;
	public String favNum;
	public String pic;
}
