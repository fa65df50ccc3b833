/*
 * Shows the settings list, whose rows depend on login state and call-show support, and acts on
 * each tapped row by title. buildItemList fills visibleItems once in onCreate. SettingAdapter and
 * onItemClick both index that list by position, so a row's title decides how it is drawn and what
 * a tap does. Switch rows read and write their state through helpers and preferences each time a
 * row is drawn. The sleep-timer listener, the cache-clear task and delayed refreshes change shared
 * fields such as countdownText and isCleaningCache, then call notifyDataSetChanged so rows redraw
 * from current state.
 */
package com.soldaren.ui.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.ringtone.activity.simple.YoungAgeActivity;
import com.soldaren.ui.utils.PlayModeDialog;
import com.soldaren.ui.utils.SlidingActivity;
import com.soldaren.ui.utils.SleepTimer;
import com.soldaren.ui.video.CallShowHelperActivity;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.ui.video.callshow.VivoCallShowChecker;
import com.soldaren.ui.video.permission.PermissionManager;
import com.soldaren.ui.video.permission.PermissionUtils;
import com.soldaren.util.AppUtils;
import com.soldaren.util.DownloadManager;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.OppoRomUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.UmengShareHelper;
import com.soldaren.util.widget.LoadingDialog;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.SwitchButton;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.wallpaper.parser.WallpaperUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import lib.core.module.manager.UserManager;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.UserCenterListener;
import app.log.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingActivity extends SlidingActivity implements AdapterView.OnItemClickListener {

	//-------item list
	private static final String ITEM_ACCOUNT_BINDING = "账号与绑定设置";
	private static final String ITEM_RATE_US = "五星支持我们";
	private static final String ITEM_ABOUT = "关于我们";
	private static final String ITEM_USER_FEEDBACK = "用户反馈";
	private static final String ITEM_LOGOUT = "退出登录";
	private static final String ITEM_CALL_SHOW_SWITCH = "来电秀开关";
	private static final String ITEM_REPLACE_CALL_PAGE = "替换来电页面";
	private static final String ITEM_CALL_SHOW_FEEDBACK = "来电秀意见反馈";
	private static final String ITEM_CLEAR_CACHE = "清空播放缓存";
	private static final String ITEM_CONTINUOUS_PLAY_SWITCH = "连续播放开关";
	private static final String ITEM_TIMER_STOP = "定时停止播放";
	private static final String ITEM_DESKTOP_SOUND_SWITCH = "桌面声音开关";
	private static final String ITEM_PRIVACY_POLICY = "隐私政策";
	private static final String ITEM_USER_AGREEMENT = "用户协议";
	private static final String ITEM_PERSONALIZED_RECOMMEND_SWITCH = "个性化推荐开关";
	private static final String ITEM_YOUNG_MODE="青少年模式";
	private static final String ITEM_ICP_RECORD = "备案";
	/**
	 * Created in onCreate before the sleep-timer listener is registered, because that listener and
	 * the delayed refresh call notifyDataSetChanged on it.
	 */
	private SettingAdapter settingAdapter;
	/**
	 * Created lazily by showLoadingDialog and set back to null on dismiss, so each later show
	 * builds a fresh dialog.
	 */
	private LoadingDialog loadingDialog;

	//------ end item list--------

	//-----preference keys
	public final static String PREF_VIDEO_PLAY_AUTO_SWITCH = "video_play_auto_switch";
	/**
	 * Stored as an int: 1 means enabled, and any other value counts as disabled in
	 * isRecommendEnabled.
	 */
	public final static String PREF_RECOMMEND_SWITCH = "recommend_switch";
	public final static String PREF_SCREEN_LOCK_READING = "setting_screen_lock_reading";
	//-----end of preference keys

	//----activity result
	public static final int REQUEST_CALL_SHOW_PERMISSION = 1;
	/**
	 * Only reacted to in onActivityResult, where it redraws the list so switch rows show state
	 * changed in another screen.
	 */
	public static final int REQUEST_REFRESH_LIST = 2;
	//---end of activity result

	private String[] menuItems = new String[]{
			ITEM_DESKTOP_SOUND_SWITCH,
			ITEM_CLEAR_CACHE,
			ITEM_CONTINUOUS_PLAY_SWITCH,
			ITEM_TIMER_STOP,
			ITEM_PERSONALIZED_RECOMMEND_SWITCH,
			ITEM_LOGOUT,
			ITEM_PRIVACY_POLICY,
			ITEM_USER_AGREEMENT,
			ITEM_ICP_RECORD
	};
	/**
	 * Row titles in display order; getCount, getView and onItemClick all index this list, so its
	 * order is the on-screen order.
	 */
	private List<String> visibleItems = new ArrayList<>();

	/**
	 * Always returns false and ignores the context.
	 */
	public static boolean isCallShowUnsupported(Context context){
		return false;
	}

	@Override
	public void initSlidingLayout() {
		// 不设置slidingLayout
	}

	/**
	 * Builds the ICP record row text with the record number shown as a green, clickable link.
	 */
	private SpannableStringBuilder buildIcpRecordText() {
		SpannableStringBuilder spannableString = new SpannableStringBuilder("备案号: 津ICP备2021007260号-7A");
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				AppUtils.openIcpRecordPage(SettingActivity.this);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#3dcc79"));
			}
		};

		// Start index 5 skips the five-character label and its following space, so only the number
		// after it is clickable; the span runs to the end of the text.
		spannableString.setSpan(clickableSpan, 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Reuses the existing dialog if one is still held, otherwise creates one.
	 */
	private void showLoadingDialog(){
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}

	/**
	 * Cancels and drops the dialog; safe to call repeatedly, and onDestroy calls it so no dialog
	 * outlives the activity.
	 */
	private void dismissLoadingDialog(){
		if(loadingDialog != null){
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	/**
	 * Adds conditional rows before the fixed ones: account binding first when logged in, then the
	 * two call-show rows only when call show is available and the device check passes. Called
	 * once, so rows do not change if login state changes while the screen is open.
	 */
	private void buildItemList(){
		/************ 增加账号信息 *************/
		if(UserManager.getInstance().getUserInfo().isLogin()){
			visibleItems.add(ITEM_ACCOUNT_BINDING);
		}
		/************ 来电秀开关 *************/
		if (CallShowManager.getInstance().isSupported() && VivoCallShowChecker.isSupportedVivo()) {
			visibleItems.add(ITEM_CALL_SHOW_SWITCH);
			visibleItems.add(ITEM_REPLACE_CALL_PAGE);
		}
		// Fixed rows always come last, in menuItems order.
		visibleItems.addAll(Arrays.asList(menuItems));
	}

	/**
	 * Last countdown in mm:ss form, written by the sleep-timer listener and appended to the timer
	 * row in getView.
	 */
	private String countdownText = "";
	private String TAG = "SettingActivity";
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The list must be filled before the adapter is attached, since getCount reads it
		// directly.
		buildItemList();
		StatusBarUtil.setColor(this, getResources().getColor(R.color.duoshow_colorPrimary), 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.duoshow_colorPrimary));
		}
		ListView listview = (ListView) findViewById(R.id.lv_setting);
		settingAdapter = new SettingAdapter();
		listview.setAdapter(settingAdapter);
		listview.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Registered after settingAdapter exists, because the listener's callbacks call
		// notifyDataSetChanged on it.
		SleepTimer.getInstance().addListener(countdownListener);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		dismissLoadingDialog();
		if (cacheProgressDialog != null) {
			cacheProgressDialog.dismiss();
			cacheProgressDialog = null;
		}

		// The timer is a shared singleton; removing the listener stops it from calling into this
		// destroyed activity.
		SleepTimer.getInstance().removeListener(countdownListener);
	}

	@Override
	public void exitPage() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are matched by their title string, so a title in visibleItems with no case here
		// falls to default and does nothing.
		String title = visibleItems.get(position);
		switch (title){
			case ITEM_ACCOUNT_BINDING:
				startActivity(new Intent(RingDDApp.getContext(), AccountSetting.class));
				break;

			//个性化推荐开关
			case ITEM_PERSONALIZED_RECOMMEND_SWITCH:
				showLoadingDialog();
				String str = "";
				// The switch itself is not clickable (see getView), so the row tap drives this
				// server call. The preference is flipped only when the response body is exactly
				// "success"; any other body or a failure just closes the loading dialog.
				HttpRequestHelper.requestAsync("stopRecommend", str, new HttpRequestHelper.RawResultCallback() {
					@Override
					public void onSuccess(String result) {
						Logger.debug(TAG, "onSuccess : " + result);
						if ("success".equals(result)) {
							//取反
							PrefsHelper.putInt(SettingActivity.this, PREF_RECOMMEND_SWITCH, !isRecommendEnabled() ? 1 : 0);
							refreshAfterDelay();
						} else {
							dismissLoadingDialog();
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMessage) {
						dismissLoadingDialog();
					}
				});
				break;

			// 用户反馈
			case ITEM_USER_FEEDBACK:
                startActivity(new Intent(RingDDApp.getContext(), UserFeedbackActivity.class));
				break;

			// 五星支持我们
			case ITEM_RATE_US:
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.callshow"));
				// Starting the store intent fails when no app handles the market scheme; the
				// exception is caught and a toast shown instead of crashing.
				try {
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showResource(R.string.not_found_store);
				}
				break;

			// 来电秀意见反馈
			case ITEM_CALL_SHOW_FEEDBACK: {
				Intent it2 = new Intent(this, CallShowHelperActivity.class);
				startActivity(it2);
				MobclickAgent.onEvent(this,"call_show_help","setting");
			}
				break;

			// 退出登录
			case ITEM_LOGOUT:
				MessageDialog.AlertDialogBuilder builder = new MessageDialog.AlertDialogBuilder(this);
				builder.setMessage("确定退出当前账号吗？");

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logout();
								dialog.dismiss();
								finish();
							}
						});
				builder.setNegativeButton("取消",null);
				MessageDialog dialog1 = builder.create();
				dialog1.show();
				break;

			// 关于我们
			case ITEM_ABOUT:
				Intent itAbout = new Intent(this, AboutActivity.class);
				startActivity(itAbout);
				break;

			// 清空播放缓存
			case ITEM_CLEAR_CACHE:
				// The flag is set in onPreExecute and cleared in onPostExecute, so taps during a
				// running clear start no second task.
				if (!isCleaningCache) {
					CacheClearTask cacheClearTask = new CacheClearTask();
					cacheClearTask.execute();
				}
				break;

			case ITEM_TIMER_STOP:
				// The dialog window is centered and sized to its content before show, so the
				// attributes apply on first display.
				Dialog sleepSetDialog = new PlayModeDialog(this, R.style.MelnoDexDialog);
				Window dialogWindow = sleepSetDialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
				lp.x = 0;
				lp.y = 0;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialogWindow.setAttributes(lp);
				sleepSetDialog.show();

				//友盟统计事件
				MobclickAgent.onEvent(RingDDApp.getContext(), "click_setting_timer_stop");
				break;

			// 启动隐私政策通知信息
			case ITEM_PRIVACY_POLICY:
				Intent itPrivacy = new Intent(this, CommonWebActivity.class);
				itPrivacy.putExtra("url", "http://www.app-host.example/ringv1/xmldata/private_policy_callshow.html");
				startActivity(itPrivacy);
				break;

			// 启动用户协议通知信息
			case ITEM_USER_AGREEMENT:
				Intent itUserAgreement = new Intent(this, CommonWebActivity.class);
				itUserAgreement.putExtra("url", "http://www.app-host.example/ringv1/xmldata/user_protocol_callshow.html");
				startActivity(itUserAgreement);
				break;

			case ITEM_YOUNG_MODE:
				YoungAgeActivity.start(this);
				break;

            default:
                break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // After the permission screen returns, the cached permission state is refreshed first so
	    // the redraw shows the real replace-call-page status.
	    if (requestCode == REQUEST_CALL_SHOW_PERMISSION) {
		    //提交权限后更新PermissionManager中的权限状态
		    PermissionManager.getInstance().refresh();
		    //刷新界面
		    if (settingAdapter != null) {
				settingAdapter.notifyDataSetChanged();
		    }
	    }else if(requestCode == REQUEST_REFRESH_LIST){
		    if (settingAdapter != null) {
			    settingAdapter.notifyDataSetChanged();
		    }
	    }
    }

	/**
	 * Converts the remaining time to a mm:ss string and redraws the list on every tick so the
	 * timer row shows the live countdown; on finish it redraws once more.
	 */
	private SleepTimer.SleepTimerListener countdownListener = new SleepTimer.SleepTimerListener() {
		@Override
		public void onTick2(long millis) {
			long minute = millis / (60 * 1000);
			// Example: millis 125000 gives minute 2, then (125000 - 120000) / 1000 gives second 5,
			// formatted as "02:05".
			long second = (millis - (int) minute * 60000L) / 1000;
			String sminute = new DecimalFormat("00").format(minute);
			String ssecond = new DecimalFormat("00").format(second);
			countdownText = sminute + ":" + ssecond;
			settingAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFinish() {
			settingAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//清空缓存任务
	private class CacheClearTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread; only the UI work in onPreExecute and onPostExecute touches
			// views.
			DownloadManager.getInstance(RingDDApp.getContext()).cleanUnusedRings();
			return null;
		}

		protected void onPostExecute(Void reult) {
			super.onPostExecute(reult);
			// Cleared before the dialog is dismissed so the row accepts a new clear as soon as
			// this one is done.
			isCleaningCache = false;
			if (cacheProgressDialog != null) {
				cacheProgressDialog.dismiss();
			}
			ToastUtils.showText("清空缓存已完成!");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			cacheProgressDialog = new ProgressDialog(SettingActivity.this);
			cacheProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			cacheProgressDialog.setIndeterminate(true);
			cacheProgressDialog.setTitle("");
			cacheProgressDialog.setMessage(getResources().getString(R.string.cleaning_cache));
			cacheProgressDialog.setCancelable(false);
			cacheProgressDialog.show();

			isCleaningCache = true;
		}

	}

	private boolean isCleaningCache;
	private ProgressDialog cacheProgressDialog;

	/**
	 * 判断是否处于个性化推荐开启状态
     */
	private static boolean isRecommendEnabled() {
		// With no stored value the default is 1, so personalized recommendation counts as on until
		// the first successful toggle.
		int setting = PrefsHelper.getInt(RingDDApp.getContext(), PREF_RECOMMEND_SWITCH, 1);//默认值1(开启)
		if (setting == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 延迟刷新主界面
	 */
	private void refreshAfterDelay() {
		// Waits 500 ms on the main handler before closing the loading dialog and redrawing; the
		// runnable checks settingAdapter for null.
		RingDDApp.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissLoadingDialog();
				if (settingAdapter != null) {
					settingAdapter.notifyDataSetChanged();
				}
			}
		}, 500);
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		int loginType = UserManager.getInstance().getLoginType();
		SHARE_MEDIA platform = null;
		// Only login types 2, 3 and 5 map to a sharing platform to sign out of; any other type
		// skips that step and still clears the local login below.
		switch (loginType) {
			case 2:
				platform = SHARE_MEDIA.QQ;
				break;

			case 3:
				platform = SHARE_MEDIA.SINA;
				break;

			case 5:
				platform = SHARE_MEDIA.WEIXIN;

				break;
		}

		if (platform != null) {
			UmengShareHelper.getInstance().logoutPlatform(this, platform);
		}

		MobclickAgent.onEvent(RingDDApp.getContext(), "USER_LOGOUT");

		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// Sets the login status to 0 and saves the user info back through UserManager, then
		// notifies user-center observers with the current login type.
		userInfo.setLoginStatus(0);
		UserManager.getInstance().updateUserInfo(userInfo);

		EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER, new EventBus.ObserverCallback<UserCenterListener>() {
			@Override
			public void call() {
				observer.setProgress(UserManager.getInstance().getLoginType());
			}
		});

	}

	/**
	 * Returns true when context is null and also when no value has been stored.
	 */
	public static boolean isScreenLockReading(Context context){
		if(context == null){
			return true;
		}

		return PrefsHelper.getBoolean(context, SettingActivity.PREF_SCREEN_LOCK_READING , true);
	}

	/** The player's auto-advance to the next video; on until the user turns it off. */
	public static boolean isAutoPlayNextEnabled(Context context){
		return PrefsHelper.getBoolean(context, PREF_VIDEO_PLAY_AUTO_SWITCH, true);
	}

	private class SettingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return visibleItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return visibleItems.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so every row-specific setting below must be applied again on
			// each call rather than only when inflating.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listitem_setting, parent, false);
			}
			ImageView settingIcon = (ImageView) convertView.findViewById(R.id.setting_icon);
			TextView settingTitle = (TextView) convertView.findViewById(R.id.settting_title);
			SwitchButton switchBtn = (SwitchButton) convertView.findViewById(R.id.switch_btn);
			// Each switch row sets its state from the current stored value and then attaches a
			// listener that writes changes back.
			if(visibleItems.get(position).equals(ITEM_CONTINUOUS_PLAY_SWITCH)){
				if (AppUtils.isContinuousPlayEnabled()) {
					switchBtn.setSwitchStatus(true);
				}else {
					switchBtn.setSwitchStatus(false);
				}
				switchBtn.setOnChangeListener(new SwitchButton.OnSwitchChangeListener() {
					@Override
					public void onSwitchChanged(SwitchButton switchButton, boolean isChecked) {
						Logger.debug("SettingActivity", "switchBtn:" + isChecked);
						AppUtils.setContinuousPlayEnabled(isChecked);
						ToastUtils.showText(isChecked ? "连续播放已打开" : "连续播放已关闭");
					}
				});
			}

			// Turning this on opens the permission screen; the result comes back through
			// onActivityResult with REQUEST_CALL_SHOW_PERMISSION, which redraws the switch.
			if(visibleItems.get(position).equals(ITEM_REPLACE_CALL_PAGE)){
				if (PermissionUtils.isDefaultDialer(SettingActivity.this)) {
					switchBtn.setSwitchStatus(true);
				}else {
					switchBtn.setSwitchStatus(false);
				}
				switchBtn.setOnChangeListener(new SwitchButton.OnSwitchChangeListener() {
					@Override
					public void onSwitchChanged(SwitchButton switchButton, boolean isChecked) {
						// Turning it off asks for confirmation first; the switch has already moved
						// to off when this dialog appears.
						if(isChecked){
							//开启来电秀权限设置
							PermissionUtils.requestSetDefaultDialer(SettingActivity.this, REQUEST_CALL_SHOW_PERMISSION);
						}else{
							new AlertDialog.Builder(SettingActivity.this)
									.setMessage("建议您保持开启该权限，关闭后可能会导致来电秀失效")
									.setPositiveButton("保持开启", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Keeping the permission moves the switch back on,
											// since the user's tap had already turned it off.
											switchButton.setSwitchStatus(true);
											dialog.dismiss();
										}
									})
									.setNegativeButton("继续关闭", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											//关闭权限
											PermissionUtils.requestDefaultDialerForCall(SettingActivity.this, REQUEST_CALL_SHOW_PERMISSION);
											// After the close request, an analytics event records
											// manufacturer, model and OS version, both separately
											// and joined with dashes in "common".
											Map<String, String> eventParams = new HashMap<>(4);
											String manufacturerTmp = Build.MANUFACTURER;
											String modelTmp = Build.MODEL;
											String osTmp = OppoRomUtils.getOsVersion();
											eventParams.put("manufacturer",manufacturerTmp);
											eventParams.put("model",modelTmp);
											eventParams.put("osVer",osTmp);
											eventParams.put("common",manufacturerTmp+"-"+modelTmp+"-"+osTmp);
											MobclickAgent.onEvent(SettingActivity.this,"call_show_reset_contacts",eventParams);
											dialogInterface.dismiss();
										}
									}).create().show();
						}
					}
				});
			}

			// Reflects and writes CallShowManager's enabled flag directly, with no confirmation.
			if(visibleItems.get(position).equals(ITEM_CALL_SHOW_SWITCH)){
				if (CallShowManager.getInstance().isCallShowEnabled()) {
					switchBtn.setSwitchStatus(true);
				}else {
					switchBtn.setSwitchStatus(false);
				}
				switchBtn.setOnChangeListener(new SwitchButton.OnSwitchChangeListener() {
					@Override
					public void onSwitchChanged(SwitchButton switchButton, boolean isChecked) {
						CallShowManager.getInstance().setCallShowEnabled(isChecked);
					}
				});
			}
			// The switch shows the opposite of the muted flag: on means sound plays, so turning it
			// on writes "false" to "wp_mute".
			if (visibleItems.get(position).equals(ITEM_DESKTOP_SOUND_SWITCH)) {
				switchBtn.setSwitchStatus(!WallpaperUtil.isMuted(SettingActivity.this));
				switchBtn.setOnChangeListener(new SwitchButton.OnSwitchChangeListener() {
					@Override
					public void onSwitchChanged(SwitchButton switchButton, boolean isChecked) {
						WallpaperUtil.saveWallpaperSetting(SettingActivity.this, "wp_mute",isChecked ? "false" : "true");
					}
				});
			}
			// The title is always reset here, since a recycled view may hold another row's text or
			// the ICP link text.
			settingTitle.setText(visibleItems.get(position));
			// The switch is shown only on switch rows; the two call-show rows also require call
			// show to be available. All other rows hide it.
			if(visibleItems.get(position).equals(ITEM_CONTINUOUS_PLAY_SWITCH)
					|| visibleItems.get(position).equals(ITEM_DESKTOP_SOUND_SWITCH)
					|| visibleItems.get(position).equals(ITEM_PERSONALIZED_RECOMMEND_SWITCH)
					|| ((visibleItems.get(position).equals(ITEM_CALL_SHOW_SWITCH)
					|| visibleItems.get(position).equals(ITEM_REPLACE_CALL_PAGE))
					&& CallShowManager.getInstance().isSupported())){
				switchBtn.setVisibility(View.VISIBLE);
			}else {
				switchBtn.setVisibility(View.GONE);
			}
			// The countdown is appended only while the sleep timer is not in close mode.
			if(visibleItems.get(position).equals(ITEM_TIMER_STOP) && SleepTimer.getInstance().getMode() != SleepTimer.SleepMode.close){
				settingTitle.setText(visibleItems.get(position) + "   " + countdownText);
			}
			// Not clickable, so a tap reaches the list row and goes through the server toggle in
			// onItemClick; the switch only shows the stored state.
			if(visibleItems.get(position).equals(ITEM_PERSONALIZED_RECOMMEND_SWITCH)){
				switchBtn.setClickable(false);
				switchBtn.setSwitchStatus(isRecommendEnabled());
			} else {
				switchBtn.setClickable(true);
			}

			// LinkMovementMethod is needed for the ClickableSpan to receive taps in the TextView.
			if (visibleItems.get(position).equals(ITEM_ICP_RECORD)) {
				CharSequence icpRecordText = buildIcpRecordText();
				settingTitle.setText(icpRecordText);
				settingTitle.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				settingTitle.setMovementMethod(null);
			}
			return convertView;
		}
	}

}
