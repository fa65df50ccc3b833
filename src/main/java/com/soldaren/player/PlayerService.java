/*
 * Runs ringtone playback as an Android service. Callers bind through LocalBinder or tap
 * notification buttons, and pick a song with playList, playSingle, playNext or playPrevious;
 * setSong turns it into a RingCacheData through DownloadManager, then picks a streaming player or
 * the system player. Download, cache, completion, timer and call events are all posted to
 * mHandler, so buffering checks, format retries and auto-advance run one at a time on that
 * handler. The current list, song and ring data live in static fields. Every status change passes
 * through setStatus, which tells PlayerView observers over EventBus and rebuilds the foreground
 * notification.
 */
package com.soldaren.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.MakeRingData;
import com.soldaren.base.bean.RingCacheData;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ringtone.activity.WelcomeActivity;
import com.soldaren.service.MediaBtnReceiver;
import com.soldaren.util.DownloadManager;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.StringUtils;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;
import app.list.SimpleRingList;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.CacheCallback;
import app.ui.view.PlayerView;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onCreate registers it as a listener on DownloadManager and as the completion listener of both
 * players, so its callbacks come from those components.
 */
public class PlayerService extends Service implements CacheCallback, AbstractPlayer.CompletionListener {
	private static final String TAG = "PlayerService";
	private static final int MAX_RETRY_COUNT = 10;
    /**
     * 缓冲最大秒数
     */
	private static final int MAX_BUFFER_SECONDS = 5;
	/**
	 * Sent as a broadcast by the exit button that buildNotification adds.
	 */
	public static final String EXIT_APP_ACTION = "com.soldaren.ringtone.exitapp";
	// 表示当前正在播放的歌

	private static RingCacheData currentSong;
	/**
	 * Static like currentSong and currentList. setSong sets currentSong and currentRingData
	 * together, but reset and onDestroy clear only currentSong.
	 */
	private static RingData currentRingData;
	private static DDList currentList = null;
    /**
     * Supplies cache entries for online songs in buildCacheData and takes progress updates from
     * the handler. It calls back into this service through CacheCallback.
     */
    private DownloadManager mCacheManager;
	/**
	 * Chosen in setSong and chosen again in play. Null until the first song is set, and while it
	 * is null pause, resume, playNext and playPrevious do nothing.
	 */
	private AbstractPlayer mPlayer;
    //表示开始播放时，因为没有数据，需要等待
	private boolean mWaitingForDownload;
	// member for playing process
    public int mProgressPercent = 0;
	/**
	 * Read from the player after each successful play. getCurrentPosition is multiplied against it
	 * to turn the play position into a byte offset.
	 */
	private int mDuration;
	private int mBitrate;
	/**
	 * Created by play and resume, and cancelled by pause, pauseForBuffering, stopPlayback and
	 * MSG_PLAY_COMPLETE.
	 */
	private Timer mTimer;
	/**
	 * True from a successful play until stopPlayback. pause does not clear it.
	 */
	private boolean mPlaying = false;
	/**
	 * Set when MSG_TIMER pauses for lack of data. Cleared when MSG_DOWNLOAD_PROGRESS or
	 * MSG_DOWNLOAD_FINISH resumes, or when a new song is set.
	 */
	private boolean mBuffering = false;
	/**
	 * Serialises setSong and reset, and guards posts to mHandler from the timer, telephony and
	 * cache callbacks.
	 */
	private final Object mLock = new Object();

	private IBinder mBinder = new LocalBinder();

	// 当前播放格式
    private String mCurFormat = "";
    // 本地播放还是在线播放
    // 如果是本地播放，失败了就停在那，不再重试
	private boolean mLocalSource;

	/**
	 * True between MSG_CALL_IN and MSG_CALL_IDLE. While it is set, play and resume only record
	 * mPendingResume.
	 */
	private boolean mCallIn = false;
    private boolean mPendingResume = false;     //当前的播放是否因为打电话停止的。如果是，则在打电话结束时，应该重新播放
	private TelephonyManager mTelephonyManager;
	private CallStateListener mPhoneStateListener = null;
	private NotificationManager mNotificationManager = null;
    //表示播放状态，取值为下面的 STATUS_*
	private int mStatus;
	public static final int STATUS_BUFFERING = 1; //播放时数据不够，需要继续下载，这时发出这个消息，让界面显示等待
	public static final int STATUS_PLAYING = 2;
	public static final int STATUS_PAUSED = 3;
	public static final int STATUS_COMPLETED = 4;
	public static final int STATUS_STOPPED = 5;  // 停止播放
	public static final int STATUS_ERROR = 6;
	private boolean mRetrying;      //当前是否播放重试状态。在线铃声播放，如果解码失败，则重试一次，格式变成第二优先级。如果再次失败，则不再播放

	private static boolean sPausedByFocus = false; //表示在播放过程中失去焦点，导致暂停。在onAudioFocusChange中，对此变量进行修改
	/**
	 * Stored by setSong for isAutoPlay. It is true only when playNext comes from the
	 * notification's next button.
	 */
	boolean mAutoPlay = false;

	private AudioManager mAudioManager;
	private AudioFocusListener mFocusListener;
	/**
	 * Read only by playNext and playPrevious. one_circle leaves the index alone, so the same song
	 * is set again.
	 */
	public enum PlayMode {
        circle,         //循环播放
        one_circle,     //单曲循环
        random          //随机播放
	}

	private PlayMode mPlayMode = PlayMode.circle;

	/**
	 * Index into currentList, and -1 after reset. getCurrentIndex also reports -1 whenever
	 * currentSong is null.
	 */
	private int mCurIndex = -1;

	private static boolean sSinglePlay = false;	//是否是单曲播放

	/**
	 * While set, playNext and playPrevious do nothing, so a completed song is not followed by
	 * another.
	 */
	public static void setSinglePlay(boolean singlePlay) {
		sSinglePlay = singlePlay;
	}

	/**
	 * 播放操作的类型，包括设置歌曲、取消歌曲
	 */
	public enum PlayAction {
		SET_PLAY,		//设置歌曲播放
		CANCEL_PLAY,	//取消歌曲播放
        STATUS_CHANGE,  //播放状态变化
	}

