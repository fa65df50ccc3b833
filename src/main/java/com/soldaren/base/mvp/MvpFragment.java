/*
 * Base fragment that creates its presenter in the constructor, attaches the view in
 * onActivityCreated and detaches it in onDestroyView. The presenter therefore holds a view only
 * while the fragment's view exists. Presenter state and the fragment's hidden flag share the saved
 * bundle. When the fragment is recreated, it hides itself again through its fragment manager.
 */
package com.soldaren.base.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.melnodex.duonewslib.base.BaseFragment;

public abstract class MvpFragment<P extends Presenter<U>, U extends MvpView> extends BaseFragment {
	private static final String KEY_FRAGMENT_HIDDEN = "key_fragment_hidden";

	protected P presenter;

	protected abstract P createPresenter();

	protected abstract U getMvpView();

	/**
	 * 获取 presenter
	 */
	public P getPresenter() {
		return presenter;
	}

	protected MvpFragment() {
		// This runs while the base class is constructed, before subclass fields are initialized.
		presenter = createPresenter();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The view is attached before super, so the presenter has it during the framework's own
		// handling of this callback.
		presenter.attachView(getMvpView());
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Called when the fragment is first created. 此处可以通过 savedInstanceState!=null
	 * 判断是否是重建的fragment，并恢复其隐藏状态。
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			presenter.onRestoreInstanceState(savedInstanceState);
			boolean hidden = savedInstanceState.getBoolean(KEY_FRAGMENT_HIDDEN);
			if (hidden) {
				FragmentManager fragmentManager = getFragmentManager();
				if (fragmentManager != null) {
					// commit is asynchronous, so the fragment becomes hidden only when this
					// transaction runs, not at once.
					fragmentManager.beginTransaction().hide(this).commit();
				}
			}
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		presenter.detachView(getMvpView());
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		presenter.onSaveInstanceState(outState);
		// This flag is read back in onCreate; getBoolean returns false when the key is absent, so
		// the fragment stays visible by default.
		outState.putBoolean(KEY_FRAGMENT_HIDDEN, isHidden());
	}

}
