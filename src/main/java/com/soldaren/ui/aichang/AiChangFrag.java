/*
 * A lazily loaded fragment that inflates a fixed layout and sends analytics page start and end
 * events for itself. A visibility flag keeps each start paired with a single end, whether resume,
 * pause or the user-visible hint changes first.
 */
package com.soldaren.ui.aichang;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;

public class AiChangFrag extends LazyFragment {
	private static final String TAG = "AiChangFrag";
	private boolean loaded;
	private boolean visible;
	
	@Override
	protected void lazyLoad() {
	
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		loaded = false;
		return inflater.inflate(R.layout.ac_view_layout, container,false);
	}
	
	@Override
	public void onDestroyView() {
		loaded = false;
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The visible flag guards the end event, so a pause with no earlier start, or a second
		// pause, reports nothing.
		if (visible) {
			visible = false;
			MobclickAgent.onPageEnd(TAG);
			Logger.debug("visible", "AiChangFrag invisible");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			visible = true;
			MobclickAgent.onPageStart(TAG);
			Logger.debug("visible", "AiChangFrag visible");
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible while resumed replays the resume path to start the page; any other
		// change goes through the pause path.
		if (isVisibleToUser && isResumed()) {
			onResume();
		}else {
			onPause();
		}
	}
}
