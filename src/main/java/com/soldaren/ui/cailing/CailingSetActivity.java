/*
 * Hosts a WebView supplied by ChinaMobileWebManager inside a full-size container, and closes at
 * once if none is available. Entry and exit both use fade transitions. While started, it puts
 * PlayerService in single-play mode, and on destroy it resets the manager's session.
 */
package com.soldaren.ui.cailing;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ui.utils.BaseActivity;
import com.soldaren.util.cmcc.ChinaMobileWebManager;

public class CailingSetActivity extends BaseActivity {
	private WebView webView;
	private FrameLayout container;
	
	private void initWebView() {
		container = (FrameLayout) findViewById(R.id.web_view_contain);
		webView = ChinaMobileWebManager.getInstance().getWebView(this);
		if (webView == null) {
			finish();
			return;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The WebView comes from the manager and may still sit in an earlier parent. Android
		// rejects adding a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) webView.getParent();
		if (parent != null) {
			parent.removeView(webView);
		}
		container.addView(webView, params);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cailing_set);
		overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
		initWebView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChinaMobileWebManager.getInstance().resetSession();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		PlayerService.setSinglePlay(true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		PlayerService.setSinglePlay(false);
	}
}
