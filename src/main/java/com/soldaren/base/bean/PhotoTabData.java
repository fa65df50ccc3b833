package com.soldaren.base.bean;

/**
 * 壁纸首页的标签：名称和对应的壁纸列表 id
 */
public class PhotoTabData {
	private String name;
	private int id;

	public String getName() {
		return name;
	}

	public PhotoTabData setName(String name) {
		this.name = name;
		return this;
	}

	public int getId() {
		return id;
	}

	public PhotoTabData setId(int id) {
		this.id = id;
		return this;
	}
}
