package com.soldaren.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.BaseActivity;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.UrlUtils;

import app.log.Logger;

/**
 * 音乐相册（网页）：显示 url 指定的页面；没有 url 时按 type 打开相册服务的页面：
 * 我的相册、用铃声 musicid 制作相册、用铃声制作快秀（desc 为铃声名称）。
 */
public class MusicAlbumActivity extends BaseActivity {
	private static final String TAG = "MusicAlbumActivity";
	private static final String ALBUM_PAGE = "http://music-album.example/malbum/serv/user.php?ddsrc=upload_ring_ar";

	public enum AlbumType {
		create_album,
		my_album,
		create_ring_story
	}

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web);

		Intent intent = getIntent();
		final TextView titleView = (TextView) findViewById(R.id.header_text);
		titleView.setText(intent.getStringExtra("title"));
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (TextUtils.isEmpty(titleView.getText())) {
					titleView.setText(title);
				}
			}
		});
		String url = getAlbumUrl(intent);
		Logger.debug(TAG, "load url:" + url);
		webView.loadUrl(url);
	}

	private String getAlbumUrl(Intent intent) {
		String url = intent.getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			return url;
		}
		AlbumType type = (AlbumType) intent.getSerializableExtra("type");
		if (type == null || type == AlbumType.my_album) {
			url = ALBUM_PAGE + "&owner=1";
		} else {
			url = ALBUM_PAGE + "&type=" + type.name() + "&musicid=" + NumberUtils.urlEncode(intent.getStringExtra("musicid"));
			if (type == AlbumType.create_ring_story) {
				url += "&desc=" + NumberUtils.urlEncode(intent.getStringExtra("desc"));
			}
		}
		return UrlUtils.resolveUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
