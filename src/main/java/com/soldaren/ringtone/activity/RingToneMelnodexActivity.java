/*
 * Main screen of the app: it hosts four tabbed fragments in a view pager, driven by a bottom radio
 * group, plus a mini player bar that mirrors the state of the bound PlayerService. onCreate builds
 * the views, starts and binds the player service, registers event-bus observers and broadcast
 * receivers, and schedules delayed startup work on the handler; onDestroy undoes each of these.
 * Deep links and push intents from onCreate and onNewIntent go through handleIntentScheme, which
 * turns them into handler messages delivered after a one-second delay, and handleMessage then
 * opens the target screen or plays the ring. Player-bar clicks and tab changes reach the player
 * through PlayerManager, while the playback observer switches the bar's views between buffering,
 * playing and stopped looks.
 */
package com.soldaren.ringtone.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.RingCacheData;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.SchemeRingData;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.util.CallShowWaker;
import com.soldaren.service.MediaBtnReceiver;
import com.soldaren.ui.ad.AdShowPolicy;
import com.soldaren.ui.home.HomepageFrag;
import com.soldaren.ui.home.MusicAlbumActivity;
import com.soldaren.ui.makering.MakeRingActivity;
import com.soldaren.ui.mine.MyRingtoneFrag;
import com.soldaren.ui.search.SearchActivity;
import com.soldaren.ui.settings.QuitDialog;
import com.soldaren.ui.settings.SetRingDialog;
import com.soldaren.ui.utils.AlwaysMarqueeTextView;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.utils.DefaultDialerDialog;
import com.soldaren.ui.utils.MyViewPager;
import com.soldaren.ui.utils.PlayListDialog;
import com.soldaren.ui.utils.PlayModeDialog;
import com.soldaren.ui.utils.ProgressTimerTask;
import com.soldaren.ui.video.DuoVideoFragment;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.ui.video.permission.PermissionUtils;
import com.soldaren.util.AdUtils;
import com.soldaren.util.DownloadManager;
import com.soldaren.util.OrderRecorder;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.RingtoneSetter;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.UpdateTask;
import com.soldaren.util.cmcc.CailingIdManager;
import com.soldaren.util.cmcc.DualSimUtils;
import com.soldaren.util.widget.CircleProgressBar;
import com.soldaren.util.widget.MessageDialog.AlertDialogBuilder;
import com.soldaren.util.widget.MyRadioButton;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.util.ConfigManager;
import com.soldaren.wallpaper.DuoWallpaperFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import app.ui.view.AppLifecycleListener;
import app.ui.view.OptionView;
import app.ui.view.PlayerView;
import app.ui.view.ProgressView;
import app.ui.view.RefreshView;
import app.ui.view.ReplaceCallAppListener;
import app.ui.view.UserCenterListener;
import app.ui.view.VipListener;
import lib.core.module.manager.UserManager;
import app.message.EventBus;
import app.message.EventType;
import app.log.Logger;
import app.accessibility.AppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Listens to its own buttons, the navigation group and page changes, so a tab can be chosen by a
 * radio tap or a swipe and both paths end in onCheckedChanged.
 */
