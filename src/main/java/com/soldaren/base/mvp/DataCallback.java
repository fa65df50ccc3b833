package com.soldaren.base.mvp;

/**
 * Single-method callback that hands one PageResult back to its caller.
 */
public interface DataCallback<T> {
	void onResult(PageResult<T> pageResult);
}