	/**
	 * requestAudioFocus creates it on first use. A loss while playing sets sPausedByFocus. A later
	 * gain resumes only when that flag is set and the status is paused.
	 * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK matches no case, so playback goes on.
	 */
	private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
					if (sPausedByFocus && mStatus == STATUS_PAUSED){
						sPausedByFocus = false;
						resume();
						Logger.d(TAG, "获得焦点，重新播放");
					}
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					if (mStatus == STATUS_PLAYING) {
						Logger.d(TAG, "失去焦点，暂停");
						sPausedByFocus = true;
						pause();
					}
                    break;
			}
		}
	}


	/**
	 * Returned by onBind. Bound clients get the running service object and call its public methods
	 * directly.
	 */
	public class LocalBinder extends Binder {
		public PlayerService getService() {
			Logger.d(TAG, "Service: getService finished!");
			return PlayerService.this;
		}
	}

	/**
	 * Message codes for mHandler. Cache callbacks, the timer, the call listener and play's retry
	 * path post these instead of acting directly, so all state changes run on the handler's
	 * thread.
	 */
	private static final int MSG_DOWNLOAD_START = 3001;
	private static final int MSG_DOWNLOAD_PROGRESS = 3002;
	private static final int MSG_DOWNLOAD_FINISH = 3003;
	private static final int MSG_CACHE_SAVE = 3004;
	private static final int MSG_PLAY_PROGRESS = 3005;
	private static final int MSG_TIMER = 3100;
	private static final int MSG_PLAY_COMPLETE = 3101;
	private static final int MSG_RETRY_PLAY = 3200;
	private static final int MSG_CALL_IDLE = 3201;
	private static final int MSG_CALL_IN = 3202;

    private static final String CHANNEL_GROUP_ID = "duo_ringtone_play_group";
    private static final String CHANNEL_ID = "duo_play_ringtone_channel";
	/**
	 * Id of the one foreground notification. startForeground and updateNotification both use it,
	 * so each rebuild replaces the same entry. It is also the request code of the launch
	 * PendingIntent.
	 */
	private static final int NOTIFICATION_ID = 2001;

	/**
	 * The notification buttons send these back to this service through explicit component intents,
	 * so they arrive in onStartCommand.
	 */
	private static final String TOGGLE_PLAY_PAUSE_ACTION = "com.soldaren.ringtone.PlayerService.togglePlayPause";
	private static final String TOGGLE_NEXT_ACTION = "com.soldaren.ringtone.PlayerService.toggleNext";

	/**
	 * Carries a cache entry and its progress value from onCacheProgress to MSG_PLAY_PROGRESS.
	 */
	private class PlayProgress {
        public RingCacheData cacheData;
		public int progress;
	}

    public PlayerService() { Logger.d(TAG, "PlayerService constructor."); }

	public static final int STATUS_CHANGED_CODE = 4000;

	// 生成notification，用来背景播放
	private Notification buildNotification() {
		// Tapping the notification opens WelcomeActivity as a launcher entry. FLAG_UPDATE_CURRENT
		// makes each rebuild overwrite the earlier PendingIntents.
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setClass(this, WelcomeActivity.class);
		final PendingIntent pendingIntent = PendingIntent.getActivity(this,
                NOTIFICATION_ID, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent sendIntent = new Intent(TOGGLE_PLAY_PAUSE_ACTION);
		ComponentName c = new ComponentName(this, PlayerService.class);
		sendIntent.setComponent(c);
		PendingIntent playPauseIntent = PendingIntent.getService(this, 0, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Exit is sent as a broadcast, unlike play/pause and next, which target this service.
		Intent exitIntent = new Intent(EXIT_APP_ACTION);
		PendingIntent exitPendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(),
				0,/*no requestCode*/
				exitIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
				
		Intent nextIntent = new Intent(TOGGLE_NEXT_ACTION);
		nextIntent.setComponent(c);
		PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // The default text is start_notification. With a current song it becomes name - artist;
        // for example, song Foo by Bar shows "Foo - Bar".
        String contentText =  getResources().getString(R.string.start_notification);
        String title = getResources().getString(com.soldaren.duoshow.R.string.app_name);
        if (currentSong != null) {
		    contentText = currentSong.name+" - "+currentSong.artist;
        }

		NotificationCompat.Builder nbuilder = null;
		// The group and channel are created on every build, and creating a channel whose id
		// already exists leaves it unchanged. The channel sound is cleared so frequent rebuilds
		// stay silent. Older releases also pass CHANNEL_ID, which NotificationCompat ignores
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannelGroup group = new NotificationChannelGroup(CHANNEL_GROUP_ID, "铃声播放控制");
			mNotificationManager.createNotificationChannelGroup(group);

			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "铃声播放控制", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(null, null);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			channel.setGroup(CHANNEL_GROUP_ID);
			mNotificationManager.createNotificationChannel(channel);
			nbuilder= new NotificationCompat.Builder(this, CHANNEL_ID);
		}
		else {
			nbuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
		}
        nbuilder.setSmallIcon(R.drawable.melnodex_icon);
        nbuilder.setContentTitle(title);
        nbuilder.setContentText(contentText);
        nbuilder.setTicker(title);
        nbuilder.setContentIntent(pendingIntent);
        // Ongoing, so the entry can't be swiped away while the service is in the foreground.
        nbuilder.setOngoing(true);

		// 以下使用自定义通知样式
		if (Build.VERSION.SDK_INT >= 11) {
			RemoteViews content;

            content = new RemoteViews(getPackageName(), R.layout.notif_bar);
            content.setImageViewResource(R.id.notif_icon, R.drawable.melnodex_icon);
			RingCacheData data;
			data = PlayerService.currentSong;
            content.setTextViewText(R.id.notif_ring_name, (data != null)?data.name:title);
            content.setTextViewText(R.id.notif_ring_artist,
					(data == null)?getResources().getString(R.string.start_notification):data.artist);

			if (mStatus == STATUS_PLAYING) {
                content.setImageViewResource(R.id.notif_toggle_playpause, R.drawable.btn_notif_pause);
            } else {
                content.setImageViewResource(R.id.notif_toggle_playpause, R.drawable.btn_notif_play);
            }
            content.setOnClickPendingIntent(R.id.notif_toggle_playpause, playPauseIntent);
            content.setOnClickPendingIntent(R.id.notif_toggle_next, nextPendingIntent);
            content.setOnClickPendingIntent(R.id.notif_toggle_exit, exitPendingIntent);
            nbuilder.setContent(content);
		}
		return nbuilder.build();
	}

	/**
	 * Turns a RingData into a playable cache entry, and sets mCurFormat and mLocalSource along the
	 * way. Sources are tried in order: a made ring (its local file, else online as mp3), then a
	 * plain local path, then an online ring whose format follows its carrier type and the server
	 * config. Returns null when there is neither a local file nor an online id, and setSong then
	 * reports STATUS_ERROR.
	 */
	private RingCacheData buildCacheData(RingData ringData) {
		RingCacheData songData = null;
		// Cleared first so that only the local-file branches mark the source as local. play uses
		// this flag to skip the format retry.
		mLocalSource = false;

        //制作的铃声
		if (ringData instanceof MakeRingData) {
            Logger.d(TAG,"制作的铃声");
            MakeRingData makeRingData = (MakeRingData)ringData;
			File localFile = new File(makeRingData.localPath);
			boolean bLocalExist = localFile.exists();
            if (bLocalExist) {
				Logger.d(TAG, "getRingCacheData, 制作的铃声，本地存在, path:" + makeRingData.localPath);
				String fmt = FileUtils.getFileExtension(makeRingData.localPath);
				// The rid is parsed from a string here and becomes 0 if it can't be parsed.
				int rid = NumberUtils.parseIntOrDefault(makeRingData.rid, 0);
				mCurFormat = fmt;
				mLocalSource = true;

				// A local entry counts as fully downloaded because downSize and totalSize both
				// equal the file length. So hasEnoughBuffer and isFullyDownloaded pass and the
				// system player is used. The bitrate is fixed at 128000.
				songData = new RingCacheData(makeRingData.name,makeRingData.artist, rid,(int)localFile.length(),
						(int)localFile.length(), 128000,fmt,"");
				songData.setPath(makeRingData.localPath);
			} else {
				// Without its local file, a made ring can still play when it has an online rid. An
				// empty rid gives null.
				if (makeRingData.rid.equals("")) {
                    Logger.e(TAG, "getRingCacheData, 制作的铃声，但本地没有，线上也没有，无法播放");
                    return null;
				} else {
                    mCurFormat = "mp3";
                    Logger.d(TAG, "getRingCacheData, 制作的铃声，用线上资源，format = mp3");
                    songData = mCacheManager.getSong(ringData, mCurFormat);
                }
			}
        } else if (!ringData.localPath.equals("")) {
			File localFile = new File(ringData.localPath);
			boolean bLocalExist = localFile.exists();
            if (bLocalExist) {
				Logger.d(TAG, "本地资源, localPath:" + ringData.localPath);
				String fmt = FileUtils.getFileExtension(ringData.localPath);
				mCurFormat = fmt;
				int rid = ringData.getRid();
				mLocalSource = true;

				songData = new RingCacheData(ringData.name,ringData.artist,rid,(int)localFile.length(),
                        (int)localFile.length(), 128000,fmt,"");
				songData.setPath(ringData.localPath);
			} else {
                Logger.e(TAG, "getRingCacheData, localpath is not null, file does not exist");
                return null;
			}
		}
		else {
			// Carrier rings are checked in this order: a cid with no media, then a ctcid with no
			// media, then a cucid with neither cuurl nor an AAC url. Only the first match applies.
			boolean isCMCCRing = false;
			boolean isCTCCRing = false;
            boolean isCTCCDiyRing = false;
			boolean isCUCCRing = false;
            Logger.d(TAG, "在线铃声");
			// 三网彩铃：没有可试听的媒体时按彩铃处理
			if (!ringData.cid.equals("") && ringData.hasmedia == 0) {
				isCMCCRing = true;
				Logger.d(TAG, "SetSong: current ring is cmcc cailing");
            } else if (!ringData.ctcid.equals("") && ringData.cthasmedia == 0) {
                Logger.d(TAG, "SetSong: current ring is ctcc cailing");
                String ctccid = ringData.ctcid;
                // A ctcid starting with 81007 selects wav, and hasEnoughBuffer plays wav only once
                // it is fully downloaded.
                if (ctccid.startsWith("81007")) {
                    Logger.d(TAG, "ctcc diy cailing");
                    isCTCCDiyRing = true;
                }
                isCTCCRing = true;
            } else if (!ringData.cucid.equals("") && ringData.cuurl.equals("") && !ringData.hasAACUrl()) {
                isCUCCRing = true;
                Logger.d(TAG, "SetSong: current ring is cucc cailing");
			}

            if (isCTCCDiyRing) {
                mCurFormat = "wav";
            } else if (isCMCCRing || isCTCCRing || isCUCCRing) {
                mCurFormat = "mp3";
			} else { // 一般铃音的设置
				// On a retry, mCurFormat already holds the other format that play picked, so the
				// configured preference is skipped.
				if (mRetrying) {
					Logger.d(TAG, "getRingCacheData, retry play, 用重试的格式播放，fmt: " + mCurFormat);
				} else {
					// The server setting names a preferred format, and each branch falls back to
					// the other when the ring has no url for it; a cuurl counts as an mp3 source.
					// Example: config aac with no AAC url but an MP3 url gives mp3; config mp3
					// with neither url gives mp3.
					String configDefaultFmt = ConfigManager.getInstance().getString("dns_media_default_format");
					if (configDefaultFmt.equalsIgnoreCase("aac")) {
						if (ringData.hasAACUrl()) {
							mCurFormat = "aac";
                        } else {
							if (ringData.hasMP3Url() || !ringData.cuurl.equals("")) {
								mCurFormat = "mp3";
                            } else {
								mCurFormat = "aac";
                            }
                        }
                    } else if (configDefaultFmt.equalsIgnoreCase("mp3")) {
						if (ringData.hasMP3Url() || !ringData.cuurl.equals("")) {
							mCurFormat = "mp3";
                        } else {
							if (ringData.hasAACUrl()) {
								mCurFormat = "aac";
                            } else {
								mCurFormat = "mp3";
                            }
                        }
                    } else {
						//既然不是aac，也不是mp3，只能认为是aac了
						Logger.e(TAG, "服务端配置了不支持的默认播放格式，只能认为是aac了。wrong fmt:" + configDefaultFmt);
                        mCurFormat = "aac";
                    }
                }
            }
            Logger.d(TAG, "mCurFormat = " + mCurFormat);
            // mCurFormat is then replaced by the returned entry's format. MSG_DOWNLOAD_PROGRESS
            // matches on that value.
            songData = mCacheManager.getSong(ringData, mCurFormat);
			mCurFormat = songData.format;
            Logger.d(TAG, "return cache data format is:" + mCurFormat);
		}

		return songData;
	}

	/**
	 * Every public play path and the retry path end here. Under mLock it stops current playback,
	 * tells the old list it paused and the new list it started, and resolves the cache entry. Then
	 * it either plays at once or waits in STATUS_BUFFERING until a download message finds enough
	 * data. A null list or null item returns before the lock, and only mAutoPlay has changed.
	 */
	private void setSong(DDList ringList, int index, boolean autoPlay) {
		mAutoPlay = autoPlay;
		if (ringList == null) {
			return;
		}
		final RingData ringData = (RingData) ringList.get(index);
		if (ringData == null) {
			return;
		}
		Logger.d(TAG, "setSong in, listId:"+ringList.getListId()+", index:"+index);
		synchronized (mLock) {
			Logger.d(TAG, "SetSong: enter, get mLock.");
			if (mPlaying) {
				stopPlayback();
			}

			// 原来在播放另一个列表，通知该列表暂停
			if ((PlayerService.currentList!= null) && (PlayerService.currentList!= ringList)) {
				final String listId = PlayerService.currentList.getListId();
				// mCurIndex is captured before it is overwritten, so the old list learns which row
				// stopped.
				final int index1 = mCurIndex;
				EventBus.getInstance().notifyObservers(EventType.OBSERVER_PLAY_STATUS, new EventBus.ObserverCallback<PlayerView>() {
					@Override
					public void call() {
						observer.onPlayPause(listId, index1);
					}
				});
			}
			PlayerService.currentList = ringList;
			mCurIndex = index;

			final String listId = currentList.getListId();
			final int index1 = mCurIndex;
			// onPlayStart is posted here, before the cache entry is built, and heard once setSong is
			// done, so observers find the new current song; they see a start even when the song then
			// ends in STATUS_ERROR.
			EventBus.getInstance().post(EventType.OBSERVER_PLAY_STATUS, new EventBus.ObserverCallback<PlayerView>() {
				@Override
				public void call() {
					observer.onPlayStart(listId, index1);
				}
			});

			mBuffering = false;

			if (mHandler != null) {
				// A completion left over from the previous song would otherwise call playNext and
				// skip past the song being set.
				mHandler.removeMessages(MSG_PLAY_COMPLETE);
			}

			RingCacheData data = null;
			try {
				data = buildCacheData(ringData);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// An exception in buildCacheData is printed and then handled like a null result.
			if (data == null) {
				setStatus(STATUS_ERROR);
				return;
			}
			// currentSong is set before the carrier-list checks below. A song refused there still
			// shows as current, but no player is picked and no focus is requested.
			PlayerService.currentSong = data;
            PlayerService.currentRingData = ringData;

			// cmcc_cailing needs a 32-character cid, and cucc_cailing refuses a cucid starting
			// with 91789000. In either case a toast is shown and nothing plays.
			if (PlayerService.currentList.getListId().equals("cmcc_cailing")) {
				if (ringData.cid.equals("") || ringData.cid.length()!= 32) {
					ToastUtils.show("该彩铃为移动赠送彩铃，暂时无法试听，可以正常设置为默认彩铃");
					return;
				}

			}
			else if (PlayerService.currentList.getListId().equals("cucc_cailing")) {
				if (ringData.cucid.startsWith("91789000")) {
					ToastUtils.show("该彩铃暂时无法试听, 可以正常设置为默认彩铃");
					return;
				}
			}

			// A partial download goes to the streaming player only when both native decoders
			// loaded. Otherwise the system player is used.
			if (!isFullyDownloaded(currentSong) && nativeDecodersAvailable()) {
				//没有下载完，边下边播，用多多播放器
				Logger.d(TAG, "play,铃声没有下载完成，边下边播，用多多播放器");
				mPlayer = PlayerManager2.getInstance().getAudioPlayer();
			} else {
				//下载完毕或者本地铃声，用系统播放器
				Logger.d(TAG, "play,铃声下载完毕或者本地铃声，用系统播放器");
				mPlayer = PlayerManager2.getInstance().getMediaPlayer();
			}

			Logger.d("TAG", "setSong: currentSong rid = " + currentSong.rid);
			requestAudioFocus(); //申请音频焦点,准备播放
			// With enough data, play starts now. Otherwise mWaitingForDownload makes the download
			// handlers call play later.
			if (hasEnoughBuffer(currentSong)) {
				mWaitingForDownload = false;
				this.play();
			}
			else {
				mWaitingForDownload = true;
				setStatus(STATUS_BUFFERING);
			}
			Logger.d(TAG, "SetSong: leave, release mLock.");
		}
	}

	/**
	 * Both native libraries must be loaded for streaming playback. onCreate reports each missing
	 * one to analytics.
	 */
	private boolean nativeDecodersAvailable(){
		return NativeAACDecoder.isLibLoaded() && NativeMP3Decoder.isLibLoaded();
	}

	//判断缓存中的数据是否足够播放
    private boolean hasEnoughBuffer(RingCacheData cache){
        // buffering a few seconds before playback start
        int filesize = cache.downSize;
        boolean fullyLoaded = (filesize == cache.totalSize);
        // About ten seconds of audio in bytes. At 128000 bits per second this is 128000*10/8 =
        // 160000. A zero bitrate never counts as enough.
        int bufferLimit = cache.bitrate * 10 / 8;
        boolean enough = (cache.bitrate > 0) && (filesize > bufferLimit);
        // wav 只有完整下载后才能播放
        boolean isWav = cache.format.equals("wav");
        // Parsed as isWav ? fullyLoaded : ((enough && nativeDecodersAvailable()) || fullyLoaded).
        // Without the native decoders, only a complete file can play.
        return (isWav)?fullyLoaded:enough && nativeDecodersAvailable() || fullyLoaded;
    }

	private boolean isFullyDownloaded(RingCacheData cache){
		// Needs a positive totalSize, so an entry whose size is zero or unknown always counts as
		// not fully downloaded.
		return  currentSong.downSize == currentSong.totalSize && currentSong.totalSize > 0;
	}

	/**
	 * 注册媒体按键控制
	 */
	private void registerMediaButton() {
		// Registers the activity's static receiver at the highest priority, and also updates
		// MediaBtnReceiver's registration.
		IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		receiverFilter.setPriority(Integer.MAX_VALUE);
		receiverFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
		registerReceiver(RingToneMelnodexActivity.mediaBtnReceiver, receiverFilter);

		MediaBtnReceiver.updateMediaButtonRegistration(RingDDApp.getAppContext(), true);
	}

	/**
	 * Needs a live RingToneMelnodexActivity to get the AudioManager. Without one, no focus is
	 * requested and focus changes are never heard. A refused request is only logged, and playback
	 * still goes ahead.
	 */
	private void requestAudioFocus() {
		if (RingToneMelnodexActivity.getInstance() == null) {
			return;
		}
		if (mAudioManager==null)
			mAudioManager = (AudioManager) RingToneMelnodexActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
		if (mFocusListener==null)
			mFocusListener = new AudioFocusListener();
		int result = mAudioManager.requestAudioFocus(mFocusListener, // 所监听的焦点事件变化的对象
				AudioManager.STREAM_MUSIC, //请求的音频流类型：音乐
				AudioManager.AUDIOFOCUS_GAIN);//在不可知的时间内获得焦点
		if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED){//请求焦点失败
            Logger.i(TAG, "请求焦点失败. " + result);
		}
	}

	// 播放失败之后，换格式重试一次
	private void retrySetSong(DDList ringList, int index) {
        // mRetrying makes buildCacheData keep the other format and makes a second failure in play
        // final. Every user-started path sets it back to false.
        mRetrying = true;
        setSong(ringList, index, false);
    }

	// 返回 0 表示开始播放或因来电推迟，1 表示当前铃声为空，2 表示路径为空，4 表示播放失败
	public int play() {
	    Logger.d(TAG, "PlayerService: play!");
		// During a call, play only records a pending resume. MSG_CALL_IDLE calls play again later.
		if (mCallIn) {
			mPendingResume = true;
			Logger.w(TAG, "play failed, mCallIn == true");
			return 0;
		}
		if (currentSong == null) {
			PhoneUtils.reportError("currentSong is null when Play!");
			Logger.w(TAG, "play failed, currentSong == null");
			return 1;
		}
		if (currentSong.getSongPath() == null) {
            PhoneUtils.reportError("currentSong.getSongPath is null when Play!");
			Logger.w(TAG, "play failed, currentSong.getSongPath() == null");
			return 2;
		}

		// The player is chosen again here because the download and call handlers also call play,
		// by which time the file may be complete.
		if (!isFullyDownloaded(PlayerService.currentSong) && nativeDecodersAvailable()){
			//没有下载完，边下边播，用多多播放器
			Logger.i(TAG, "在线铃声播放");
			mPlayer = PlayerManager2.getInstance().getAudioPlayer();
			// On failure an online source's cached file is deleted. For an online source on its first try, mp3
			// flips to aac and any other format flips to mp3, and MSG_RETRY_PLAY rebuilds the
			// song. Example: aac fails, mCurFormat becomes mp3 and the song is rebuilt; if mp3
			// then fails, mRetrying is true and the status becomes STATUS_ERROR.
			int ret = mPlayer.play(PlayerService.currentSong.getSongPath());
			if (ret != 0) {
				Logger.w(TAG, "melnodex player play failed, delete current file");
				if (!mLocalSource) {
					FileUtils.deleteRecursively(PlayerService.currentSong.getSongPath());
				}
				if (!mLocalSource && !mRetrying) {
					if ("mp3".equalsIgnoreCase(mCurFormat)) {
						mCurFormat = "aac";
					} else {
						mCurFormat = "mp3";
					}
					Logger.i(TAG, "play failed, retry format:" + mCurFormat);
					mHandler.sendEmptyMessage(MSG_RETRY_PLAY);
				} else {
					Logger.e(TAG, "melnodex player play failed! final fail!!");
					setStatus(STATUS_ERROR);
				}
				return 4;
			}
		} else {
			//下载完毕或者本地铃声，用系统播放器
			Logger.i(TAG, "本地铃声播放");
			mPlayer = PlayerManager2.getInstance().getMediaPlayer();
			// Same file deletion and one-time format retry as the streaming branch.
			int ret = mPlayer.play(PlayerService.currentSong.getSongPath());
			if (ret != 0) {
				Logger.w(TAG, "system player play failed!, delete current file");
				if (!mLocalSource) {
					FileUtils.deleteRecursively(PlayerService.currentSong.getSongPath());
				}
				if (!mLocalSource && !mRetrying) {
					if ("mp3".equalsIgnoreCase(mCurFormat)) {
						mCurFormat = "aac";
					} else {
						mCurFormat = "mp3";
					}
					Logger.i(TAG, "play failed, retry format:" + mCurFormat);
					mHandler.sendEmptyMessage(MSG_RETRY_PLAY);
				} else {
					Logger.e(TAG, "melnodex player play failed! final fail!!");
					setStatus(STATUS_ERROR);
				}
				return 4;
			}
		}

        String listId;
		// Any list whose id starts with concern_ring or concern_feeds is logged under that prefix
		// alone.
		String listid = PlayerService.currentList.getListId();
		if (listid.startsWith("concern_ring")) {
			listId = "concern_ring";
        } else if (listid.startsWith("concern_feeds")) {
			listId = "concern_feeds";
        } else {
			listId = listid;
        }

		String folder = "";
		// For local music, the path gives a folder tag for the play event. The generic "Music"
		// check comes last, so netease/cloudmusic/Music yields netease, not oppo. A path that
		// matches nothing sends no folder.
		if (listId.equals("local_music_folder")) {
			String path = PlayerService.currentSong.getSongPath();
			if (path.contains("kgmusic/download")) {
				folder = "kugou";
			}
			else if (path.contains("KuwoMusic/music")) {
				folder = "kuwo";
			}
			else if (path.contains("netease/cloudmusic/Music")) {
				folder = "netease";
			}
			else if (path.contains("qqmusic/song")) {
				folder = "qq";
			}
			else if (path.contains("i音乐/歌曲")) {
				folder = "vivo";
			}
			else if (path.contains("xiami/audios")) {
				folder = "xiami";
			}
			else if (path.contains("Music")) {
				folder = "oppo";
			}
		}

		String params = "&rid=" + PlayerService.currentSong.rid + "&listid=" + listId + "&listtype=" + PlayerService.currentList.getListType().toString();
		if (!StringUtils.isEmpty(folder)) {
			params += "&folder=" + folder;
		}

		HttpRequestHelper.logEvent("play_music", "play", params);

		// Set only after a successful start and after the event is logged.
		mPlaying = true;

		//播放后更新时间
        mDuration =  mPlayer.getDuration();
        mBitrate = mPlayer.getBitRate();
        Logger.d(TAG, "PlayerService: play success: duration = " + mDuration + ", bitrate = " + mBitrate);

		// Ticks once per second after a one-second delay, and each tick posts MSG_TIMER for the
		// buffer check.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (mLock) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MSG_TIMER);
					}
				}
			}
		}, 1000, 1000);
		setStatus(STATUS_PLAYING);

		return 0;
	}

	/**
	 * 播放下一首铃声
	 */
	public void playNext(boolean autoPlay) {
        // Needs a list and a player from an earlier song; without them nothing happens, not even a
        // stop.
        if (currentList == null || mPlayer == null) {
            return;
        }
		// Playback stops before the allow and single checks, so with a one-song list or single
		// play the song simply stays stopped.
		if (mPlaying) {
			stopPlayback();
		}

        if (!PhoneUtils.isPlayAllowed() || sSinglePlay || PlayerService.currentList.size()<=1) {
			//无法播放或者只有一首歌，此时啥也不需要播放
			Logger.d(TAG, "playNext do nothing");
			return;
		}

			switch(mPlayMode) {
                case circle:
                    // Wraps past the end: with 5 songs, index 4 becomes 0.
                    mCurIndex = (mCurIndex + 1) % PlayerService.currentList.size();
                    break;
                case one_circle:
                    break;
                case random:
                    // random may pick the current index again. one_circle keeps the index, so the
                    // same song is loaded again.
                    mCurIndex = Math.abs(new Random().nextInt()) % PlayerService.currentList.size();
                    break;
            }
            Logger.d(TAG, "play mode:" + this.mPlayMode + ", playindex:" + this.mCurIndex);
                // A new song starts with the configured format, not a retry format.
                mRetrying = false;
				setSong(PlayerService.currentList, mCurIndex, autoPlay);
	}

	/**
	 * 播放上一首歌
	 * 不需要传入播放模式，直接用目前的
	 */
	public void playPrevious() {
        if (currentList == null || mPlayer == null) {
            return;
        }
		if (mPlaying) {
            stopPlayback();
        }

        if (!PhoneUtils.isPlayAllowed() || sSinglePlay || PlayerService.currentList.size()<=1) {
            //无法播放或者只有一首歌，此时啥也不需要播放
            Logger.d(TAG, "playPrevious do nothing");
            return;
        }

        //需要播放，根据播放模式进行播放
        switch(mPlayMode) {
            case circle:
                // Wraps before the start: in a list of 5, index 0 becomes 4.
                mCurIndex--;
                if (mCurIndex < 0) {
                    mCurIndex = PlayerService.currentList.size() - 1;
                }
                break;
            case one_circle:
                break;
            case random:
                mCurIndex = Math.abs(new Random().nextInt()) % PlayerService.currentList.size();
                break;
        }
        Logger.d(TAG, "play mode:" + this.mPlayMode + ", playindex:" + this.mCurIndex);
        mRetrying = false;
        // Previous is always started with autoPlay false.
        setSong(PlayerService.currentList, mCurIndex, false);
	}

	/**
	 * Cache callbacks only hand their data to mHandler under mLock; the real work happens in
	 * handleMessage.
	 */
	@Override
	public void onCacheSaved(RingCacheData data) {
        synchronized (mLock) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(MSG_CACHE_SAVE, data);
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onCacheLoaded(RingCacheData data) {
		Logger.d(TAG, "PlayerService: onDownloadFinish!");
		synchronized (mLock) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_FINISH, data);
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onCacheProgress(RingCacheData data, int progress) {
		// update progress
        PlayProgress pp = new PlayProgress();
        pp.cacheData = data;
		pp.progress = progress;
		// The raw value is kept so setStatus can show the SD-card-full toast when it is -12.
		mProgressPercent = progress;
        synchronized (mLock) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(MSG_PLAY_PROGRESS, pp);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Ignored unless its rid is the current song's. Otherwise it is forwarded as
	 * MSG_DOWNLOAD_PROGRESS, whose handler copies downSize and checks the buffer again.
	 */
	@Override
	public void onCacheRemoved(RingCacheData data) {
        if (currentSong == null || data == null|| data.rid != currentSong.rid) {
            return;
        }
		synchronized (mLock) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS, data);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Ignored unless its rid is the current song's. Otherwise it is forwarded as
	 * MSG_DOWNLOAD_START, whose handler copies totalSize, format, url and bitrate into
	 * currentSong.
	 */
	@Override
	public void onCacheCleared(RingCacheData data) {
        if (currentSong == null || data == null|| data.rid != currentSong.rid) {
            return;
        }
		synchronized (mLock) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_START, data);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 重置播放器：停止播放并清空当前铃声和播放位置。
	 * 之后查询当前铃声时得到空值，界面即不再显示正在播放。
	 */
	public void reset() {
		// currentList and currentRingData are kept. So getListIdIfAny still returns the last list,
		// while getCurrentListId returns an empty string.
		synchronized (mLock) {
			Logger.d(TAG, "reset: enter: get mLock.");
			if (mPlaying) {
				stopPlayback();
			}

			PlayerService.currentSong = null;
			mCurIndex = -1;
			mBuffering = false;
			Logger.d(TAG, "reset: leave, release mLock.");
		}
	}

	/**
	 * Clears mRetrying so the format is chosen afresh.
	 */
	public void playList(DDList ringList, int position) {
        mRetrying = false;
		setSong(ringList, position, false);
	}

	//设置歌曲，如果正在播放，停止播放，并且播放这首歌
	public void playSingle(RingData ringData, String listId) {
        // Wraps one ring in a one-item list with the given id, so the list-id checks in setSong
        // and the play event still apply. playNext and playPrevious do nothing for it because its
        // size is 1.
        SimpleRingList list = new SimpleRingList(listId);
		list.add(ringData);
        mRetrying = false;
        setSong(list, 0, false);
	}

	// 调用者使用的其它名字，转到上面的方法
	public void play(DDList ringList, int position) {
		playList(ringList, position);
	}

	public void retry(DDList ringList, int position) {
		playList(ringList, position);
	}

	public void play(RingData ringData, String listId) {
		playSingle(ringData, listId);
	}

	public void playRing(RingData ringData, String listId) {
		playSingle(ringData, listId);
	}

	public void playNext() {
		playNext(false);
	}

	public int restart() {
		return play();
	}

	public int start() {
		return play();
	}

	public boolean stop() {
		return stopPlayback();
	}

	public boolean stopAll() {
		return stopPlayback();
	}

	public int getPlayState() {
		return getStatus();
	}

	public int getPlayStatus() {
		return getStatus();
	}

	public int getState() {
		return getStatus();
	}

	public String getPlayingListId() {
		return getCurrentListId();
	}

	public int getPlayingIndex() {
		return getCurrentIndex();
	}

	public RingData getCurrentRing() {
		return getCurrentRingData();
	}

	public RingCacheData getCurrentCacheRing() {
		return getCurrentCacheData();
	}

	public static void setDialogShowing(boolean showing) {
		setSinglePlay(showing);
	}

	public static void setPlaybackEnabled(boolean enabled) {
		setSinglePlay(enabled);
	}

	public static void setInContactSetting(boolean inSetting) {
		setSinglePlay(inSetting);
	}

	public static void setChangeRingMode(boolean changeRing) {
		setSinglePlay(changeRing);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Logger.d(TAG, "Service: PlayerService onBind Finished!");
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Logger.d(TAG, "PlayerService onCreate.");
        // Registers with the shared DownloadManager as both listener and player, so cache events
        // reach the callbacks above.
        mCacheManager = DownloadManager.getInstance(this.getApplicationContext());
        mCacheManager.addListener(this);
        mCacheManager.setPlayer(this);

		mPhoneStateListener = new CallStateListener();
		mTelephonyManager =  (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// CallStateListener turns call-state changes into MSG_CALL_IN and MSG_CALL_IDLE.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Both players report completion here, whichever one setSong or play picked.
		PlayerManager2.getInstance().getMediaPlayer().setCompletionListener(this);

		PlayerManager2.getInstance().getAudioPlayer().setCompletionListener(this);

		// Starts stopped with no song. updateNotification posts the idle notification before any
		// startForeground.
		mStatus = STATUS_STOPPED;
		PlayerService.currentSong =  null;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification();
		// Each missing native decoder is reported. Without them every song goes through the system
		// player, and a partial download plays only once it is complete.
		if (!NativeMP3Decoder.isLibLoaded()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("lib", "mad");
			MobclickAgent.onEvent(this.getApplicationContext(), "LOAD_SO_ERROR", map);
		}
		if (!NativeAACDecoder.isLibLoaded()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("lib", "aac");
			MobclickAgent.onEvent(this.getApplicationContext(), "LOAD_SO_ERROR", map);
		}
		Logger.d(TAG, "Service: PlayerService onCreate Finished!");
	}

	@Override
	public void onDestroy() {
	    Logger.d(TAG, "PlayerService onDestroy.");
		if (mPlaying) {
			stopPlayback();
        }
        // 释放设备
        if (mAudioManager != null && mFocusListener != null) {
            mAudioManager.abandonAudioFocus(mFocusListener);
        }
        mTelephonyManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_NONE);
		mPhoneStateListener = null;
		PlayerManager2.getInstance().release();

        mNotificationManager.cancel(NOTIFICATION_ID);
		mNotificationManager = null;
		stopSelf();

		PlayerService.currentSong = null;

		// clear all msg
		synchronized (mLock) {
			// Drops queued timer, download, retry and completion messages.
			mHandler.removeCallbacksAndMessages(null);
			Logger.d(TAG, "ServiceOnDestroy: mHandler = null!");
		}


		// Detaches listeners from the shared DownloadManager so cache events stop arriving.
		DownloadManager.getInstance(getApplicationContext()).clearListeners();
		stopForeground(true);
		Logger.d(TAG, "Service: onDestroy Finished!");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    Logger.d(TAG, "PlayerService onStartCommand.");
		try {
			// Runs on every start command with a fresh notification. A failure is reported, and
			// the intent is still handled.
			startForeground(NOTIFICATION_ID, buildNotification());
        }
        catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(RingDDApp.getAppContext(), e);
        }

		if (intent != null) {
			String action = intent.getAction();
			// Playing pauses and paused resumes. Any other status (stopped, completed, error or
			// buffering) calls play on the current song.
			if (action != null && action.equals(TOGGLE_PLAY_PAUSE_ACTION)) {
			    if (PlayerService.currentSong != null) {
					if (mStatus == STATUS_PLAYING) {
						pause();
						MobclickAgent.onEvent(this,"CONTINUOUS_PLAY_PAUSE_IN_NOTIF");
					}
					else if (mStatus == STATUS_PAUSED) {
						resume();
						MobclickAgent.onEvent(this,"CONTINUOUS_PLAY_RESUME_IN_NOTIF");
					} else {
						if (play() == 1) {
							Logger.d(TAG, "fuck, current song is full from notification bar");
                            PhoneUtils.reportError("play from notification bar. currentSong is null!");
						}
						MobclickAgent.onEvent(this,"CONTINUOUS_PLAY_PLAY_IN_NOTIF");
					}
				}
			}
			else if (action != null && action.equals(TOGGLE_NEXT_ACTION)){
				// Next from the notification passes autoPlay true. Nothing happens without a
				// current song.
				if (PlayerService.currentSong != null) {
					//无论当前处于什么状态，先停止播放，再跳到下一首
					if (mPlaying) {
						stopPlayback();
					}
					playNext(true);//这里保证是用autoplay
				}
			}
		}
        Logger.d(TAG, "Service: onStartCommand Finished!");
		return super.onStartCommand(intent, flags, startId);
	}

    /**
     * 停止播放，将播放的状态置为 STATUS_STOPPED
     * 该函数主要在切换歌曲，出现错误或者播放任务完毕时，被调用到
     *
     * @return 总是返回 true
     */
    public boolean stopPlayback() {
        if (mPlayer != null) {
            mPlayer.stop();
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mPlaying = false;
		// Clearing mPendingResume stops the end of a call from restarting a song that was stopped
		// on purpose.
		mPendingResume = false;
		setStatus(STATUS_STOPPED);
        return true;
    }

	/**
	 * MSG_PLAY_COMPLETE stops playback, reports STATUS_COMPLETED and advances with
	 * playNext(false).
	 */
	@Override
	public void onCompletion(AbstractPlayer abstractPlayer) {
		synchronized (mLock) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(MSG_PLAY_COMPLETE, null);
                Logger.d(TAG, "PlayerService: send MESSAGE_PLAY_COMPLETE");
				mHandler.sendMessage(msg);
			}
		}
	}

    public boolean isSeekable() {
		return true;
	}

    /**
     * 暂停播放，将播放状态设为暂停
     * @return true:播放任务存在 && 成功调用暂停; false：播放任务不存在
     */
    public boolean pause() {
        boolean ret = false;

        // Needs a current list and a player. mPlaying stays true, so isPlaying still reports true
        // while paused.
        if ((PlayerService.currentList != null) && (mPlayer != null) ) {
            mPlayer.pause();
            ret = true;
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			setStatus(STATUS_PAUSED);
        }

        return ret;
    }

    /**
     * 缓冲数据不足时暂停播放，状态置为 STATUS_BUFFERING。
     * 数据足够后调用 resume，重新建立 mTimer。
     * @return true:播放任务存在 && 成功调用暂停; false：播放任务不存在
     */
    public boolean pauseForBuffering() {
        boolean ret = false;

        if ((PlayerService.currentList != null) && (mPlayer != null) ) {
            mPlayer.pause();

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            // BUFFERING tells observers to show a wait. The caller sets mBuffering so the download
            // messages know to resume.
            setStatus(STATUS_BUFFERING);
            ret = true;
        }

        return ret;
    }

    /**
     * 恢复播放，需要在 pause 函数被调用后使用；来电期间只记录待恢复
     * @return true:播放任务存在; false：播放任务不存在
     */
    public boolean resume() {
        boolean ret = false;

        if ((PlayerService.currentList != null) && (mPlayer != null) ) {
			// During a call the resume is only recorded and true is returned. MSG_CALL_IDLE
			// resumes later.
			if (mCallIn) {
				mPendingResume = true;
				return true;
			}
            mPlayer.resume();
            // A fresh timer replaces the one pause cancelled, so the buffer checks start again.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_TIMER);
                        }
                    }
                }
            }, 1000, 1000);
            setStatus(STATUS_PLAYING);
            ret = true;
        }

        return ret;
    }

    // for UI control
    public String getCurrentListId() {
        // Empty when either the list or the song is missing, for example after reset.
        if ((PlayerService.currentList != null) && (PlayerService.currentSong !=  null))
			return PlayerService.currentList.getListId();
		return "";
	}

	public int getCurrentIndex() {
		return PlayerService.currentSong == null?-1:mCurIndex;
	}

	public DDList getCurrentList() {
		return currentList;
	}

	public RingData getCurrentRingData() {
        return currentRingData;
    }

	public RingCacheData getCurrentCacheData() {
		return currentSong;
	}

	public int getCurrentRid() {
		int rid;
		// Read under mLock so it never sees a setSong or reset halfway through.
		synchronized (mLock) {
			RingCacheData song = PlayerService.currentSong;
			if (song == null) {
				rid = -1;
			} else {
				rid = song.rid;
			}
		}
		return rid;
	}

	public int getDuration() {
        return mDuration;
    }

    public int getCurrentPosition() {
        if (mPlayer != null) {
			return mPlayer.getCurrentPosition();
		}
		return 0;
    }

    public void setPlayMode(PlayMode mode) {
        this.mPlayMode = mode;
		// Observers are told the new mode. Playback isn't restarted; the next playNext or
		// playPrevious uses it.
		EventBus.getInstance().notifyObservers(EventType.OBSERVER_PLAY_STATUS, new EventBus.ObserverCallback<PlayerView>() {
			@Override
			public void call() {
				observer.onPlayerState(mPlayMode);
			}
		});
    }

    public PlayMode getPlayMode() {
        return this.mPlayMode;
    }

	public String getListIdIfAny() {
		// Unlike getCurrentListId, this needs no current song.
		if (currentList != null) {
			return currentList.getListId();
		}
		return "";
	}
    public int getStatus() {
        return this.mStatus;
    }

	public boolean isAutoPlay() {
		return this.mAutoPlay;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/**
	 * Rebuilds and reposts the notification. Any exception, such as the null manager left after
	 * onDestroy, is reported instead of thrown.
	 */
	private void updateNotification() {
		try {
			mNotificationManager.notify(NOTIFICATION_ID, buildNotification());
		}
		catch (Exception e) {
			e.printStackTrace();
            MobclickAgent.reportError(RingDDApp.getAppContext(), e);
		}
	}

	public void setStatus(final int status) {
		// Observers hear only real changes, and only when there is a current list. mStatus and the
		// notification are updated every time, even when the status repeats.
		if (currentList != null && mStatus != status) {
			final String listId = currentList.getListId();
			final int index = mCurIndex;
			Logger.d("RingListAdapter", "playerService, listid:"+listId+", status:"+status);
			EventBus.getInstance().notifyObservers(EventType.OBSERVER_PLAY_STATUS, new EventBus.ObserverCallback<PlayerView>() {
				@Override
				public void call() {
					observer.onProgress(listId, index, status);
				}
			});
		}
		this.mStatus = status;
		updateNotification();

		// -12 表示 SD 卡已满
		if(this.mProgressPercent == -12) {
			ToastUtils.show(R.string.sdcard_full);
		}
	}

	/**
	 * Made with the no-argument Handler constructor, so it runs on the thread that built the
	 * service, which for a Service is the main thread. All posted events are handled there one by
	 * one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DOWNLOAD_START: {
					RingCacheData cache = (RingCacheData) msg.obj;
					// Gives currentSong the real size, format, url and bitrate for later buffer
					// checks.
					if (currentSong != null && cache != null && cache.rid == currentSong.rid ) {
						currentSong.totalSize = cache.totalSize;
						currentSong.format = cache.format;
						currentSong.url = cache.url;
						currentSong.bitrate = cache.bitrate;
						Logger.d(TAG, "download_start message: bitrate = "  + currentSong.bitrate + ", filesize:" + cache.totalSize);
					}
				}
				break;
				case MSG_DOWNLOAD_FINISH:
					Logger.d(TAG, "PlayerService: MESSAGE_DONLOAD_FINISH received!");
					RingCacheData songFinish = (RingCacheData) msg.obj;

					if (songFinish == null) {
						return;
					}
					// Once the file is complete, a song waiting to start plays and a song paused
					// for buffering resumes, however much data is ahead.
					if (PlayerService.currentSong != null && PlayerService.currentSong.rid == songFinish.rid) {
						if (mWaitingForDownload) {
							if (play() == 1) {
								PhoneUtils.reportError("play from PlayerService download finish message handler, currentSong is null!");
							}
							mWaitingForDownload = false;
						}
						if (mBuffering) {
							resume();
							mBuffering = false;
						}
					}
					break;
				case MSG_DOWNLOAD_PROGRESS: {
					RingCacheData songProgress = (RingCacheData) msg.obj;

					// Only progress for the current rid in the current format counts.
					if (PlayerService.currentSong != null && songProgress != null && songProgress.rid == PlayerService.currentSong.rid
							&& mCurFormat.equals(songProgress.format)) {
						PlayerService.currentSong.downSize = songProgress.downSize;
						if (mWaitingForDownload && hasEnoughBuffer(PlayerService.currentSong)){
							Logger.d(TAG, "download_progress message: start play, bitrate = " + currentSong.bitrate);
								Logger.d(TAG, "Download Enough, Start Play!");
								if (play() == 1) {
									PhoneUtils.reportError("play from PlayerService download progress message handler, currentSong is null!");
								}
								mWaitingForDownload = false;
                        }
						// Resuming needs more than bitrate*10/8 bytes ahead, twice the five-second
						// level at which MSG_TIMER pauses, so playback doesn't flip back and
						// forth. At 128000 bits per second it pauses under 80000 bytes ahead and
						// resumes above 160000.
						if (mBuffering) {
							float length;
							int totalSize = currentSong.totalSize;
							if (totalSize > 0) {
								// Bytes already played: the position's share of totalSize when the
								// size is known, else bitrate*position/8000. Example: totalSize
								// 1000000, mDuration 40000 and position 10000 give 250000.
								length = (float) mPlayer.getCurrentPosition() * currentSong.totalSize / mDuration;
							}
							else {
								length = (float) currentSong.bitrate * mPlayer.getCurrentPosition() / 8000;
							}

							int bufferLimit = currentSong.bitrate * 10 / 8;

							if (currentSong.downSize - (int)length > bufferLimit) {
								resume();
								mBuffering = false;
							}
						}
					}
				}
				break;
				case MSG_CALL_IN:
					// Only a song in STATUS_PLAYING is paused and marked; an already paused song
					// stays paused after the call.
					mCallIn = true;
					if (mStatus == STATUS_PLAYING) {
						pause();
						mPendingResume = true;
					}
					break;
				case MSG_CALL_IDLE:
					mCallIn = false;

					if (mPendingResume == true) {
						mPendingResume = false;
						// A paused song resumes. Otherwise, such as a song waiting for data or a
						// play made during the call, play is called again.
						if (mStatus == STATUS_PAUSED) {
							resume();
						} else {
							if (play() == 1) {
								PhoneUtils.reportError("play from PlayerService call idle message handler, currentSong is null!");
							}
						}
					}

					break;
				case MSG_CACHE_SAVE: {
					RingCacheData cache = (RingCacheData) msg.obj;
					if (cache != null) {
						mCacheManager.updateSongInfo(cache, msg.what);
					}
				}
				break;
				case MSG_RETRY_PLAY: {
					// Rebuilds the current index with mRetrying set, using the format play flipped
					// to.
					retrySetSong(PlayerService.currentList, mCurIndex);
				}
				break;
                case MSG_PLAY_PROGRESS: {
                    PlayProgress pp = (PlayProgress)msg.obj;
                    if (pp == null) {
                        return;
                    }
                    RingCacheData data = pp.cacheData;
                    if (data == null) {
                        return;
                    }
                    // A positive downSize is passed to DownloadManager by rid; zero or a negative
                    // value is not.
                    if (data.downSize > 0) {
                        mCacheManager.updateDownloadProgress(data.downSize, data.rid);
                    }

					if (PlayerService.currentSong == null) {
						return;
					}
                    // Progress for the current song stops playback. STATUS_ERROR is then set
                    // only when the rid matched.
                    if (data.rid == PlayerService.currentSong.rid) {
						if (mPlaying) {
							stopPlayback();
						}
                        setStatus(STATUS_ERROR);
                    }
                }
                break;
                case MSG_TIMER: {
                    if (PlayerService.currentSong == null) {
                        return;
                    }

                    // Measures how many downloaded bytes lie ahead of the play position. With a
                    // known size still downloading, that is downSize minus the position's share of
                    // totalSize; with a negative totalSize, downSize minus bitrate*position/8000.
                    // Example: 300000 - 250000 = 50000, under 128000*5/8 = 80000, so playback
                    // pauses for buffering.
                    int filesize = PlayerService.currentSong.downSize;
                    int cur_position = mPlayer.getCurrentPosition();
                    int bufferLimit = currentSong.bitrate * MAX_BUFFER_SECONDS / 8;
					// When the file is complete or totalSize is zero, neither branch runs and diff
					// keeps this value.
					int diff = 1234567890;
                    if (PlayerService.currentSong.totalSize > 0 && (currentSong.downSize < currentSong.totalSize)) {
						diff = filesize - (int)((float)cur_position * PlayerService.currentSong.totalSize / mDuration);
                    } else if (currentSong.totalSize < 0) {
						diff = filesize - (int)((float) PlayerService.currentSong.bitrate * cur_position / 8000);
                    }

                    if (diff < bufferLimit) {
						pauseForBuffering();
						mBuffering = true;
                    }
                }
                break;
                case MSG_PLAY_COMPLETE: {
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					// stopPlayback sets STATUS_STOPPED and COMPLETED follows, so observers see
					// both. playNext(false) then advances by mode or does nothing.
					stopPlayback();
					setStatus(STATUS_COMPLETED);
					playNext(false);
                }
                break;
                default:
                    break;
            }

        }
    };

	/**
	 * Both offhook and ringing count as a call, and only idle ends it. It only posts messages, so
	 * mCallIn and the pause happen on mHandler.
	 */
	private class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
				case TelephonyManager.CALL_STATE_OFFHOOK: // 电话摘机
					synchronized (mLock) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(MSG_CALL_IN);
						}
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING: // 电话响铃状态
					synchronized (mLock) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(MSG_CALL_IN);
						}
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE: // 电话待机状态
					synchronized (mLock) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(MSG_CALL_IDLE);
						}
					}
					break;
				default:
					break;
			}
		}
	}
}