public class RingToneMelnodexActivity extends BaseFragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private static final String TAG = "RingToneMelnodexActivity";
	/**
	 * Codes for messages handled by handler; scheme and push actions are posted with a one-second
	 * delay, MSG_STARTUP_CHECK after two seconds and MSG_VIP_REFRESH after four.
	 */
	private static final int MSG_SHOW_UPDATE = 1100;
	private static final int MSG_INSTALL_APK = 1101;
	private static final int MSG_APK_DOWNLOAD_ERROR = 1102;
	private static final int MSG_CLEAN_CACHE_DONE = 1130;
	private static final int MSG_SEARCH_PUSH = 1131;
	private static final int MSG_PLAY_PUSH = 1132;
	private static final int MSG_OPEN_WEBVIEW = 1133;
	private static final int MSG_STARTUP_CHECK = 1134;
	private static final int MSG_OPEN_ALBUM = 1135;
	private static final int MSG_VIP_REFRESH = 1136;
	private static final int MSG_WEIXIN_SET_RING = 1137;

	/**
	 * The key embeds the app version, so the launch counter kept in onCreate starts again from
	 * zero after each version change.
	 */
	private static final String START_TIME_KEY = "start_time:" + PhoneUtils.getAppVersion();
	/**
	 * Also scoped to the app version; hideChildRedPoint writes 1 under this key.
	 */
	private static final String CLICK_CHILD_LEARN_KEY = "click_child_leran:" + PhoneUtils.getAppVersion();

	/**
	 * One receiver object shared by all instances of this activity; setMediaButtonReceiver and
	 * unregisterMediaButtonReceiver register and remove this same object.
	 */
	public static MediaBtnReceiver mediaBtnReceiver = new MediaBtnReceiver();
	/**
	 * Being static, it survives activity re-creation, so checkUpdate runs its comparison at most
	 * once per process.
	 */
	private static boolean updateChecked = false; // 本次进程内是否已检查过更新
	private MyViewPager viewPager;
	/**
	 * Pages of the view pager, in the same order as tabs; FragmentAdapter reads from this list,
	 * and index 0 is the video page that the first navigation button refreshes.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	/**
	 * Parallel to fragments: entry i describes page i, and the listeners look at index 2 or 3 to
	 * find which navigation button belongs to the mine tab.
	 */
	private ArrayList<TabItem> tabs = new ArrayList<>();
	/**
	 * Set only by serviceConnection once binding completes and cleared by releaseService; the
	 * record button reads it directly, while other handlers ask PlayerManager instead.
	 */
	private PlayerService playService;

	// player controller
	private RelativeLayout playController;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private CircleProgressBar progressBar;
	private ProgressBar downloadProgress;
	private TextView playModeText;
	private ImageView playModeIcon;
	private AlwaysMarqueeTextView songText;
	/**
	 * Periodic task that drives the circular progress bar; onPlayStart enables it, onPlayPause
	 * disables it, and startTimer creates a new one after stopTimer.
	 */
	private ProgressTimerTask timerTask;

	// navi button
	private RadioGroup naviGroup;
	/**
	 * Red dots on the third, fourth and fifth navigation buttons; the third or fourth marks the
	 * mine tab, depending on where that tab sits, and the fifth belongs to the child tab.
	 */
	private ImageView redPointThree;
	private ImageView redPointFour;
	private ImageView redPointFive;
	/**
	 * Points at the most recently created activity; onDestroy clears it only while it still refers
	 * to this object, so destroying an older instance does not wipe a newer one.
	 */
	private static RingToneMelnodexActivity instance = null;
	private Timer timer;
	private QuitDialog exitDialog;
	private boolean mineSelected;   // 用户点击过我的按钮后，不再显示我的红点

	// header
	private RelativeLayout headerLayout;
	private TextView headerText;
	private RelativeLayout searchLayout;
	private TextView albumText;
	private LinearLayout searchEntrance;
	private TextView recordText; // 制作铃声

	/**
	 * onPageSelected resets it, so only two taps in a row with no page change in between trigger a
	 * refresh.
	 */
	private boolean refreshFlag = false; // 再次点击第一个tab时刷新视频
	/**
	 * Set by onPlayStart; until then setPlayerVisibility leaves the bar untouched.
	 */
	private boolean controllerShown = false;    // 播放控制栏是否已经展示过了。
	/**
	 * Guards unbindService, so that onDestroy and releaseService unbind at most once between them.
	 */
	private boolean serviceBound = false;   // 是否绑定了service
	/**
	 * Receiver registered in onStart and unregistered in onStop.
	 */
	private ApkInstallReceiver stopReceiver;
	/**
	 * Created by cleanCache and closed when MSG_CLEAN_CACHE_DONE arrives.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Default-dialer guide shown by showStartupDialog; replaceCallListener cancels it.
	 */
	private DefaultDialerDialog guideDialog;

	/**
	 * Returns null before the first onCreate and after the current instance is destroyed.
	 */
	public static RingToneMelnodexActivity getInstance() {
		return instance;
	}

	/**
	 * Reads the current intent inside an event-bus task and turns it into delayed handler
	 * messages. Two sources are checked in turn: first a ddapp scheme URI whose action query
	 * parameter is setring, with its params parameter parsed as JSON; then a string extra named
	 * action, with its argument in the para extra. Both can apply to one intent.
	 */
	private void handleIntentScheme() {
		EventBus.getInstance().post(new EventBus.ObserverTask() {
			@Override
			public void run() {
				Intent i = getIntent();
				if (i == null) {
					return;
				}
				String scheme = i.getScheme();
				// Only schemes starting with ddapp are parsed; any other intent falls through to
				// the extra-based actions below.
				if (scheme != null && scheme.startsWith("ddapp")) {
					// 根据 scheme 启动相应的组件
					Logger.d(TAG, "scheme:" + i.getScheme());
					Uri uri = i.getData();
					if (uri != null) {
						try {
							Logger.d(TAG, "parameter, action:" + uri.getQueryParameter("action"));
							Logger.d(TAG, "parameter, params:" + uri.getQueryParameter("params"));

							// 分享中设置铃声
							if ("setring".equals(uri.getQueryParameter("action"))) {
								String json = uri.getQueryParameter("params");
								// Example: params holding rid, name and artist yields a RingData
								// with just those three fields copied. Malformed JSON throws and
								// is caught below, so nothing is posted.
								SchemeRingData ringData = (new Gson()).fromJson(json, SchemeRingData.class);
								if (ringData != null) {
									RingData data = new RingData();
									data.rid = ringData.rid;
									data.name = ringData.name;
									data.artist = ringData.artist;
									Logger.d(TAG, "rid:" + data.rid + ",name:" + data.name + ",artist:" + data.artist);
									Message msg = handler.obtainMessage();
									msg.what = MSG_WEIXIN_SET_RING;
									msg.obj = data;
									// The one-second delay applies to every action below as well;
									// handleMessage does the actual work on the handler's thread.
									handler.sendMessageDelayed(msg, 1000);
								}
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Push-style actions arrive as extras; with no action extra the method stops here.
				String action = i.getStringExtra("action");
				Logger.d(TAG, "action = " + action);
				if (action == null) {
					return;
				}
				// Action names are matched without regard to case.
				if (action.equalsIgnoreCase("search")) {
					final String keyword = i.getStringExtra("para");
					Logger.d(TAG, "push task: search, keyword = " + keyword);
					if (keyword != null) {
						// The short thread only posts the delayed message; the handler still
						// processes it on its own looper.
						new Thread() {
							@Override
							public void run() {
								try {
									Message msg = handler.obtainMessage(MSG_SEARCH_PUSH, keyword);
									handler.sendMessageDelayed(msg, 1000);
								} catch (Exception e) {
								}
							}
						}.start();
					}
				} else if (action.equalsIgnoreCase("play")) {
					final String keyword = i.getStringExtra("para");
					Logger.d(TAG, "push task: play, keyword = " + keyword);
					final String title = i.getStringExtra("title");
					if (keyword != null) {
						new Thread() {
							@Override
							public void run() {
								try {
									Message msg = handler.obtainMessage(MSG_PLAY_PUSH, keyword);
									// The title travels in the message bundle because obj already
									// carries the ring id.
									msg.getData().putString("title", title);
									handler.sendMessageDelayed(msg, 1000);
								} catch (Exception e) {
								}
							}
						}.start();
					}
				} else if (action.equalsIgnoreCase("webview")) {
					String url = i.getStringExtra("para");
					Message msg = handler.obtainMessage(MSG_OPEN_WEBVIEW, url);
					handler.sendMessageDelayed(msg, 1000);
				} else if (action.equalsIgnoreCase("music_album")) {
					// Both url and title must reach the handler, so they are wrapped in
					// AlbumParams as the message object.
					AlbumParams params = new AlbumParams();
					params.url = i.getStringExtra("para");
					params.title = i.getStringExtra("title");
					Message msg = handler.obtainMessage(MSG_OPEN_ALBUM, params);
					handler.sendMessageDelayed(msg, 1000);
				} else if (action.equalsIgnoreCase("ad")) {

				} else if (action.equalsIgnoreCase("update")) {

				} else {
					Logger.e(TAG, "not support action");
				}
			}
		});
	}

	/**
	 * Holder for the two strings that MSG_OPEN_ALBUM passes on to the album screen.
	 */
	private static class AlbumParams {
		public String url;
		public String title;
	}

	/**
	 * Registered for config events, but setOptionVisible has an empty body.
	 */
	private OptionView configListener = new OptionView() {

		@Override
		public void setOptionVisible(boolean b) {
		}
	};

	/**
	 * Playback observer: it shows the mini player once a ring starts, keeps the progress timer in
	 * step with play and pause, and swaps the play, pause and spinner views according to the
	 * service status.
	 */
	private PlayerView playStatusListener = new PlayerView() {

		@Override
		public void onPlayStart(String fromWhere, int position) {
			Logger.d(TAG, "onSetPlay");
			PlayerService ps = PlayerManager.getInstance().getPlayerService();
			if (null != ps) {
				RingCacheData curRing = ps.getCurrentCacheRing();
				if (curRing != null) {
					Logger.d(TAG, "show play controller");
					controllerShown = true;
					// The bar stays hidden while the short-video page is current, matching
					// onCheckedChanged, which hides it on that page; the size check guards against
					// a pager index beyond tabs.
					int idx = viewPager.getCurrentItem();
					if (tabs.size() > idx
							&& tabs.get(idx).type != TabType.short_video) {
						playController.setVisibility(View.VISIBLE);
					}

					if (null != timerTask) {
						timerTask.setEnabled(true);
					}

					songText.setText(curRing.name);
				}
			}
		}

		@Override
		public void onPlayPause(String fromWhere, int position) {
			if (null != timerTask) {
				timerTask.setEnabled(false);
			}
		}

		@Override
		public void onProgress(String curPlayID, int percent, int state) {
			PlayerService curPlayService = PlayerManager.getInstance().getPlayerService();
			if (curPlayService == null) {
				return;
			}
			// 1：缓冲中，2：播放中，3~6：暂停或停止
			switch (state) {
				case PlayerService.STATUS_BUFFERING:
					playButton.setVisibility(View.INVISIBLE);
					downloadProgress.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					break;
				case PlayerService.STATUS_PLAYING:
					playButton.setVisibility(View.INVISIBLE);
					pauseButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					downloadProgress.setVisibility(View.INVISIBLE);
					break;
				// All four end states share one look: the play button and the progress ring are
				// shown, and the pause button and spinner are hidden.
				case PlayerService.STATUS_PAUSED:
				case PlayerService.STATUS_COMPLETED:
				case PlayerService.STATUS_STOPPED:
				case PlayerService.STATUS_ERROR:
					playButton.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					downloadProgress.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}
		}

		@Override
		public void onPlayerState(PlayerService.PlayMode mode) {
			switch (mode) {
				case random:
					playModeText.setText(ColorUtils.getString(R.string.play_mode_random));
					playModeIcon.setImageDrawable(ColorUtils.getDrawable(R.drawable.icon_play_random_gray));
					break;
				case circle:
					playModeText.setText(ColorUtils.getString(R.string.play_mode_circle));
					playModeIcon.setImageDrawable(ColorUtils.getDrawable(R.drawable.icon_play_circle_gray));
					break;
				case one_circle:
					playModeText.setText(ColorUtils.getString(R.string.play_mode_one_circle));
					playModeIcon.setImageDrawable(ColorUtils.getDrawable(R.drawable.icon_play_one_circle_gray));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Closes the default-dialer guide from showStartupDialog once the app has become the dialer.
	 */
	private ReplaceCallAppListener replaceCallListener = new ReplaceCallAppListener() {
		@Override
		public void onReplaced() {
			if (guideDialog != null && guideDialog.isShowing()) {
				guideDialog.cancel();
			}
		}
	};

	private UserCenterListener userCenterListener = new UserCenterListener() {

		@Override
		public void setMaxProgress(int max) {

		}

		// Ignores progress. For a VIP user it puts the VIP icon on the navigation button holding
		// the mine tab: child 2 if tab 2 is mine, otherwise child 3. With the tabs built in
		// initViews, mine sits at index 3, so child 3 gets the icon.
		@Override
		public void setProgress(int progress) {
			//更新我的铃声tab的图标
			if (UserManager.getUserInfoManager().isVip()) {
				Drawable drawable = ColorUtils.getDrawable(R.drawable.btn_navi_myring_vip);
				if (tabs.size() > 2 && tabs.get(2).type == TabType.mine) {
					MyRadioButton button = (MyRadioButton) naviGroup.getChildAt(2);
					button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				} else {
					MyRadioButton button = (MyRadioButton) naviGroup.getChildAt(3);
					button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				}
			}
		}

		@Override
		public void showError(String error) {
			if (!mineSelected) { // 如果没有显示过我的铃声，则显示小红点
				if (tabs.size() > 2 && tabs.get(2).type == TabType.mine) {
					redPointThree.setVisibility(View.VISIBLE);
				} else {
					redPointFour.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onDownloadResult(String info, boolean ret) {

		}

		@Override
		public void onTaskUpdate(int rate, boolean heavyTask, String tag, String msg) {
		}

	};

	/**
	 * Unlike the user-center listener, this one also switches back to the normal icon for non-VIP
	 * users, so the tab follows VIP status both ways; maxProgress is not used.
	 */
	private ProgressView vipListener = new VipListener() {
		@Override
		public void updateProgress(int maxProgress) {
			// 重新设置tab中的vip图标
			Drawable myRingIcon;
			if (UserManager.getUserInfoManager().isVip()) {
				myRingIcon = ColorUtils.getDrawable(R.drawable.btn_navi_myring_vip);
			} else {
				myRingIcon = ColorUtils.getDrawable(R.drawable.btn_navi_myring);
			}

			if (tabs.size() > 2 && tabs.get(2).type == TabType.mine) {
				MyRadioButton button = (MyRadioButton) naviGroup.getChildAt(2);
				button.setCompoundDrawablesWithIntrinsicBounds(null, myRingIcon, null, null);
			} else {
				MyRadioButton button = (MyRadioButton) naviGroup.getChildAt(3);
				button.setCompoundDrawablesWithIntrinsicBounds(null, myRingIcon, null, null);
			}
		}
	};

	private AppLifecycleListener appListener = new AppLifecycleListener() {
		@Override
		public void refreshView() {
			releaseService();
			finish();
		}

		@Override
		public void clearSelection() {
			Logger.d(TAG, "Sd card error");
			new AlertDialogBuilder(RingToneMelnodexActivity.this).setMessage(R.string.sdcard_not_access).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					RingDDApp.exitApp();
				}
			}).create().show();
		}

		@Override
		public void setCheckedState(boolean mode, boolean forceUpdate) {

		}
	};

	/**
	 * Stops playback here when aichang_start_play is broadcast, so this player does not keep
	 * sounding alongside the other one.
	 */
	private BroadcastReceiver aichangReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d(TAG, "aichang start to play received");
			PlayerService ps = PlayerManager.getInstance().getPlayerService();
			if (ps != null && ps.isPlaying()) {
				ps.stop();
			}
		}
	};

	/**
	 * Hands the bound service to PlayerManager, through which the rest of the class reaches the
	 * player; before this runs, the handlers find no service and skip their playback work.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.d("ServiceConnection", "ServiceConnection: onServiceConnected.");
			playService = ((PlayerService.LocalBinder) service).getService();
			PlayerManager.getInstance().setPlayerService(playService);
			Logger.d(TAG, "ServiceConnection: mPlayService = " + playService);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.d("ServiceConnection", "ServiceConnection: onServiceDisconnected.");
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SHOW_UPDATE:
					String updateUrl = (String) msg.obj;
					showUpdateDialog(updateUrl);
					break;
				case MSG_INSTALL_APK:
					// Builds a file URI for the downloaded package path; the empty VM policy set
					// in onCreate keeps this URI from being rejected on API 24 and later.
					Uri uri = Uri.fromFile(new File((String) msg.obj));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					startActivity(intent);
					break;
				case MSG_APK_DOWNLOAD_ERROR:
					Toast.makeText(RingToneMelnodexActivity.this, R.string.down_update_apk_error, Toast.LENGTH_SHORT).show();
					break;
				case MSG_CLEAN_CACHE_DONE:
					// Closes the spinner opened by cleanCache before reporting success.
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					Toast.makeText(RingToneMelnodexActivity.this, R.string.clean_cache_suc, Toast.LENGTH_SHORT).show();
					break;
				case MSG_SEARCH_PUSH:
					final String keyword = (String) msg.obj;

					Intent i = new Intent(RingToneMelnodexActivity.this, SearchActivity.class);
					i.putExtra("from", "push");
					i.putExtra("key", keyword);
					startActivity(i);
					break;
				case MSG_PLAY_PUSH:
					RingData pushRing = new RingData();
					pushRing.rid = (String) msg.obj;
					// A missing title becomes an empty name; without a bound service the push is
					// dropped.
					pushRing.name = msg.getData().getString("title", "");
					PlayerService pushPlayService = PlayerManager.getInstance().getPlayerService();
					if (pushPlayService != null) {
						pushPlayService.playRing(pushRing, "push");
					}
					break;
				case MSG_OPEN_WEBVIEW:
					String url = (String) msg.obj;
					Intent i2 = new Intent(RingToneMelnodexActivity.this, CommonWebActivity.class);
					i2.putExtra("url", url);
					Logger.d(TAG, "url:" + url);
					startActivity(i2);
					break;
				case MSG_OPEN_ALBUM:
					AlbumParams params = (AlbumParams) msg.obj;
					Intent intent2 = new Intent(RingToneMelnodexActivity.this, MusicAlbumActivity.class);
					intent2.putExtra("url", params.url);
					intent2.putExtra("title", params.title);
					intent2.putExtra("type", MusicAlbumActivity.AlbumType.create_album);
					Logger.d(TAG, "title:" + params.title + ", url:" + params.url);
					startActivity(intent2);
					break;
				case MSG_VIP_REFRESH:
					UserManager.getUserCenterManager().refreshUserInfo();
					break;
				case MSG_STARTUP_CHECK:
					checkUpdate();
					break;
				// A code with no named constant: it shows a network-problem dialog that appends
				// the error text passed in obj.
				case 999:
					String errorContent = (String) msg.obj;
					String content = "目前检测您的网络连接可能有问题，请联系铃声多多客服解决一下，客服QQ：10000001" + ", errorContent:" + errorContent;
					new AlertDialog.Builder(RingToneMelnodexActivity.this).setTitle("提示").setMessage(content).setPositiveButton(R.string.ok, null).show();
					break;
				case MSG_WEIXIN_SET_RING:
					// Plays the shared ring if the service is bound, then shows the set-ring
					// dialog for it even without a service, and records an analytics event.
					RingData ring = (RingData)msg.obj;
					if (ring != null) {
						PlayerService curPlayService = PlayerManager.getInstance().getPlayerService();
						if (curPlayService != null) {
							curPlayService.playRing(ring, "weixin_share_set_ring");
						}
						new SetRingDialog(RingToneMelnodexActivity.this, ring, "weixin_share_set_ring").show();
						MobclickAgent.onEvent(RingDDApp.getAppContext(), "set_ring_from_weixin_share");
					}
					break;
				default:
					break;
			}
		}
	};

	// 检查程序更新
	private void checkUpdate() {
		// Compares the config's update_version with the installed version name through
		// parseVersion; only a strictly higher remote version with a non-empty update_url posts
		// MSG_SHOW_UPDATE. The flag is set before the comparison, so a missing or equal version
		// still counts as checked.
		if (!updateChecked) {
			updateChecked = true;
			String version = ConfigManager.getInstance().getString("update_version");
			String curVersion = PhoneUtils.getVersionName();
			Logger.d(TAG, "onConfigListener: update version: " + version);
			Logger.d(TAG, "onConfigListener: cur version: " + curVersion);
			if (PhoneUtils.parseVersion(version) > PhoneUtils.parseVersion(curVersion)) { // 如果有更新
				String updateUrl = ConfigManager.getInstance().getString("update_url");
				if (updateUrl != null && updateUrl.length() > 0) {
					Message msg = handler.obtainMessage(MSG_SHOW_UPDATE, updateUrl);
					Logger.d(TAG, "onConfigListener: update url: " + updateUrl);
					handler.sendMessage(msg);
				}
			}
		}
	}

	private void hideChildRedPoint() {
		// Stores 1 under the version-scoped key, then hides the dot on the fifth button.
		PrefsHelper.putInt(RingDDApp.getAppContext(), CLICK_CHILD_LEARN_KEY, 1);
		redPointFive.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows a spinner the user cannot cancel, deletes unused rings on a background thread, and
	 * lets handler close the spinner through MSG_CLEAN_CACHE_DONE.
	 */
	public void cleanCache() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setTitle("");
		progressDialog.setMessage(getResources().getString(R.string.cleaning_cache));
		progressDialog.setCancelable(false);
		progressDialog.show();
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				DownloadManager.getInstance(getApplicationContext()).cleanUnusedRings();
				handler.sendEmptyMessage(MSG_CLEAN_CACHE_DONE);
			}
		});
	}

	/**
	 * init some views
	 */
	private void initViews() {
		headerLayout = (RelativeLayout) findViewById(R.id.header);
		headerText = (TextView) findViewById(R.id.header_text);
		searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		searchEntrance = (LinearLayout) findViewById(R.id.search_entrance);
		albumText = (TextView) findViewById(R.id.tv_MusicAlbum);
		recordText = (TextView) findViewById(R.id.tv_record);
		redPointThree = (ImageView) findViewById(R.id.iv_three_red_point);
		redPointFour = (ImageView) findViewById(R.id.iv_four_red_point);
		redPointFive = (ImageView) findViewById(R.id.iv_five_red_point);

		playController = (RelativeLayout) findViewById(R.id.play_controller);
		View popListLayout = playController.findViewById(R.id.iv_play_controller_list);
		popListLayout.setOnClickListener(this);
		playButton = (ImageButton) playController.findViewById(R.id.ringitem_play);
		playButton.setOnClickListener(this);
		View downloadIcon = playController.findViewById(R.id.iv_download_ring);
		downloadIcon.setOnClickListener(this);
		pauseButton = (ImageButton) playController.findViewById(R.id.ringitem_pause);
		pauseButton.setOnClickListener(this);
		downloadProgress = (ProgressBar) playController.findViewById(R.id.ringitem_download_progress);
		progressBar = (CircleProgressBar) playController.findViewById(R.id.play_progress_bar);
		songText = (AlwaysMarqueeTextView) playController.findViewById(R.id.tv_play_controller_song_text);
		songText.setOnClickListener(this);
		View nextPlay = playController.findViewById(R.id.iv_play_next);
		nextPlay.setOnClickListener(this);
		playModeIcon = (ImageView) playController.findViewById(R.id.iv_play_mode);
		playModeIcon.setOnClickListener(this);
		playModeText = (TextView) playController.findViewById(R.id.tv_play_mode);
		playModeText.setOnClickListener(this);
		// On first creation startTimer has not run yet, so timerTask is null here and startTimer
		// attaches the bar instead.
		if (timerTask != null) {
			timerTask.setProgressBar(progressBar);
		}

		searchLayout.findViewById(R.id.tv_record).setOnClickListener(this);
		searchLayout.findViewById(R.id.tv_MusicAlbum).setOnClickListener(this);
		searchLayout.findViewById(R.id.search_entrance).setOnClickListener(this);

		// Tabs and fragments are added in pairs, so index i in both lists refers to the same page;
		// the resulting order is video, wallpaper, home, mine.
		fragments.add(new DuoVideoFragment());
		tabs.add(new TabItem("来电秀", RingToneMelnodexActivity.TabType.short_video, ContextCompat.getDrawable(this, R.drawable.btn_navi_discover)));

		fragments.add(new DuoWallpaperFragment());
		tabs.add(new TabItem("壁纸", RingToneMelnodexActivity.TabType.toutiao, ContextCompat.getDrawable(this, R.drawable.btn_navi_wallpaper)));

		fragments.add(new HomepageFrag());
		tabs.add(new TabItem("铃声", RingToneMelnodexActivity.TabType.home, ContextCompat.getDrawable(this, R.drawable.btn_navi_home)));

		fragments.add(new MyRingtoneFrag());
		tabs.add(new TabItem("我的", RingToneMelnodexActivity.TabType.mine, ContextCompat.getDrawable(this, R.drawable.btn_navi_callshow_mine)));

		// Hides two of the radio buttons and attaches the refresh-on-second-tap handler to the
		// first.
		initTabs();

		viewPager = (MyViewPager) findViewById(R.id.vPager);
		// With four pages, a limit of three keeps every page alive once it has been created.
		viewPager.setOffscreenPageLimit(3); // 不立即销毁，预加载3页
		viewPager.setCanScroll(true);
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		naviGroup = (RadioGroup) findViewById(R.id.navi_group);
		naviGroup.setOnCheckedChangeListener(this);
		// Checking the first button fires onCheckedChanged, which shows page 0 and hides the
		// header and the player bar; the listener is set first so that this initial check is
		// handled.
		naviGroup.check(R.id.buttonOne);
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Kinds of tab. initViews builds only short_video, toutiao, home and mine, and the switch
	 * statements below ignore any kind they do not list.
	 */
	private enum TabType {
		home,
		category,
		mine,
		navi_ad,
		news,
		short_video,
		more,
		aichang,
		child,
		toutiao
	}

	/**
	 * Describes one page: its label, its kind and its navigation icon.
	 */
	private class TabItem {
		String title;
		TabType type;
		Drawable icon;

		TabItem(String title, TabType type, Drawable icon) {
			this.title = title;
			this.type = type;
			this.icon = icon;
		}
	}

	/**
	 * Shows nothing for a null or empty URL. When the user confirms, the download reads update_url
	 * from config again rather than using the argument.
	 */
	private void showUpdateDialog(String updateUrl) {
		if (updateUrl == null || updateUrl.length() <= 0) {
			return;
		}
		new AlertDialogBuilder(this)
				.setTitle(R.string.update_hint).setMessage(R.string.has_update_hint)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ToastUtils.showToast("新版本已开始下载");
						String url = ConfigManager.getInstance().getString("update_url");
						new UpdateTask(RingToneMelnodexActivity.this, url).execute();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Serves pages straight from fragments; getCount follows the size of that list.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {

		FragmentAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	/**
	 * Handles install_apk_from_start_ad broadcasts: when both the package name and path extras are
	 * non-empty, it asks the user and installs the package on confirmation; otherwise it does
	 * nothing.
	 */
	private class ApkInstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d(TAG, "receive broadcast");
			if (intent.getAction().equals("install_apk_from_start_ad")) {
				final String packagePath = intent.getStringExtra("PackagePath");
				final String packageName = intent.getStringExtra("PackageName");
				if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packagePath)) {
					String c = getResources().getString(R.string.start_ad_down_apk_hint);
					new AlertDialogBuilder(RingToneMelnodexActivity.this)
							.setTitle(R.string.hint)
							.setMessageText(packageName + c)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									PhoneUtils.installApk(packagePath);
									dialog.dismiss();
								}
							}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
			}
		}
	}

	/**
	 * Registered once in onCreate and removed in onDestroy.
	 */
	private void registerAichangReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("aichang_start_play");
		registerReceiver(aichangReceiver, filter);
	}

	private void unregisterAichangReceiver() {
		if (null != aichangReceiver) {
			unregisterReceiver(aichangReceiver);
		}
	}

	/**
	 * Registers or unregisters the shared media-button receiver at the highest priority, then
	 * updates the receiver's own registration state to match; unregisterMediaButtonReceiver is the
	 * variant that tolerates a receiver that is not registered.
	 */
	private void setMediaButtonReceiver(boolean isRegister) {
		IntentFilter buttonFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		buttonFilter.setPriority(Integer.MAX_VALUE);
		if (isRegister) {
			registerReceiver(mediaBtnReceiver, buttonFilter);
		} else {
			unregisterReceiver(mediaBtnReceiver);
		}
		MediaBtnReceiver.updateMediaButtonRegistration(this, isRegister);
	}

	/**
	 * Catches IllegalArgumentException, which is thrown when the receiver is not registered, so
	 * onDestroy can call this without checking first.
	 */
	private void unregisterMediaButtonReceiver() {
		try {
			unregisterReceiver(mediaBtnReceiver);
			MediaBtnReceiver.updateMediaButtonRegistration(this, false);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The very first launch only clears the first_start_app flag. From the second launch on, the
	 * default-dialer guide appears when the device supports choosing a dialer, this app is not the
	 * dialer, and call show is enabled.
	 */
	private void showStartupDialog() {
		if (PrefsHelper.getBoolean(this, "first_start_app", true)) {
			PrefsHelper.putBoolean(this, "first_start_app", false);
		} else {
			if (PermissionUtils.isDefaultDialerSupported(this) && !PermissionUtils.isDefaultDialer(this) && CallShowManager.getInstance().isCallShowEnabled()) {
				guideDialog = new DefaultDialerDialog(this);
				guideDialog.show();
			}
		}
	}

	/**
	 * topVisible controls the header, and searchVisible chooses between the search entry and the
	 * title text, which are shown alternately. The player bar is changed only after playback has
	 * started once. Example: (false, true, true) from the second tab hides the header and shows
	 * the bar if a ring has already played.
	 */
	private void setPlayerVisibility(boolean topVisible, boolean searchVisible, boolean controllerVisible) {
		if (topVisible) {
			headerLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
			searchEntrance.setVisibility(searchVisible ? View.VISIBLE : View.INVISIBLE);
			recordText.setVisibility(View.VISIBLE);
			albumText.setVisibility(View.VISIBLE);
			headerText.setVisibility(searchVisible ? View.INVISIBLE : View.VISIBLE);
		} else {
			headerLayout.setVisibility(View.GONE);
		}

		if (controllerShown) {
			playController.setVisibility(controllerVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Logger.d(TAG, "RingToneMelnodexActivity:onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		StatusBarUtil.setColor(this, ColorUtils.getColor(R.color.duoshow_colorPrimary), 0);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.main_navi_bkg));
		}

		instance = this;

		if (android.os.Build.VERSION.SDK_INT >= 24) {
			// An empty VM policy turns off VM checks, including the one that rejects file URIs
			// handed to other apps.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		AppManager.getInstance().start();
		DualSimUtils.getInstance();
		CallShowWaker.wakeUpCallShowService(this);
		showStartupDialog();

		Logger.d(TAG, "" + PermissionUtils.isDefaultDialer(this));

		// 初始化downloadManager
		DownloadManager.getInstance(getApplicationContext());

		// 初始化RingtoneSetter
		RingtoneSetter.getInstance(getApplicationContext());

		// 初始化cailingIdManager
		CailingIdManager.getInstance(getApplicationContext());

		String startTimeKey = START_TIME_KEY;
		// 启动次数+1
		int start_time = PrefsHelper.getInt(this, startTimeKey, 0);
		PrefsHelper.putInt(this, startTimeKey, start_time + 1);

		initViews();

		if (AdUtils.isAdSupported()) {
			UserManager.getBlockManager().init();
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Intent intent = new Intent(this, PlayerService.class);
		// Started as well as bound, so the service keeps running after an unbind; releaseService
		// stops it explicitly.
		startService(intent);

		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		serviceBound = true;
		handleIntentScheme();

		// Delayed startup work; onDestroy removes any of these messages still pending.
		handler.sendEmptyMessageDelayed(MSG_STARTUP_CHECK, 2000);
		handler.sendEmptyMessageDelayed(MSG_VIP_REFRESH, 4000);     // 4秒后刷新一次用户信息

		// Starts the 250 ms progress ticks that onPlayStart and onPlayPause enable and disable.
		startTimer();
		exitDialog = new QuitDialog(this, R.style.MelnoDexDialog);

		// Each observer registered here is unregistered in onDestroy under the same event type.
		EventBus.getInstance().register(EventType.OBSERVER_CONFIG, configListener);
		EventBus.getInstance().register(EventType.OBSERVER_VIP, vipListener);
		EventBus.getInstance().register(EventType.OBSERVER_APP, appListener);
		EventBus.getInstance().register(EventType.OBSERVER_USER_CENTER, userCenterListener);
		EventBus.getInstance().register(EventType.OBSERVER_PLAY_STATUS, playStatusListener);
		EventBus.getInstance().register(EventType.OBSERVER_REPLACE_CALL_APP, replaceCallListener);

		//另外注册一个点击事件广播
		setMediaButtonReceiver(true);

		registerAichangReceiver();

		Logger.d(TAG, "RingToneMelnodexActivity:onCreate:end");
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Logger.d(TAG, "RingToneMelnodexActivity:onDestroy");

		EventBus.getInstance().unregister(EventType.OBSERVER_VIP, vipListener);
		EventBus.getInstance().unregister(EventType.OBSERVER_USER_CENTER, userCenterListener);
		EventBus.getInstance().unregister(EventType.OBSERVER_APP, appListener);
		EventBus.getInstance().unregister(EventType.OBSERVER_CONFIG, configListener);
		EventBus.getInstance().unregister(EventType.OBSERVER_PLAY_STATUS, playStatusListener);
		EventBus.getInstance().unregister(EventType.OBSERVER_REPLACE_CALL_APP, replaceCallListener);

		// Cancels both the timer and its task, so a later startTimer builds fresh ones.
		stopTimer();

		if (null != exitDialog) {
			exitDialog.release();
		}

		if (null != DualSimUtils.getInstance()) {
			DualSimUtils.getInstance().release();
		}

		PlayerManager mgr = PlayerManager.getInstance();
		if (null != mgr) {
			mgr.release();
		}

		// 释放音频处理器
		RingtoneSetter.getInstance(this).release();

		if (handler != null) {
			// Drops pending delayed messages, such as the startup update check and push actions,
			// so they do not run against a destroyed activity.
			handler.removeCallbacksAndMessages(null);
		}

		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}

		if (this == instance) {
			instance = null;
		}

		unregisterMediaButtonReceiver();
		unregisterAichangReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.d(TAG, "RingToneMelnodexActivity:onNewIntent");
		super.onNewIntent(intent);
		// Replaces the stored intent, so handleIntentScheme, which reads getIntent, sees the new
		// one.
		setIntent(intent);
		handleIntentScheme();
	}

	@Override
	public void onPageSelected(int position) {
		// Checking the radio button fires onCheckedChanged, which applies that tab's header and
		// player-bar state, so swipes and taps share one path.
		refreshFlag = false;    //重置刷新标志
		((RadioButton) naviGroup.getChildAt(position)).setChecked(true);
		reportPageStat(position);
	}

	@Override
	protected void onPause() {
		Logger.d(TAG, "RingToneMelnodexActivity:onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Logger.d(TAG, "RingToneMelnodexActivity:onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Logger.d(TAG, "RingToneMelnodexActivity:onResume");
		super.onResume();
		// Registers the media-button receiver again on each resume.
		setMediaButtonReceiver(true);
	}

	@Override
	protected void onStart() {

		Logger.d(TAG, "RingToneMelnodexActivity:onStart");
		super.onStart();
		// A new receiver object on each start; onStop unregisters it, so it only listens while the
		// screen is started. From API 33 it is registered as not exported, so only this app can
		// trigger it.
		stopReceiver = new ApkInstallReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("install_apk_from_start_ad");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(stopReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(stopReceiver, intentfilter);
		}
	}

	@Override
	protected void onStop() {

		Logger.d(TAG, "RingToneMelnodexActivity:onStop");
		unregisterReceiver(stopReceiver);
		super.onStop();
	}

	/**
	 * 播放控制栏及顶部栏的点击处理
	 */
	@Override
	public void onClick(View v) {
		// Fetched once per click; it is null until the service is bound, and each branch that uses
		// it checks for that.
		final PlayerService ps = PlayerManager.getInstance().getPlayerService();
		Intent intent;
		switch (v.getId()) {
			case R.id.iv_download_ring:
				if (ps != null) {
					RingData curData = ps.getCurrentRing();
					if (curData != null) {
						// Downloads a copy of the current ring, then logs the action with the list
						// id and the copy's ids as query-style parameters.
						RingData toDownload = curData.copy();
						boolean ret = DownloadManager.getInstance(RingDDApp.getAppContext()).downloadSong2(toDownload);
						ToastUtils.showToast(ret ? "已添加到我的下载" : "下载失败");
						MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_download");

						String from = ps.getCurrentListId();
						if (toDownload != null) {
							String params = "&from=" + from + "&cucid=" + toDownload.cucid + "&tuid=" + toDownload.uid;
							OrderRecorder.logUserRingAction(toDownload.rid, 21, params);
						}
					}
				} else {
					ToastUtils.showToast("播放服务异常，下载失败");
				}
				break;

			case R.id.iv_play_controller_list:
				Logger.d(TAG, "click show popup list btn");
				PlayListDialog playListDialog = new PlayListDialog(this, R.style.PlayListDialog);
				Window window = playListDialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.mypopwindow_anim_style);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = ScreenUtils.getScreenWidth();
				// Bottom sheet at full screen width and half the screen height; for example, on a
				// 1920-pixel-tall screen it is 960 pixels high.
				lp.height = ScreenUtils.getScreenHeight() / 2;
				window.setAttributes(lp);
				playListDialog.show();
				MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_list");
				break;

			case R.id.ringitem_play:
				if (null == ps) {
					return;
				}

				int retState = ps.getStatus();
				// A paused ring resumes where it stopped, an error replays the current list from
				// the current index, and any other state restarts the ring.
				if (retState == PlayerService.STATUS_PAUSED) {
					ps.resume();
				} else if (retState == PlayerService.STATUS_ERROR) {
					ps.play(ps.getCurrentList(), ps.getCurrentIndex());
				} else {
					ps.restart();
				}
				MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_play");
				break;

			case R.id.ringitem_pause:
				if (null != ps) {
					ps.pause();
					MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_pause");
				}
				break;

			case R.id.iv_play_next:
				if (null != ps) {
					ps.playNext(true);
					MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_next");
				}
				break;

			case R.id.iv_play_mode:
			case R.id.tv_play_mode:
				Dialog playModeDialog = new PlayModeDialog(this, R.style.MelnoDexDialog);
				Window modeWindow = playModeDialog.getWindow();
				modeWindow.setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams modeLp = modeWindow.getAttributes();
				modeLp.width = WindowManager.LayoutParams.WRAP_CONTENT;
				modeLp.x = 0;
				// With BOTTOM gravity, y is measured up from the bottom edge, so the dialog sits
				// 103 dp above it.
				modeLp.y = PhoneUtils.dip2px(103f);
				modeLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				modeWindow.setAttributes(modeLp);
				playModeDialog.show();
				MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_mode_new");
				break;

			case R.id.search_entrance:
				intent = new Intent(this, SearchActivity.class);
				startActivity(intent);
				break;

			case R.id.tv_MusicAlbum:
				MobclickAgent.onEvent(this, "CLICK_MUSIC_ALBUM");
				Intent intent2 = new Intent(this, MusicAlbumActivity.class);
				intent2.putExtra("type", MusicAlbumActivity.AlbumType.my_album);
				intent2.putExtra("title", "音乐相册");
				startActivity(intent2);
				break;

			case R.id.tv_record:
				// Uses the playService field rather than ps, and stops playback before opening the
				// ring maker.
				if (null != playService && playService.isPlaying()) {
					playService.stop();
				}
				Intent iRec = new Intent();
				iRec.setClass(RingToneMelnodexActivity.this, MakeRingActivity.class);
				// SINGLE_TOP reuses the ring-maker screen if it is already on top of the task.
				iRec.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(iRec);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the share SDK, so its callbacks receive it too.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 隐藏第三、五个tab，第一个tab再次点击时刷新视频
	 */
	private void initTabs() {
		findViewById(R.id.buttonFive).setVisibility(View.GONE);
		findViewById(R.id.buttonThree).setVisibility(View.GONE);
		MyRadioButton naviBtn = (MyRadioButton) findViewById(R.id.buttonOne);
		naviBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.d(TAG, "click the three navi btn");
				if (null == fragments || fragments.isEmpty() || null == viewPager) {
					return;
				}
				Fragment mine = fragments.get(0);
				// The first tap only arms the flag; the next tap, with no page change in between,
				// notifies the video-refresh observers. Example: tap then tap refreshes; tap,
				// swipe, tap does not, since onPageSelected clears the flag.
				if (refreshFlag) {
					if (mine instanceof DuoVideoFragment) {
						EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIDEO_REFRESH, new EventBus.ObserverCallback<RefreshView>() {
							@Override
							public void call() {
								observer.onRefreshComplete();
							}
						});
					}
				} else {
					refreshFlag = true;
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		switch (i) {
			case R.id.buttonOne:
				viewPager.setCurrentItem(0, false);
				setPlayerVisibility(false, true, false);
				break;

			case R.id.buttonTwo:
				viewPager.setCurrentItem(1, false);
				setPlayerVisibility(false, true, true);
				break;

			case R.id.buttonThree:
				viewPager.setCurrentItem(2, false);
				if (tabs.size() > 2) {
					switch (tabs.get(2).type) {
						case mine:
							setPlayerVisibility(false, false, false);
							headerText.setText("我的");
							redPointThree.setVisibility(View.INVISIBLE);
							mineSelected = true;
							break;

						case toutiao:
							setPlayerVisibility(false, false, false);
							break;

						case short_video:
							setPlayerVisibility(false, false, false);
							break;

						case news:
							setPlayerVisibility(false, false, false);
							break;
					}
				}
				break;

			case R.id.buttonFour:
				viewPager.setCurrentItem(3, false);
				if (tabs.size() > 3) {
					switch (tabs.get(3).type) {
						case more:
							setPlayerVisibility(false, false, false);
							headerText.setText("更多");
							break;

						case mine:
							setPlayerVisibility(false, false, false);
							headerText.setText("我的");
							redPointFour.setVisibility(View.INVISIBLE);
							mineSelected = true;
							break;
					}
				}
				break;

			case R.id.buttonFive:
				// With four tabs the size check below fails, so only setCurrentItem runs for this
				// button.
				viewPager.setCurrentItem(4, false);
				if (tabs.size() > 4) {
					switch (tabs.get(4).type) {
						case more:
							setPlayerVisibility(true, false, true);
							headerText.setText("更多");
							break;

						case child:
							Logger.d(TAG, "show child learn2");
							setPlayerVisibility(true, true, false);
							hideChildRedPoint();
							MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_child_learn");
							break;

						case aichang:
							setPlayerVisibility(false, false, false);
							break;
					}
				}
				break;
		}
	}

	/**
	 * Ignored for empty text or while the activity is finishing.
	 */
	public void setFiveButtonText(String text) {
		if (StringUtils.isEmpty(text) || isFinishing()) {
			return;
		}

		MyRadioButton fiveBtn = (MyRadioButton) findViewById(R.id.buttonFive);
		fiveBtn.setText(text);
	}

	/**
	 * Sends a channel id for the selected tab to the ad policy; kinds other than home, mine and
	 * toutiao send an empty string.
	 */
	private void reportPageStat(int index) {
		RingToneMelnodexActivity.TabType type = tabs.get(index).type;
		String channelId = "";
		switch (type) {
			case home:
				channelId = "3";
				break;
			case mine:
				channelId = "4";
				break;
			case toutiao:
				channelId = "2";
				break;
		}
		AdShowPolicy.showVideoPluginAd(channelId);
	}

	/**
	 * Runs the progress task every 250 ms, starting immediately. A TimerTask can be scheduled only
	 * once, so call stopTimer before calling this again.
	 */
	public void startTimer() {
		if (null == timer) {
			timer = new Timer();
		}
		if (null == timerTask) {
			timerTask = new ProgressTimerTask();
			if (progressBar != null) {
				timerTask.setProgressBar(progressBar);
			}
		}

		if (null != timer && null != timerTask) {
			Logger.d(TAG, "schedule timer");
			timer.schedule(timerTask, 0, 250);
		}
	}

	/**
	 * Nulls both fields so that startTimer creates new ones next time.
	 */
	public void stopTimer() {
		if (null != timer) {
			timer.cancel();
			timer = null;
		}

		if (null != timerTask) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * Unbinds if still bound, stops the service, and clears the references here and in
	 * PlayerManager, so later clicks and messages find no service. serviceBound ends up false, so
	 * the guarded unbind in onDestroy is skipped afterwards.
	 */
	private void releaseService() {
		// release service
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
		serviceConnection = null;
		stopService(new Intent(this, PlayerService.class));
		PlayerManager.getInstance().setPlayerService(null);
		playService = null;
	}
}
