/*
 * Mutable result holder whose setters return this, so values can be chained, as the factories do.
 * success sets the message "success", code 1, success true and the given data. failure sets only
 * message and code, so success stays false and data stays null. Paging fields such as hasMore and
 * page, and extra, type and baseUrl, keep their defaults unless they are set.
 */
package com.soldaren.base.mvp;

public class PageResult<T> {
	/**
	 * Written by success; passing this code to failure does not make isSuccess true.
	 */
	public static final int SUCCESS_CODE = 1;
	private String message;
	private int code;
	private T data;
	private boolean success;
	private String extra;
	private int type;
	private boolean hasMore;
	private String baseUrl;
	private int page;

	/**
	 * Alias for success that gives the same result.
	 */
	public static <U> PageResult<U> create(U data) {
		return success(data);
	}

	/**
	 * Returns a raw type, so assigning it to a typed PageResult is an unchecked conversion.
	 */
	public static PageResult failure(String message, int code) {
		return new PageResult().setMessage(message).setCode(code);
	}

	public static <U> PageResult<U> success(U data) {
		return new PageResult<U>().setMessage("success").setCode(SUCCESS_CODE).setData(data).setSuccess(true);
	}

	public String getExtra() {
		return extra;
	}

	public int getCode() {
		return code;
	}

	public T getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public int getType() {
		return type;
	}

	public boolean isSuccess() {
		return success;
	}

	public PageResult<T> setExtra(String extra) {
		this.extra = extra;
		return this;
	}

	public PageResult<T> setCode(int code) {
		this.code = code;
		return this;
	}

	public PageResult<T> setData(T data) {
		this.data = data;
		return this;
	}

	public PageResult<T> setSuccess(boolean success) {
		this.success = success;
		return this;
	}

	public PageResult<T> setMessage(String message) {
		this.message = message;
		return this;
	}

	public PageResult<T> setType(int type) {
		this.type = type;
		return this;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public PageResult<T> setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		return this;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public PageResult<T> setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		return this;
	}

	public int getPage() {
		return page;
	}

	public PageResult<T> setPage(int page) {
		this.page = page;
		return this;
	}
}
