package com.soldaren.base.mvp;

public interface ResultCallback<T> {
	void onResult(PageResult<T> pageResult);
}
