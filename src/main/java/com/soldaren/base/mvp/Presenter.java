/*
 * Keeps the current view between attachView and detachView, and getView returns null outside that
 * window. onDetach runs while the view is still referenced. The state hooks are empty defaults for
 * subclasses.
 */
package com.soldaren.base.mvp;

import android.os.Bundle;

public abstract class Presenter<U extends MvpView> {
	private U view;

	public U getView() {
		return view;
	}

	public void detachView(U view) {
		onDetach(view);
		this.view = null;
	}

	public void attachView(U view) {
		this.view = view;
	}

	public void onRestoreInstanceState(Bundle bundle) {

	}

	public void onSaveInstanceState(Bundle outState) {

	}

	public void onDetach(U view) {
	}

}
