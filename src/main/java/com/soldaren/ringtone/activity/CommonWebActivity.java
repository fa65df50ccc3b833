/*
 * Shows a web page whose URL and order details arrive as intent extras, with a title bar that
 * mirrors the page title and a thin progress bar. The page talks back in two ways. Special ddip
 * URLs caught in shouldOverrideUrlLoading either report an open-VIP request and refresh status, or
 * close the screen. JavaScript calls on the ringTone bridge close the window or trigger a delayed
 * order subscription. VIP and cailing results are written into the shared UserInfo and sent to VIP
 * observers, and onDestroy blanks and destroys the WebView.
 */
package com.soldaren.ringtone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.ringtone.R;
import com.soldaren.ui.utils.BaseActivity;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.cmcc.ChinaMobileWebManager;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.ProgressView;

import java.net.URLDecoder;

public class CommonWebActivity extends BaseActivity {
	private static final String TAG = "CommonWebActivity";

	private TextView titleView;

	private WebView webView;
	/**
	 * Stays empty only when there is no intent; otherwise it is overwritten from the url extra,
	 * which may be null.
	 */
	private String url = "";
	private String listId = "";
	private String ringId = "";
	/**
	 * orderId and orderType come from extras; confirmResult acts only when orderId is non-empty
	 * and orderType is non-zero (default 0).
	 */
	private String orderId;
	private int orderType;
	/**
	 * Passed unchanged to subscribeOrder.
	 */
	private String logParams = "";

	public static final int pageScale = 24;


