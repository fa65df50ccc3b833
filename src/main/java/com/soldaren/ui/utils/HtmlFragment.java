/*
 * A page of the ad wall: a WebView showing the "url" argument. Links open inside the same view.
 */
package com.soldaren.ui.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HtmlFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		Bundle args = getArguments();
		if (args != null && args.getString("url") != null) {
			webView.loadUrl(args.getString("url"));
		}
		return webView;
	}
}
