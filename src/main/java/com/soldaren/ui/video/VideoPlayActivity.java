/*
 * Full-screen, vertically paged video player: a RecyclerView with a PagerSnapHelper shows one
 * DDList item per page, and each page selection makes VideoPlayController bind and play the video
 * on screen. The list comes from the app-wide "video_list" attribute, or, for the "ring_tone" and
 * "wpplugin" sources, from a one-item RingList built from intent extras that then loads more. From
 * a page the user can set the video as call-show video or live wallpaper, set a ringtone, like,
 * share, save, comment or open the uploader's page. Setting goes through permission checks, then
 * uses a local file, an MD5-verified cached download, or a FileDownloader download behind a
 * progress overlay, and ends in applyVideoFile or setLiveWallpaperData. Those paths share
 * currentHolder, currentPlayPos and setType.
 */
package com.soldaren.ui.video;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.duonewslib.widget.swipeback.app.SwipeBackActivity;
import com.dalvevik.accessibility.ui.FixFailActivity;
import com.dalvevik.accessibility.ui.OneKeyPermissionActivity;
import com.soldaren.util.ScreenUtils;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.mine.UserMainPageActivity;
import com.soldaren.ui.settings.SettingActivity;
import com.soldaren.ui.user.UserLoginActivity;
import com.soldaren.ui.utils.GuideDialog;
import com.soldaren.ui.utils.DefaultDialerDialog;
import com.soldaren.ui.utils.PermissionExplainDialog;
import com.soldaren.ui.video.adapter.VideoPlayAdapter;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.ui.video.permission.PermissionManager;
import com.soldaren.ui.video.permission.PermissionRequestActivity;
import com.soldaren.ui.video.permission.PermissionUtils;
import com.soldaren.ui.video.permission.RomPermissionUtils;
import com.soldaren.util.DialerTipManager;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.OppoRomUtils;
import com.soldaren.util.OrderRecorder;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PermissionHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.RingtoneSetter;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.StringUtils;
import com.soldaren.util.SystemRingtoneUtils;
import com.soldaren.util.UmengShareHelper;
import com.soldaren.util.WallpaperDialog;
import com.soldaren.util.ringxml.MediaScanUtils;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.wallpaper.LiveWallpaperService;
import com.soldaren.wallpaper.parser.WallpaperUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import app.message.EventBus;
import app.message.EventType;
import app.ui.view.CallAppInfo;
import app.ui.view.ListObserver;
import lib.core.module.manager.UserManager;
import app.log.Logger;
import app.list.RingList;
import com.soldaren.util.widget.MessageDialog.AlertDialogBuilder;
import com.soldaren.util.AppInitializer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages through a video list and turns the video on screen into a call-show video, live wallpaper
 * or ringtone, while relaying like, share, comment and save actions to their helpers.
 */
public class VideoPlayActivity extends SwipeBackActivity {
	private final String logTag = "VideoPlayActivity";

	/**
	 * Values of setType. They decide whether setCurrentVideo and applyCachedVideo end in
	 * applyVideoFile (call show) or in setLiveWallpaperData (wallpaper).
	 */
	private final int TYPE_WALLPAPER = 1;
	private final int TYPE_CALL_SHOW = 0;

	/**
	 * Stored in currentPlayPos while a non-video page is current. It differs from the initial -1
	 * and from every list index, so coming back to any video page always rebinds the player.
	 */
	private final int POSITION_NONE = -2;

	/**
	 * Request codes matched in onActivityResult. The live-wallpaper branch there uses the literal
	 * 101 instead of one of these.
	 */
	public static final int REQUEST_CODE_PERMISSION_SETTING = 1;
	public static final int REQUEST_CODE_PERMISSION_OVERLAY = 2;
	public static final int REQUEST_CODE_PERMISSION_WALLPAPER = 3;
	public static final int REQUEST_CODE_PERMISSION_WRITE = 4;
	public static final int REQUEST_CODE_PERMISSION_CALL = 6;

	/**
	 * List index of the last bound video. finish returns it to the caller as "select_pos".
	 */
	private int lastPlayedPos = -1;
	/**
	 * List index of the video bound now. setCurrentPlayItem compares against it to skip rebinding
	 * the same video; -1 until the first bind.
	 */
	private int currentPlayPos = -1;

	/**
	 * Read from the "from_userpage" extra. When true, openUserPage does nothing.
	 */
	private boolean fromUserPage = false;

	/**
	 * List shared with videoAdapter; paging and loading more both read and grow it.
	 */
	private DDList playList;
	/**
	 * Registered in onCreate and removed in onDestroy; it reacts only to events whose list id
	 * matches playList.
	 */
	private ListObserver dataObserver;

	private VideoPlayAdapter videoAdapter;

	private FrameLayout progressView;
	private AnimationDrawable loadingAnimation;
	private TextView progressText;
	private RecyclerView videoRecyclerView;

	private VideoPlayController playerController;
	/**
	 * Created lazily by startAutoSwitch. It advances past non-video pages after a timeout.
	 */
	private DelayedTimeoutHandler autoSwitchHelper;
	/**
	 * Mirrors the "showed_auto_switch_tip" preference, so the auto-switch toast appears until the
	 * first automatic scroll writes the flag.
	 */
	private boolean tipShown;

	private boolean isLoaded = false;

	/**
	 * Rings un-favorited while browsing the user's own favorite list. finish removes them from
	 * that list; favoriting one again takes it back out.
	 */
	private List<RingData> addedFavorites = new ArrayList<>();

	private DefaultDialerDialog overlayTipDialog;
	private GuideDialog guideDialog;
	private CommentController detailDialog;
	private CallShowMenuPopup menuDialog;
	private WallpaperDialog wallpaperDialog;
	private VideoPlayCounter shareHelper;
	private AlertDialog alertDialog;

	/**
	 * Holder of the video page last bound. getCurrentRing reads its position, so every "set"
	 * action applies to this video.
	 */
	private VideoPlayAdapter.VideoViewHolder currentHolder;
	/**
	 * Last non-video page reached; the auto-switch timeout scrolls onward from its adapter
	 * position.
	 */
	private VideoPlayAdapter.AdViewHolder nonVideoHolder;

	/**
	 * Chosen by requestWindowPermissions, setAsWallpaper or the "set_type" extra; read when the
	 * video file is ready.
	 */
	private int setType = TYPE_CALL_SHOW;
	/**
	 * The "from" extra, defaulting to "unknow". It selects third-party mode and is appended to
	 * every action log.
	 */
	private String fromSource = "unknow";
	private VideoDownloader videoSaver;
	/**
	 * Shared by like and unlike. A click less than 200 ms after the previous one is dropped; for
	 * example, clicks at t=1000 and t=1150 keep only the first.
	 */
	private long lastFavClickTime = 0;
	/**
	 * Current set-video download. It is paused before a new one starts and again in onDestroy.
	 */
	private BaseDownloadTask downloadTask;
	private VideoDownloadListener downloadListener;

