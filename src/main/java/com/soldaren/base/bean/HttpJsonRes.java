package com.soldaren.base.bean;

/**
 * 用户操作接口返回的 json：{"result":"success","msg":"..."}
 */
public class HttpJsonRes {
	private String result;
	private String msg;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
