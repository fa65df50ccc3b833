package com.soldaren.base.bean;

/**
 * 首页 top list（标签页）信息：名称、类型（list/collect/artist/html）、id 和 html 类型的地址
 */
public class TopListData {
	public String name;
	public String type;
	public int id;
	public String url;
}