	/**
	 * The observer is built here and registered in onCreate. For a matching list id, result 0
	 * refreshes the adapter, 1, 2 and 4 show a failure toast, and any other result is ignored.
	 */
	public VideoPlayActivity() {

		dataObserver = new ListObserver() {
			@Override
			public void onDataUpdate(DDList list, int result) {
				if (list != null && playList != null && list.getListId().equals(playList.getListId())) {
					Logger.d(logTag, "onDataUpdate in, id:" + playList.getListId());
					switch (result) {
						case 0:
							if (videoAdapter != null) {
								videoAdapter.notifyDataSetChanged();
							}
							break;
						case 1:
						case 2:
						case 4:
							ToastUtils.show("获取失败");
							break;
					}
				}
			}
		};
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The no-title feature has to be requested before super.onCreate and setContentView add
		// content to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppInitializer.getInstance().init();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.duoshow_colorPrimary));
		}
		setContentView(R.layout.activity_video_play);

		shareHelper = new VideoPlayCounter(this);
		// Registered before parseIntent, whose loadMoreData call can produce the first list event;
		// onDestroy removes it even when parsing fails.
		EventBus.getInstance().addObserver(EventType.OBSERVER_LIST_DATA, dataObserver);

		// parseIntent has already called finish on failure. Setup stops here, which leaves
		// playerController, the views and the adapter null.
		if (!parseIntent()) {
			return;
		}

		playerController = new VideoPlayController(this);
		playerController.setFrom(fromSource);

		tipShown = PrefsHelper.getBoolean(this, "showed_auto_switch_tip", false);

		// Installed only if auto-switch is enabled at creation. A finished video scrolls on unless
		// blocked, in which case it restarts; an error scrolls on with force, so when blocked it
		// does not restart the failed video.
		if (isAutoSwitchEnabled()) {
			playerController.setListener(new VideoPlayController.PlaybackListener() {
				@Override
				public void onPlayFinished(int currentPosition) {
					autoScrollToNext(false, currentPosition);
				}

				@Override
				public void onPlayError(int currentPosition) {
					autoScrollToNext(true, currentPosition);
				}
			});
		}

		detailDialog = new CommentController(this);

		// initViews creates videoAdapter and videoRecyclerView, which scrollToSelectedPos needs,
		// so the order matters.
		initViews();
		scrollToSelectedPos();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the handed-over list so the application object does not keep it after this screen
		// closes.
		RingDDApp.getInstance().setAttribute("video_list", null);
		EventBus.getInstance().removeObserver(EventType.OBSERVER_LIST_DATA, dataObserver);

		if (detailDialog != null) {
			detailDialog.unregisterObservers();
		}

		if (playerController != null) {
			playerController.release();
		}

		if (videoSaver != null) {
			videoSaver.release();
			videoSaver = null;
		}

		if (shareHelper != null) {
			// Persists the play count gathered through incrementPlayCount before the counter is
			// dropped.
			shareHelper.savePlayCount(this);
			shareHelper = null;
		}

		if (autoSwitchHelper != null) {
			// Removes any pending auto-switch timeout, so no callback scrolls a destroyed list.
			autoSwitchHelper.removeCallbacksAndMessages(null);
		}