	/**
	 * Needs webView assigned, so initWebView calls it after findViewById. Adds a 2 dp horizontal
	 * bar at the top of the WebView and installs the chrome client that drives it. Any exception
	 * during setup is only printed, which leaves the page without a bar.
	 */
	private void setupProgressBar() {
		try {
			final ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
			bar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PhoneUtils.dp2px(2), 0, 0));
			bar.setProgressDrawable(getResources().getDrawable(R.color.play_control_progress));
			webView.addView(bar);
			bar.setVisibility(View.VISIBLE);

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView webView, int i) {
					super.onProgressChanged(webView, i);
					// At 100 the bar is hidden; a lower value such as 40 shows the bar and sets
					// its progress to 40.
					if (i == 100) {
						bar.setVisibility(View.GONE);
					} else {
						bar.setVisibility(View.VISIBLE);
						bar.setProgress(i);
					}
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					// titleView is already set here because onCreate calls initTitleBar before
					// initWebView.
					titleView.setText(title);
					super.onReceivedTitle(view, title);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the current UserInfo and asks ChinaMobileWebManager for order status using the stored
	 * phone number. On error, VIP type is set to 0 and saved, and observers get 0. On success with
	 * a ResultPair, second decides VIP type 1 or 0, which is also sent to observers. first decides
	 * cailing type, login type becomes 1, and the user is saved. Any other result type changes
	 * nothing.
	 */
	private void checkVipStatus() {
		final UserInfo userInfo = UserManager.getUserModule().getUserInfo();
		ChinaMobileWebManager.getInstance().startCailingOrder(new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult result) {
				ToastUtils.show("检查用户信息失败");
				userInfo.setVipType(0);
				UserManager.getUserModule().setUserInfo(userInfo);

				EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<ProgressView>() {
					@Override
					public void call() {
						lst.updateProgress(0);
					}
				});
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				if (result instanceof CailingResponse.ResultPair) {
					CailingResponse.ResultPair resultPair = (CailingResponse.ResultPair) result;

					if (resultPair.second.isSuccess()) {
						userInfo.setVipType(1);
						EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<ProgressView>() {
							@Override
							public void call() {
								lst.updateProgress(1);
							}
						});
					} else {
						userInfo.setVipType(0);
						EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<ProgressView>() {
							@Override
							public void call() {
								lst.updateProgress(0);
							}
						});
					}

					if (resultPair.first.isSuccess()) {
						userInfo.setCailingType(1);
					} else {
						userInfo.setCailingType(0);
					}

					userInfo.setLoginType(1);
					UserManager.getUserModule().setUserInfo(userInfo);
				}
			}
		}, userInfo.getPhoneNum(), false);
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.header_text);
		ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void initWebView() {
		webView = (WebView) findViewById(R.id.web_view);
		webView.setInitialScale(256);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		// Exposes JsBridge to page scripts as window.ringTone.
		webView.addJavascriptInterface(new JsBridge(), "ringTone");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Logger.debug(TAG, "set mix content");
			// From Lollipop on, compatibility mode lets some HTTP content load inside an HTTPS
			// page.
			webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		setupProgressBar();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Logger.debug(TAG, "onReceivedSslError: " + error.getPrimaryError());
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String str = "ddip://ddbb/w2c_cm_open_vip";
				if (url.contains(str)) {
					// The decoded URL is used only for the log line below; the report takes its
					// values from activity fields.
					url = URLDecoder.decode(url);
					submitOpenVip();

					Logger.debug(TAG, url);
					checkVipStatus();
					return true;
				}
				str = "ddip://ddbb/w2c_close_window";
				if (url.contains(str)) {
					finish();
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		// onCreate runs on the UI thread, so runOnUiThread performs the load immediately.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * Maps the stored login type to a label: 1 phone, 2 qq, 3 weibo, 5 weixin, anything else
	 * empty. It builds a parameter string that starts with "&", such as
	 * "&newimsi=<imsi>&phone=<number>", and sends it as an openvip request on a background thread;
	 * the response is only logged.
	 */
	private void submitOpenVip() {
		UserInfo userInfo = UserManager.getUserModule().getUserInfo();
		String imsi = PhoneUtils.getImsi();
		String st = PhoneUtils.getServiceType().toString();
		int loginType = userInfo.getLoginType();
		// 登录方式
		String type;
		switch (loginType) {
			case 1:
				type = "phone";
				break;
			case 2:
				type = "qq";
				break;
			case 5:
				type = "weixin";
				break;
			case 3:
				type = "weibo";
				break;
			default:
				type = "";
				break;
		}
		String viptype = "cm_open_vip";
		final StringBuffer params = new StringBuffer()
				.append("&newimsi=").append(imsi)
				.append("&phone=").append(userInfo.getPhoneNum())
				.append("&st=").append(st)
				.append("&3rd=").append(type)
				.append("&rid=").append(ringId)
				.append("&viptype=").append(viptype)
				.append("&cm_uid=").append(ChinaMobileWebManager.getInstance().getPhoneNumber());
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				String res = HttpRequestHelper.sendRequest("openvip", params.toString());
				Logger.debug(TAG, "res:" + res);
			}
		});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setColor(this, ColorUtils.getColor2(R.color.duoshow_colorPrimary), 0);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.main_navi_bkg));
		}

		Intent intent = getIntent();
		if (intent != null) {
			// Missing string extras come back null and replace the empty-string defaults;
			// order_type defaults to 0.
			url = intent.getStringExtra("url");
			ringId = intent.getStringExtra("ring_id");
			listId = intent.getStringExtra("list_id");
			orderId = intent.getStringExtra("order_id");
			orderType = intent.getIntExtra("order_type", 0);
			logParams = intent.getStringExtra("log_params");
			PhoneUtils.handleIntent(intent);
		}
		Logger.debug("devlog", "onCreate: " + url);

		// The layout must be inflated before initTitleBar and initWebView look up their views.
		setContentView(R.layout.activity_common_web);

		// init title bar
		initTitleBar();

		// init web view
		initWebView();
	}

	@Override
	protected void onDestroy() {
		// Loads a blank page and clears history, then removes the WebView from its parent before
		// destroy; the field is nulled afterwards so the check skips a second pass.
		if (webView != null) {
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	public class JsBridge {

		@JavascriptInterface
		public void closeWindow() {
			finish();
		}

		@JavascriptInterface
		public void confirmResult() {
			Logger.debug(TAG, "confirmResult: ");
			// Subscribes, after a 1000 ms delay, only when both a non-empty order id and a
			// non-zero order type were passed in.
			if (!StringUtils.isEmpty(orderId) && orderType != 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ChinaUnicomManager.getInstance().subscribeOrder(orderId, orderType, ringId, logParams);
					}
				}, 1000);
			}
		}
	}

}
