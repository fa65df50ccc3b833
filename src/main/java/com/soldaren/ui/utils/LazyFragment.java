/*
 * A fragment that loads its data only once it is shown: setUserVisibleHint records whether the
 * user sees it (userVisible) and, on becoming visible, calls lazyLoad. Subclasses call lazyLoad
 * themselves too (when their view or data is ready) and load when all their conditions hold.
 */
package com.soldaren.ui.utils;

import android.support.v4.app.Fragment;

public abstract class LazyFragment extends Fragment {
	/**
	 * 当前是否对用户可见
	 */
	protected boolean userVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	/**
	 * 可见时加载数据
	 */
	protected abstract void lazyLoad();
}