		if (downloadTask != null) {
			FileDownloader.getImpl().pause(downloadTask.getId());
		}
	}

	/**
	 * Back is consumed in this order: close the comment panel, ignore it while the progress
	 * overlay is visible, then leave preview mode; otherwise the default handling finishes the
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (detailDialog != null && detailDialog.hideIfShowing()) {
				return true;
			}
			if (progressView.getVisibility() == View.VISIBLE) {
				return true;
			}
			if (videoAdapter != null && videoAdapter.isPreviewMode()) {
				videoAdapter.setPreviewMode(false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playerController != null) {
			playerController.pause();
		}
		if (detailDialog != null) {
			detailDialog.disableReply();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Stops the separate ring player service so its audio does not overlap the video.
		pauseRingPlayer();
		if (detailDialog != null) {
			detailDialog.enableReply();
		}

		if (playerController != null) {
			playerController.resume();
		}

		// The guide dialog is shown once per activity instance for third-party opens, because
		// guideDialog stays non-null afterwards. Its ringtone button starts the call-show flow and
		// its wallpaper button starts the wallpaper flow.
		if (isFromThirdParty() && guideDialog == null) {
			guideDialog = new GuideDialog(this, new GuideDialog.GuideListener() {
				@Override
				public void onRingtoneClick() {
					requestWindowPermissions();
				}

				@Override
				public void onWallpaperClick() {
					setAsWallpaper();
				}
			}, setType);
			guideDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.d(logTag, "onActivityResult: " + requestCode + " , result code: " + resultCode);
		// Result of PermissionRequestActivity: code 1 applies the video if the app is now the
		// default dialer, and code 2 switches the adapter into preview mode.
		if (requestCode == REQUEST_CODE_PERMISSION_SETTING) {
			if (resultCode == 1) {
				if (PermissionUtils.isDefaultDialer(this)) {
					setCurrentVideo();
				} else {
					ToastUtils.show("设置失败");
				}
			} else if (resultCode == 2) {
				if (videoAdapter != null) {
					videoAdapter.setPreviewMode(true);
				}
			}
		} else if (requestCode == REQUEST_CODE_PERMISSION_OVERLAY) {
			// Result of OneKeyPermissionActivity: code 3 with every permission granted applies the
			// video. If not all are granted, FixFailActivity opens, and its result returns under
			// REQUEST_CODE_PERMISSION_WALLPAPER.
			if (resultCode == 3) {
				if (PermissionManager.getInstance().isAllPermissionGranted()) {
					setCurrentVideo();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionManager.getInstance().isManualFixRequired()) {
						ToastUtils.show("如果来电秀没生效请在，“我的-设置-修复工具”中设置相应权限");
					}
				} else {
					openFixFailActivity();
				}
			} else {
				ToastUtils.show("设置失败");
			}
		} else if (requestCode == REQUEST_CODE_PERMISSION_WALLPAPER) {
			// Result of FixFailActivity opened by openFixFailActivity; code 1 applies the video.
			if (resultCode == 1) {
				setCurrentVideo();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionManager.getInstance().isManualFixRequired()) {
					ToastUtils.show("如果来电秀没生效请在，“我的-设置-修复工具”中设置相应权限");
				}
			} else {
				ToastUtils.show("设置失败");
			}
		} else if (requestCode == REQUEST_CODE_PERMISSION_WRITE) { // 默认dialer应用
			// Follows the default-dialer request made from showOverlayTip; observers are told
			// about the replacement only if the app really became the default dialer.
			if (PermissionUtils.isDefaultDialer(this)) {
				EventBus.getInstance().notifyObservers(EventType.OBSERVER_REPLACE_CALL_APP, new EventBus.ObserverCallback<CallAppInfo>() {
					@Override
					public void call() {
						observer.onCallAppReplaced();
					}
				});
			}
		} else if (requestCode == 101) { // 设置动态壁纸
			// Logs and shows the mode dialog only when this app's LiveWallpaperService is now the
			// active live wallpaper; otherwise it logs the failure event.
			if (WallpaperUtil.isLiveWallpaperSet(this, LiveWallpaperService.class.getName())) {
				RingData rd = getCurrentRing();
				if (rd != null) {
					OrderRecorder.logVideoAction(rd.rid, 5, "&from=" + fromSource);
				}
				showWallpaperDialog();
			} else {
				MobclickAgent.onEvent(this, "set_wallpaper_service_fail");
			}
		}
	}

	/**
	 * On the user's favorite list, un-favorited rings are removed and result 6 is set only if
	 * there were any. Every other list always returns result 6 with "select_pos". The quit report
	 * goes out before super.finish, and the null check covers finish calls from parseIntent before
	 * the controller exists.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		if (playList != null && playList.getListType() == ListType.LIST_TYPE.list_user_video_fav) {
			if (!addedFavorites.isEmpty()) {
				((RingList) playList).removeRings(addedFavorites);
				setResult(6, intent);
			}
		} else {
			intent.putExtra("select_pos", lastPlayedPos);
			setResult(6, intent);
		}

		if (playerController != null) {
			playerController.reportQuitPlay();
		}
		super.finish();
	}

	/**
	 * CALL_PHONE is checked on its own when OppoRomUtils.isOppoRom() is true and the API level is
	 * N through P. Then OneKeyPermissionActivity opens only if some permission is missing and no
	 * manual fix is required; in every other case the video is applied at once.
	 */
	private void checkAndSetPermissions() {
		if (OppoRomUtils.isOppoRom()) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (RomPermissionUtils.getInstance().checkPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					showPermissionDialog("[拨打电话]");
					return;
				}
			}
		}

		if (!PermissionManager.getInstance().isAllPermissionGranted() && !PermissionManager.getInstance().isManualFixRequired()) {
			Intent intent = new Intent(this, OneKeyPermissionActivity.class);
			startActivityForResult(intent, REQUEST_CODE_PERMISSION_OVERLAY);
		} else {
			setCurrentVideo();
		}
	}

	/**
	 * Fixes setType to call show first. Above Lollipop, held permissions go straight to
	 * checkAndSetPermissions; otherwise playback pauses while an explanation dialog is shown. On
	 * API 21 and below the video is applied without checks.
	 */
	private void requestWindowPermissions() {
		setType = TYPE_CALL_SHOW;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			if (AndPermission.hasPermissions(this, getRequiredPermissions())) {
				checkAndSetPermissions();
				return;
			}

			if (playerController != null) {
				playerController.pause();
			}

			new PermissionExplainDialog(this, new PermissionExplainDialog.PermissionActionListener() {
				// The granted list is not inspected; the follow-up checks query permission state
				// again themselves.
				private void onPermissionsGranted(List permissions) {
					checkAndSetPermissions();
				}

				// Turns the denied permissions into readable names, e.g. two denials give " [A]
				// [B] ", and shows them in the settings dialog.
				private void onPermissionsDenied(List data) {
					StringBuilder sb = new StringBuilder();
					List<String> permissions = Permission.transformText(VideoPlayActivity.this, data);
					for (String permission : permissions) {
						sb.append(" [" + permission + "] ");
					}
					showPermissionDialog(sb.toString());
				}

				@Override
				public void onOpen() {
					// Playback paused for the explanation dialog resumes on either button before
					// the system prompt appears.
					if (playerController != null) {
						playerController.resume();
					}

					AndPermission.with(VideoPlayActivity.this)
							.runtime()
							.permission(getRequiredPermissions())
							.onGranted(granted -> {
								onPermissionsGranted(granted);
							})
							.onDenied(denied -> {
								onPermissionsDenied(denied);
							})
							.start();

				}

				@Override
				public void onCancel() {
					if (playerController != null) {
						playerController.resume();
					}
				}
			}).show();
		} else {
			setCurrentVideo();
		}
	}

	/**
	 * Chooses one of three permission sets by API level. Above P, READ_PHONE_STATE is left out. O
	 * through P also asks for ANSWER_PHONE_CALLS. Below O, ANSWER_PHONE_CALLS is not requested,
	 * since it only exists from O.
	 */
	private String[] getRequiredPermissions() {
		int sdk = Build.VERSION.SDK_INT;
		String[] permissions;
		if (sdk > Build.VERSION_CODES.P) {
			permissions = new String[]{
					Manifest.permission.CALL_PHONE,
					Manifest.permission.READ_CALL_LOG,
					Manifest.permission.ANSWER_PHONE_CALLS,
					Manifest.permission.PROCESS_OUTGOING_CALLS,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_CONTACTS,
					Manifest.permission.READ_CONTACTS
			};
		} else if (sdk >= Build.VERSION_CODES.O) {
			permissions = new String[]{
					Manifest.permission.CALL_PHONE,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_CALL_LOG,
					Manifest.permission.ANSWER_PHONE_CALLS,
					Manifest.permission.PROCESS_OUTGOING_CALLS,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_CONTACTS,
					Manifest.permission.READ_CONTACTS
			};
		} else {
			permissions = new String[]{
					Manifest.permission.CALL_PHONE,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_CALL_LOG,
					Manifest.permission.PROCESS_OUTGOING_CALLS,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.WRITE_CONTACTS,
					Manifest.permission.READ_CONTACTS
			};
		}

		return permissions;
	}

	/**
	 * Despite the log text, the flag chooses the setter: true goes to
	 * SystemRingtoneUtils.setRingtoneAsAlarm (the menu's ringtone item), and false goes to
	 * RingtoneSetter's default-ringtone call (applyVideoFile). Nothing happens without a list or a
	 * bound ring.
	 */
	private void setAsRingtone(boolean isAlarm) {
		Logger.d(logTag, "setRingTone, needTip:" + isAlarm);
		if (playList == null) {
			return;
		}

		RingData ringData = getCurrentRing();
		if (ringData != null) {
			if (isAlarm) {
				SystemRingtoneUtils.setRingtoneAsAlarm(this, ringData, playList.getListId());
			} else {
				RingtoneSetter.getInstance(RingDDApp.getAppContext()).setDefaultRingtone(this, 1, ringData, playList.getListId(), false);
			}
		}
	}

	private void setAsWallpaper() {
		setType = TYPE_WALLPAPER;
		MobclickAgent.onEvent(this, "set_video_wallpaper");
		setCurrentVideo();
	}

	/**
	 * Takes an adapter position. Nothing happens if the holder is not laid out yet, which is why
	 * scrollToSelectedPos posts its call.
	 */
	private void setCurrentPlayItem(int position) {
		if (position < 0) {
			return;
		}
		if (playList == null || position >= playList.size()) {
			return;
		}

		RecyclerView.ViewHolder vh = videoRecyclerView.findViewHolderForAdapterPosition(position);
		Logger.d(logTag, "setCurrentPlayItem: " + position + ", vh: " + vh);
		if (vh instanceof VideoPlayAdapter.VideoViewHolder) {
			cancelAutoSwitch();

			VideoPlayAdapter.VideoViewHolder holder = (VideoPlayAdapter.VideoViewHolder) vh;
			// The adapter position and the list index can differ when non-video pages are mixed
			// in, so the list index comes from the holder.
			int videoPosition = holder.getVideoPosition();
			// Repeated page-selected events for the same video do not rebind or count an extra
			// play.
			if (videoPosition == currentPlayPos) {
				return;
			}
			lastPlayedPos = videoPosition;
			currentPlayPos = videoPosition;
			RingData rd = (RingData) playList.get(videoPosition);
			currentHolder = holder;
			if (rd != null) {
				playerController.bind(rd, holder);
				if (shareHelper != null) {
					shareHelper.incrementPlayCount();
				}
			}
		} else if (vh instanceof VideoPlayAdapter.AdViewHolder) {
			nonVideoHolder = (VideoPlayAdapter.AdViewHolder) vh;
			// Non-video pages stop the player and start the timed move to the next page.
			startAutoSwitch();
			playerController.reset();
			currentPlayPos = POSITION_NONE; // 非视频，设置pos为-2
		}
	}

	/**
	 * Hides the overlay first, so every exit, including the null file from setCurrentVideo's
	 * refusal branch, clears it. The video is copied to one fixed file name in the show directory,
	 * so each new setting overwrites the last. The ringtone, call-show registration and logs then
	 * run, and the default-dialer tip may follow.
	 */
	private void applyVideoFile(File file) {
		hideProgress();
		if (file == null) {
			return;
		}
		String destFile = PathUtil.getDir2(PathUtil.SHOW_DIR_ID) + "default_call_show_video.mp4";
		File destVideo = new File(destFile);

		FileUtils.copyFile(file, destVideo);

		RingData ringData = getCurrentRing();
		if (ringData != null) {
			setAsRingtone(false);
			CallShowManager.getInstance().setCallShowVideo(destFile, (float) ringData.aspect, ringData.rid);
			OrderRecorder.logVideoAction(ringData.rid, 4, "&from=" + fromSource);
			MobclickAgent.onEvent(this, "call_show_set_success");
		}

		showSetSuccess();
		showOverlayTip();
	}

	private void setCurrentVideo() {
		RingData ringData = getCurrentRing();
		if (ringData != null) {
			// A vurl like "file:/sdcard/a.mp4" loses its five-character "file:" prefix, giving
			// "/sdcard/a.mp4", and is used in place without downloading.
			if (!TextUtils.isEmpty(ringData.vurl) && ringData.vurl.startsWith("file")) {
				File file = new File(ringData.vurl.substring(5));
				// For third-party opens, a file that resolves inside the app's data directory is
				// not applied; the null argument only hides the overlay.
				if (isFromThirdParty() && isInsideAppDataDir(file)) {
					applyVideoFile(null);
					return;
				}
				if (setType == TYPE_CALL_SHOW) {
					applyVideoFile(file);
				} else { // 动态壁纸
					setLiveWallpaperData(file.getPath());
				}
				return;
			}

			// Cached downloads are named by a hash of the video URL, so the same URL always maps
			// to the same path and is reused when its MD5 matches vmd5.
			String fileName = PhoneUtils.getUrlHash(ringData.getVideoUrl());
			String destPath = PathUtil.getDir2(PathUtil.SOFT_DOWNLOAD_VIDEO_DIR_ID) + fileName + ".mp4";
			if (PhoneUtils.isFileMd5Match(destPath, ringData.vmd5)) {
				// 视频已存在 直接进行设置
				if (setType == TYPE_CALL_SHOW) {
					applyVideoFile(new File(destPath));
				} else { // 动态壁纸
					setLiveWallpaperData(destPath);
				}

			} else {
				// A file that exists but fails the MD5 check is deleted before downloading again
				// into the same path; applyCachedVideo finishes the job when the download
				// completes.
				if (FileUtils.isFileExists(destPath)) {
					FileUtils.deleteRecursively(destPath);
				}
				downloadVideo(ringData, destPath);

			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * stops a sibling such as "pkg2" from matching a data directory "pkg". An IOException counts
	 * as inside, so that file is refused.
	 */
	private boolean isInsideAppDataDir(File file) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dataDir);
		} catch (IOException e) {
			return true;
		}
	}

	private void downloadVideo(@NonNull RingData ringData, String destFile) {
		// Only the newest set-video download should report to the overlay, so the previous task is
		// paused.
		if (downloadTask != null) {
			FileDownloader.getImpl().pause(downloadTask.getId());
		}
		if (downloadListener == null) {
			downloadListener = new VideoDownloadListener(this);
		}
		// setPath with false treats destFile as a file path, not a directory. Progress callbacks
		// are capped at 300 per download, and speed is updated at most every 400 ms.
		downloadTask = FileDownloader.getImpl().create(ringData.getVideoUrl())
				.setPath(destFile, false)
				.setCallbackProgressTimes(300)
				.setMinIntervalUpdateSpeed(400)
				.setListener(downloadListener);
		downloadTask.start();
		progressText.setText("设置中...");
		showProgress();
	}

	/**
	 * Hides the overlay, saves the file path under "wp_data", then either confirms the existing
	 * service or asks to set the live wallpaper. An empty path does nothing.
	 */
	public void setLiveWallpaperData(String destFile) {
		hideProgress();

		if (StringUtils.isEmpty(destFile)) {
			return;
		}
		// 设置动态壁纸的数据
		WallpaperUtil.saveWallpaperSetting(this, "wp_data", destFile);
		// A true sync result means the service is already the wallpaper and only needs the new
		// data, so it goes straight to logging and the mode dialog.
		if (!WallpaperUtil.syncWallpaperService(this, LiveWallpaperService.class.getName())) {
			// When RomUtils.isVivo() is true and "lock_screen_theme_id" reads 18, the setting is
			// changed to 15 before the wallpaper is set, or write access is requested first. Any
			// exception here falls through to setting the wallpaper normally.
			if (com.yanzhenjie.permission.rom.RomUtils.isVivo()) {
				try {
					int type = Settings.System.getInt(this.getContentResolver(), "lock_screen_theme_id", 0);
					if (type == 18) {
						if (PhoneUtils.canModifyLockScreen(this)) {
							Settings.System.putInt(this.getContentResolver(), "lock_screen_theme_id", 15);
							setLiveWallpaper();
						} else {
							showWriteSettingsDialog();
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			setLiveWallpaper();
		} else {
			RingData rd = getCurrentRing();
			if (rd != null) {
				OrderRecorder.logVideoAction(rd.rid, 5, "&from=" + fromSource);
			}
			showWallpaperDialog();
		}
	}

	private void setLiveWallpaper() {
		WallpaperUtil.setLiveWallpaper(this, getPackageName(), LiveWallpaperService.class.getName());
	}

	/**
	 * After write-settings access is granted, the same change to 15 is made; the wallpaper is set
	 * even if that write throws.
	 */
	private void showWriteSettingsDialog() {
		new MessageDialog.AlertDialogBuilder(this)
				.setTitle("权限申请")
				.setMessage("设置 [动态锁屏] 需要 [修改系统设置] 权限")
				.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						AndPermission.with(VideoPlayActivity.this).setting().setDenied(new Action<Void>() {
							@Override
							public void onAction(Void data) {
								Logger.d(logTag, "onDenied : write settings");
							}
						}).setGranted(new Action<Void>() {
							@Override
							public void onAction(Void data) {
								Logger.d(logTag, "onGranted : write settings");
								try {
									Settings.System.putInt(VideoPlayActivity.this.getContentResolver(), "lock_screen_theme_id", 15);
								} catch (Exception e) {
									e.printStackTrace();
								}
								setLiveWallpaper();
							}

						}).start();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
	}

	/**
	 * Advances to the page after currentPos unless the comment panel or progress overlay is up. In
	 * that case a normal finish restarts the current video and a forced call leaves it as is.
	 */
	private void autoScrollToNext(boolean forceScroll, int currentPos) {
		// && binds tighter than ||, so this is (panel present and showing) or overlay visible.
		if (detailDialog != null && detailDialog.isShowing() || progressView.getVisibility() == View.VISIBLE) {
			if (!forceScroll) {
				playerController.restart();
			}
			return;
		}
		int position = currentPos + 1;
		// Stops at the end of the list: with 5 items and currentPos 4, position 5 is out of range
		// and nothing scrolls.
		if (videoAdapter == null || position < 0 || position >= videoAdapter.getItemCount()) {
			return;
		}
		// The scroll settles on a new page, whose page-selected callback then binds the player.
		videoRecyclerView.smoothScrollToPosition(position);
		if (!tipShown) {
			tipShown = true;
			Toast.makeText(this, R.string.video_auto_switch_tip, Toast.LENGTH_LONG).show();
			PrefsHelper.putBoolean(this, "showed_auto_switch_tip", true);
		}
	}

	/**
	 * Loading happens only while the list reports more data; the outcome arrives later through
	 * dataObserver.
	 */
	private void loadMoreData() {
		if (playList != null && playList.hasMoreData()) {
			playList.retrieveData();
		}
	}

	private void showItemDetail(int pos) {
		if (playList == null || pos < 0 || pos >= playList.size()) {
			return;
		}
		RingData ringData = (RingData) playList.get(pos);
		if (ringData != null) {
			if (detailDialog == null) {
				detailDialog = new CommentController(this);
			}
			detailDialog.showForRing(ringData);
		}
	}

	private void cancelAutoSwitch() {
		if (autoSwitchHelper != null) {
			autoSwitchHelper.stop();
		}
	}

	/**
	 * Follows the last bound video holder, not the page on screen right now. It returns null
	 * before any video is bound or if the index is outside the list.
	 */
	private RingData getCurrentRing() {
		if (playList != null && currentHolder != null) {
			int pos = currentHolder.getVideoPosition();
			Log.d(logTag, "getCurrentVideoBean: " + pos);
			if (pos >= 0 && pos < playList.size()) {
				return (RingData) playList.get(pos);
			}
		}
		return null;
	}

	private void pauseRingPlayer() {
		PlayerService service = PlayerManager.getInstance().getPlayerService();
		if (service != null && service.isPlaying()) {
			service.pause();
		}
	}

	/**
	 * Maps the source to the adapter's mode: "wallpaper" gives 1, "video_ringtone" gives 2,
	 * anything else 0.
	 */
	private int getFromType() {
		if (fromSource != null) {
			if (fromSource.equals("wallpaper")) {
				return 1;
			} else if (fromSource.equals("video_ringtone")) {
				return 2;
			}
		}
		return 0;
	}

	private boolean isFromThirdParty() {
		return "ring_tone".equals(fromSource) || "wpplugin".equals(fromSource);
	}

	private boolean isFromUserPage() {
		return fromUserPage;
	}

	/**
	 * Returns false after calling finish when no usable list is available; onCreate then stops
	 * setting up.
	 */
	private boolean parseIntent() {
		int pos = 0;
		Intent intent = getIntent();
		if (intent != null) {
			fromUserPage = intent.getBooleanExtra("from_userpage", false);
			pos = intent.getIntExtra("select_pos", 0);
			fromSource = intent.getStringExtra("from");
			if (fromSource == null) {
				fromSource = "unknow";
			}
		}

		if (intent != null && isFromThirdParty()) {
			String listId = intent.getStringExtra("list_id");
			String rid = intent.getStringExtra("rid");
			// Both list_id and rid must be present, or the third-party open is abandoned.
			if (StringUtils.isEmpty(listId) || StringUtils.isEmpty(rid)) {
				finish();
				return false;
			}

			boolean watchFilter = ConfigManager.getInstance().getBoolean("video_watch_filter");
			boolean blackFilter = ConfigManager.getInstance().getBoolean("video_duplicate_filter");

			// Third-party opens get a fresh call-show list whose filters come from remote config;
			// the cache expiry of 600000 ms is ten minutes.
			playList = new RingList(ListType.LIST_TYPE.list_call_show_video, "call_show_list", true, blackFilter, watchFilter);
			((RingList) playList).setCacheExpire(600000L);

			String name = intent.getStringExtra("name");
			String artist = intent.getStringExtra("artist");
			int duration = intent.getIntExtra("duration", 0);
			String vurl = intent.getStringExtra("vurl");
			double aspect = intent.getDoubleExtra("aspect", 0);
			int score = intent.getIntExtra("score", 0);
			setType = intent.getIntExtra("set_type", TYPE_CALL_SHOW);
			String userHead = intent.getStringExtra("user_head");
			String mp3Url = intent.getStringExtra("mp3_url");

			// The single item passed in the extras seeds the list so it can play at once while
			// more items load behind it.
			RingData rd = new RingData();
			rd.name = name;
			rd.vurl = vurl;
			rd.rid = rid;
			rd.duration = duration;
			rd.artist = artist;
			rd.aspect = aspect;
			rd.score = score;
			rd.userHead = userHead;
			rd.setMp3URL(mp3Url);
			((RingList) playList).addRing(rd);

			loadMoreData();

			Map<String, String> map = new HashMap<>(2);
			map.put("from", fromSource);
			map.put("setType", String.valueOf(setType));
			MobclickAgent.onEvent(this, "third_open_video_play", map);
		} else {
			playList = (DDList) RingDDApp.getInstance().getAttribute("video_list");
			if (playList == null) {
				Logger.e(logTag, "video list is null");
				finish();
				return false;
			}
			// Opening on the last item prefetches so a next page exists; e.g. size 10 with pos 9
			// loads more.
			if (pos == playList.size() - 1) {
				loadMoreData();
			}
		}
		return true;
	}

	private void initViews() {
		progressView = findViewById(R.id.progress_view);
		progressView.setVisibility(View.GONE);
		ImageView progressImg = findViewById(R.id.download_progress_img);
		Drawable drawable = progressImg.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			loadingAnimation = (AnimationDrawable) drawable;
		}
		progressText = findViewById(R.id.download_progress_text);

		Intent intent = getIntent();
		int position = 0;
		if (intent != null) {
			position = intent.getIntExtra("select_pos", 0);
		}
		// The adapter gets the ad flag from the play counter, the source mode and the initial
		// selection, which it uses to map list indexes to pages.
		videoAdapter = new VideoPlayAdapter(this, playList, shareHelper != null && shareHelper.shouldShowAd(), getFromType(), position);
		boolean shareSupported = ConfigManager.getInstance().getBoolean("video_share_enable");
		videoAdapter.setShareVisible(shareSupported);
		videoRecyclerView = findViewById(R.id.video_play_rv);
		// With no item animator, notifyItemChanged payload updates such as like counts redraw in
		// place without change animations.
		videoRecyclerView.setItemAnimator(null);
		videoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		videoRecyclerView.setAdapter(videoAdapter);
		videoRecyclerView.requestLayout();

		// Snapping makes every fling settle on exactly one full-screen page, which the adapter
		// reports as a page selection.
		PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
		pagerSnapHelper.attachToRecyclerView(videoRecyclerView);

		setupAdapterListener();

		final TextView keyWordTv = findViewById(R.id.search_key_word);
		keyWordTv.setVisibility(View.GONE);

		// For search results, the list name is shown as the keyword, pushed below the status bar
		// by its height.
		if ("search".equals(fromSource)) {
			String keyWord = ((RingList) playList).getName();
			if (!StringUtils.isEmpty(keyWord)) {
				int topMargin = ScreenUtils.getStatusBarHeight(this);
				((ViewGroup.MarginLayoutParams) keyWordTv.getLayoutParams()).topMargin = topMargin;
				keyWordTv.setText(keyWord);
				keyWordTv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the default-dialer tip only when DialerTipManager.canShowTip is false, the device
	 * supports a default dialer, the app isn't already it, and the activity is not finishing. The
	 * dialog is created once and reused, and its button's request returns under
	 * REQUEST_CODE_PERMISSION_WRITE.
	 */
	private void showOverlayTip() {
		boolean overlayShowed = DialerTipManager.getInstance().canShowTip(this);
		if (overlayShowed) {
			return;
		}

		if (!PermissionUtils.isDefaultDialerSupported(this)) {
			return;
		}

		if (PermissionUtils.isDefaultDialer(this)) {
			return;
		}
		if (isFinishing()) {
			return;
		}

		if (overlayTipDialog == null) {
			overlayTipDialog = new DefaultDialerDialog(this, new DefaultDialerDialog.DefaultDialerListener() {
				@Override
				public void onOpen() {
					PermissionUtils.requestSetDefaultDialer(VideoPlayActivity.this, REQUEST_CODE_PERMISSION_WRITE);
				}
			});
		}
		if (!overlayTipDialog.isShowing()) {
			overlayTipDialog.show();
		}
	}

	/**
	 * Both the remote "auto_switchenable" flag and the user's auto-play-next setting have to be
	 * on.
	 */
	private boolean isAutoSwitchEnabled() {
		return ConfigManager.getInstance().getBoolean("auto_switchenable") && SettingActivity.isAutoPlayNextEnabled(this);
	}

	/**
	 * Restarts the single timer each time a non-video page becomes current; on timeout it scrolls
	 * on from that page's current adapter position.
	 */
	private void startAutoSwitch() {
		if (!isAutoSwitchEnabled()) {
			return;
		}
		if (autoSwitchHelper == null) {
			autoSwitchHelper = new DelayedTimeoutHandler(new DelayedTimeoutHandler.TimeoutCallback() {
				@Override
				public void onTimeout() {
					if (nonVideoHolder == null) {
						return;
					}
					int pos = nonVideoHolder.getAdapterPosition();
					autoScrollToNext(false, pos);
				}
			});
		}
		autoSwitchHelper.start();
	}

	/**
	 * Maps the requested list index to its adapter position, since non-video pages can shift it.
	 * scrollToPosition only takes effect at the next layout, so binding is posted to run after it
	 * and find the holder.
	 */
	private void scrollToSelectedPos() {
		Intent intent = getIntent();
		if (intent != null) {
			int pos = intent.getIntExtra("select_pos", 0);
			final int position = videoAdapter.getAdjustedPosition(pos);
			Logger.d(logTag, "position : " + position + " , pos - " + pos);
			videoRecyclerView.scrollToPosition(position);
			videoRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					setCurrentPlayItem(position);
				}
			});
		}
	}

	private void openFixFailActivity() {
		Intent intent = new Intent(this, FixFailActivity.class);
		// The FixFailActivity result is handled under the REQUEST_CODE_PERMISSION_WALLPAPER branch
		// of onActivityResult.
		startActivityForResult(intent, REQUEST_CODE_PERMISSION_WALLPAPER);
	}

	/**
	 * Non-cancelable dialog naming the missing permissions; its positive button opens this app's
	 * system details page, where permissions are granted by hand.
	 */
	private void showPermissionDialog(String permission) {
		new AlertDialogBuilder(this)
				.setTitle("权限申请")
				.setMessage("在设置-应用-" + getResources().getString(com.soldaren.duoshow.R.string.app_name) + "-权限中开启" + permission + "权限，以正常使用" + getResources().getString(com.soldaren.duoshow.R.string.app_name) + "功能")
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						mIntent.setData(Uri.fromParts("package", PhoneUtils.getAppPackageName(), null));
						startActivity(mIntent);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Acts only on the GONE-to-VISIBLE change, so repeated calls do not restart the animation.
	 * Swipe-back is disabled while the overlay shows, and onKeyDown also swallows back then.
	 */
	private void showProgress() {
		if (progressView.getVisibility() == View.GONE) {
			progressView.setVisibility(View.VISIBLE);
			setSwipeBackEnable(false);
			if (loadingAnimation != null && !loadingAnimation.isRunning()) {
				loadingAnimation.start();
			}
		}
	}

	/**
	 * Shows a plain percentage, e.g. 42 gives "42 %".
	 */
	private void updateProgressText(int progress) {
		if (progressText != null) {
			progressText.setText(progress + " %");
		}
	}

	/**
	 * Safe to call repeatedly: the animation stops only if it is running, and swipe-back is
	 * re-enabled every time.
	 */
	private void hideProgress() {
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		progressView.setVisibility(View.GONE);
		setSwipeBackEnable(true);
	}

	private void setupAdapterListener() {
		videoAdapter.setListener(new VideoPlayAdapter.VideoPlayListener() {
			@Override
			public void onPageSelected(int position) {
				Logger.d(logTag, "changePlayItem: " + position);
				setCurrentPlayItem(position);
			}

			@Override
			public void onLoadMore() {
				loadMoreData();
			}

			@Override
			public void onPreviewModeChanged(boolean previewMode) {
				if (previewMode) {
					MobclickAgent.onEvent(VideoPlayActivity.this, "call_show_preview");
				}
				// Swipe-back is off in preview mode so horizontal gestures do not close the
				// screen.
				setSwipeBackEnable(!previewMode);
			}

			@Override
			public void onSetButtonClick(View v) {
				// The menu popup is created once; its call-show item runs the permission flow and
				// its ringtone item uses the alarm branch of setAsRingtone.
				if (menuDialog == null) {
					menuDialog = new CallShowMenuPopup(VideoPlayActivity.this);
					menuDialog.setListener(new CallShowMenuPopup.CallShowMenuListener() {
						@Override
						public void onCallShowSelected() {
							requestWindowPermissions();
						}

						@Override
						public void onRingtoneSelected() {
							setAsRingtone(true);
						}
					});
				}
				if (!menuDialog.isShowing()) {
					menuDialog.showAtAnchor(videoRecyclerView, v);
				}
			}

			@Override
			public void onWallpaperClick() {
				MobclickAgent.onEvent(VideoPlayActivity.this, "call_show_menu_click", "wallpaper");
				setAsWallpaper();
			}

			@Override
			public void onDoubleTap(int position) {
				videoAdapter.setPreviewMode(!videoAdapter.isPreviewMode());
			}

			@Override
			public void onLikeClick(final int position) {
				if (playList == null) {
					return;
				}
				UserManager um = UserManager.getInstance();
				// A guest's like is undone on the button of the bound video holder, and the login
				// screen opens; nothing is sent.
				if (!um.isLogin()) {
					if (currentHolder != null) {
						currentHolder.resetLikeState();
					}

					Intent intent = new Intent(RingDDApp.getAppContext(), UserLoginActivity.class);
					VideoPlayActivity.this.startActivity(intent);
				} else {
					if (lastFavClickTime > 0 && (System.currentTimeMillis() - lastFavClickTime) < 200) {
						Logger.d(logTag, "点击收藏太频繁了， duration：" + (System.currentTimeMillis() - lastFavClickTime));
						return;
					}
					lastFavClickTime = System.currentTimeMillis();

					RingData ringData = (RingData) playList.get(position);
					if (ringData == null) {
						return;
					}
					// The request is sent only if the video is not already a favorite. Local
					// score, user info and the item are updated only after the server succeeds.
					if (!um.getUserInfo().isVideoFavorited(ringData.rid)) {
						String params = "&rid=" + ringData.rid;
						HttpRequestHelper.requestAsync("addvideofavorite", params, new HttpRequestHelper.RawResultCallback() {
							@Override
							public void onSuccess(String response) {
								// Callbacks that arrive after the user leaves change nothing.
								if (isFinishing()) {
									// 用户退出了，不再提示
									return;
								}

								OrderRecorder.logVideoAction(ringData.rid, 0, "&from=" + fromSource);
								ringData.score++;
								um.getUserInfo().addVideoFavorite(ringData.rid);
								videoAdapter.notifyItemChanged(position, 1);
								// Favoriting again in the favorites list takes the ring out of
								// addedFavorites, so finish keeps it in the list.
								if (playList.getListType() == ListType.LIST_TYPE.list_user_video_fav) {
									if (addedFavorites.contains(ringData)) {
										addedFavorites.remove(ringData);
									}
								}
							}

							@Override
							public void onFailure(String requestString, String errorMsg) {
								ToastUtils.show("收藏失败！");
							}
						});
					}
				}
			}

			@Override
			public void onUnlikeClick(int position) {
				if (playList == null) {
					return;
				}

				// The throttle runs before the login check, so a guest's unlike is throttled and
				// then silently ignored.
				if (lastFavClickTime > 0 && (System.currentTimeMillis() - lastFavClickTime) < 200) {
					Logger.d(logTag, "点击收藏太频繁了， duration：" + (System.currentTimeMillis() - lastFavClickTime));
					return;
				}
				lastFavClickTime = System.currentTimeMillis();

				final RingData ringData = (RingData) playList.get(position);
				if (ringData == null) {
					return;
				}
				UserManager um = UserManager.getInstance();
				if (um.isLogin()) {
					String params = "&rid=" + ringData.rid;
					HttpRequestHelper.requestAsync("delvideofavorite", params, new HttpRequestHelper.RawResultCallback() {
						@Override
						public void onSuccess(String response) {
							if (isFinishing()) {
								return;
							}
							OrderRecorder.logVideoAction(ringData.rid, 1, "&from=" + fromSource);
							ringData.score--;
							um.getUserInfo().delVideoFavorite(ringData.rid);
							videoAdapter.notifyItemChanged(position, 1);
							// In the user's favorites list the un-favorited ring is remembered so
							// finish removes it from the list.
							if (playList.getListType() == ListType.LIST_TYPE.list_user_video_fav) {
								addedFavorites.add(ringData);
							}
						}

						@Override
						public void onFailure(String requestString, String errorMsg) {
							ToastUtils.show("取消收藏失败！");
							// Redraws the item from unchanged data, so the button goes back to the
							// favorited state.
							videoAdapter.notifyItemChanged(position, 1);
						}
					});
				}
			}

			@Override
			public void onListScrolled(RecyclerView rv, int dx, int dy) {

			}

			@Override
			public void onCommentClick(int position) {
				showItemDetail(position);
			}

			@Override
			public void onUserIconClick(int position) {
				openUserPage(position);
			}

			@Override
			public void onItemVisible(int position) {

			}

			@Override
			public void onShareClick(int position) {
				if (playList == null) {
					return;
				}
				if (position < 0 || position >= playList.size()) {
					return;
				}
				final RingData ringData = (RingData) playList.get(position);
				if (ringData != null) {
					OrderRecorder.logVideoAction(ringData.rid, 2, "&from=" + fromSource);
					UmengShareHelper.getInstance().showVideoShareBoard(VideoPlayActivity.this, ringData, playList.getListId());
				}
			}

			@Override
			public void onDownloadClick(int position) {
				requestStorageThenSave(position);

			}

			@Override
			public void onMoreClick(int position) {

			}

			// Changes the video's category on the server unless it already matches. The local cate
			// changes only on success; a failure redraws the item with payload 2 from the old
			// value.
			@Override
			public void onCategoryChanged(int position, String category) {
				if (position >= 0 && position < playList.size()) {
					final RingData ringData = (RingData) playList.get(position);
					if (ringData != null) {
						if (category.equals(ringData.cate)) {
							return;
						}
						String params = "&cate=" + category + "&id=" + ringData.rid;
						HttpRequestHelper.requestAsync("setvideoinfo", params, new HttpRequestHelper.RawResultCallback() {
							@Override
							public void onSuccess(String response) {
								ToastUtils.show("标签设置成功");
								ringData.cate = category;
							}

							@Override
							public void onFailure(String requestString, String errorMsg) {
								ToastUtils.show("error: " + errorMsg);
								videoAdapter.notifyItemChanged(position, 2);
							}
						});
					}
				}
			}

			// Moves the video between lists by type: "0" is announced as newest, any other value
			// as hottest. The local value changes only on success, and a failure redraws with
			// payload 2.
			@Override
			public void onNewOrHotChanged(int position, String type) {
				if (playList == null) {
					return;
				}
				if (position >= 0 && position < playList.size()) {
					final RingData ringData = (RingData) playList.get(position);
					if (ringData != null) {
						if (type.equals(ringData.newOrHot)) {
							return;
						}
						String params = "&listid=" + type + "&id=" + ringData.rid;
						HttpRequestHelper.requestAsync("pickring", params, new HttpRequestHelper.RawResultCallback() {
							@Override
							public void onSuccess(String response) {
								ToastUtils.show("设置为" + (type.equals("0") ? "最新" : "最热"));
								ringData.newOrHot = type;
							}

							@Override
							public void onFailure(String requestString, String errorMsg) {
								ToastUtils.show("error: " + errorMsg);
								videoAdapter.notifyItemChanged(position, 2);
							}
						});
					}
				}
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});
	}

	/**
	 * When MediaScanUtils.isLegacyStorage() is false, saving goes ahead without storage
	 * permission. Otherwise the storage group is requested first if missing, and a cancel does
	 * nothing.
	 */
	private void requestStorageThenSave(int pos) {
		boolean needWritePermission = MediaScanUtils.isLegacyStorage();
		if (!needWritePermission) {
			downloadVideoToLocal(pos);
			return;
		}

		if (!AndPermission.hasPermissions(this, Permission.Group.STORAGE)) {
			// 请求读写权限
			PermissionHelper.requestStoragePermission(this, new PermissionHelper.PermissionCallback() {
				@Override
				public void onGranted() {
					downloadVideoToLocal(pos);
				}

				@Override
				public void onCancel() {

				}

				@Override
				public String getRationaleMessage() {
					return "保存视频到相册需要[存储]权限";
				}

				@Override
				public String getDeniedMessage() {
					return "保存视频失败，保存视频需要 [存储] 权限";
				}
			});
		} else {
			// 已经有读写权限了
			downloadVideoToLocal(pos);
		}
	}

	/**
	 * The saver and its callbacks are created once and reused. The callbacks drive the same
	 * overlay as set-video downloads, so the overlay blocks back and swipe-back while saving.
	 */
	private void downloadVideoToLocal(int pos) {
		if (pos >= playList.size() || pos < 0) {
			return;
		}

		RingData rd = (RingData) playList.get(pos);
		if (rd == null) {
			return;
		}

		if (videoSaver == null) {
			videoSaver = new VideoDownloader(this, new VideoDownloader.DownloadCallback() {
				@Override
				public void start() {
					showProgress();
					progressText.setText("保存到本地 0%");
				}

				@Override
				public void onProgress(float progress) {
					// progress is a fraction; e.g. 0.375 becomes "37%", because the int cast
					// truncates.
					progressText.setText("保存到本地 " + (int) (progress * 100) + "%");
				}

				@Override
				public void onComplete() {
					hideProgress();
				}

				@Override
				public void onError() {
					hideProgress();
				}
			});
		}

		videoSaver.download(rd.getRid(), rd.getVideoUrl());
	}

	private void openUserPage(int position) {
		// Opening a profile from a list launched by a profile page does nothing, so profile and
		// player screens do not stack.
		if (isFromUserPage()) {
			return;
		}
		if (position < 0 || position >= playList.size()) {
			return;
		}

		RingData bean = (RingData) playList.get(position);
		if (bean == null) {
			return;
		}
		Intent intent = new Intent(this, UserMainPageActivity.class);
		intent.putExtra("tuid", bean.uid);
		intent.putExtra("video_first", true);
		startActivity(intent);

	}

	private void openPermissionRequestActivity() {
		Intent intent = new Intent(this, PermissionRequestActivity.class);
		startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING);
	}

	private void showSetSuccess() {
		showToast("设置成功");
	}

	private void showToast(String tip) {
		Context context = getApplicationContext();
		Toast toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Logs whether wallpaper audio is muted, then opens a new mode dialog unless one is already
	 * showing. Closing restores automatic aspect; a chosen mode sets automatic only for
	 * "wp_video_mode_auto".
	 */
	private void showWallpaperDialog() {
		MobclickAgent.onEvent(this, "set_wallpaper_service_success", WallpaperUtil.isMuted(this) ? "off" : "on");
		// 展示dialog
		if (wallpaperDialog != null && wallpaperDialog.isShowing()) {
			return;
		}
		wallpaperDialog = new WallpaperDialog(this);
		wallpaperDialog.setListener(new WallpaperDialog.WallpaperDialogListener() {
			@Override
			public void onClose() {
				playerController.updateAspect(true);
			}

			@Override
			public void onModeSelected(String mode) {
				if (playerController == null) {
					return;
				}
				boolean auto = "wp_video_mode_auto".equals(mode);
				playerController.updateAspect(auto);
			}
		});
		wallpaperDialog.show();
	}

	/**
	 * Static with a weak reference, so a download still running does not keep a finished activity
	 * alive; every callback checks that the activity still exists.
	 */
	private static class VideoDownloadListener extends com.liulishuo.filedownloader.FileDownloadSampleListener {
		private WeakReference<VideoPlayActivity> activityRef;

		@Override
		protected void progress(BaseDownloadTask task, int progress, int total) {
			super.progress(task, progress, total);
			// Skips updates while the total size is zero, avoiding a division by zero.
			if (total == 0) {
				return;
			}
			// Converts bytes to a percentage, e.g. 512 of 2048 gives 25.
			int percent = (int) ((progress / (total * 1.0f)) * 100);
			VideoPlayActivity activity = activityRef.get();
			if (activity != null) {
				activity.updateProgressText(percent);
			}
		}

		@Override
		protected void completed(BaseDownloadTask task) {
			super.completed(task);
			VideoPlayActivity activity = activityRef.get();
			if (activity != null) {
				activity.applyCachedVideo();
			}
		}

		@Override
		protected void error(BaseDownloadTask task, Throwable e) {
			super.error(task, e);
			VideoPlayActivity activity = activityRef.get();
			if (activity != null) {
				activity.hideProgress();
			}
		}

		private VideoDownloadListener(VideoPlayActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
	}

	/**
	 * Rebuilds the download path the same way setCurrentVideo did, from the ring getCurrentRing
	 * returns at completion. It points at the downloaded file as long as the bound video has not
	 * changed since the download began.
	 */
	private void applyCachedVideo() {
		RingData ringData = getCurrentRing();
		if (ringData == null) {
			return;
		}
		String fileName = PhoneUtils.getUrlHash(ringData.getVideoUrl());
		String destPath = PathUtil.getDir2(PathUtil.SOFT_DOWNLOAD_VIDEO_DIR_ID) + fileName + ".mp4";
		// 视频已存在 直接进行设置
		if (setType == TYPE_CALL_SHOW) {
			applyVideoFile(new File(destPath));
		} else { // 动态壁纸
			setLiveWallpaperData(destPath);
		}
	}
}
