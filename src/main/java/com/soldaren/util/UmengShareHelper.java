/*
 * Drives social sharing through the Umeng share SDK from one shared instance. The ring and video
 * entry points store the ring, its source tag and a weak reference to the activity in fields, then
 * open a share board. Their click callback reads that stored state to send a music card, send a
 * WeChat mini program card or open the set-ringtone dialog. The comment and web boards carry their
 * data in closures instead. So a ring or video board must be opened before its taps are handled.
 * Share results come back to listeners that show a toast, and the ring listener also logs the user
 * action.
 */
package com.soldaren.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.home.MusicAlbumActivity;
import com.soldaren.ui.settings.SetRingDialog;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import app.log.Logger;
import lib.core.module.manager.UserManager;

import java.lang.ref.WeakReference;
import java.util.Map;

//友盟分享接口
public class UmengShareHelper {
	private final static String LOG_TAG = "UmengSocialUtils";

	/**
	 * Mode values for shareMode. Only shareMiniProgram reads the mode, and it checks only for
	 * MODE_VIDEO.
	 */
	private final int MODE_RING = 0;
	private final int MODE_WEB = 1;
	private static final int MODE_COMMENT = 2;
	private final int MODE_VIDEO = 3;

	private int shareMode = MODE_RING;
	/**
	 * Source tag passed in by the caller. It is appended to the action log as "&from=", compared
	 * with "set_ring" to swap card titles, and handed to SetRingDialog.
	 */
	private String fromSource;

	private static UmengShareHelper instance = null;
	/**
	 * Held weakly so the shared instance does not keep a finished activity alive. Once the
	 * activity is collected, getCurrentActivity returns null.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * Ring read by boardListener, shareListener and shareMiniProgram. It is set only by
	 * showRingShareBoard and showVideoShareBoard.
	 */
	private RingData ringData;

	private UmengShareHelper() {
	}

	/**
	 * Returns null if no ring or video board has been opened yet, or if the activity was
	 * collected.
	 */
	private Activity getCurrentActivity() {
		return activityRef == null ? null : activityRef.get();
	}

	/**
	 * Creates the instance on first use. The method is synchronized so that concurrent first calls
	 * all get the same object.
	 */
	public synchronized static UmengShareHelper getInstance() {
		if (null == instance) {
			instance = new UmengShareHelper();
		}
		return instance;
	}

	/**
	 * Click handler shared by the ring and video boards.
	 */
	private ShareBoardlistener boardListener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			if (share_media == null) {
				// Custom buttons arrive with a null media. They are told apart by the keyword
				// given as the second argument of addButton, such as "wx_app" or
				// "share_set_ringtone".
				if (snsPlatform.mKeyword.equals("music_album")) {
					Intent intent = new Intent(RingDDApp.getContext(), MusicAlbumActivity.class);
					intent.putExtra("musicid", ringData.rid);
					intent.putExtra("title", "音乐相册");
					intent.putExtra("type", MusicAlbumActivity.AlbumType.create_album);
					// The album screen is started from RingToneMelnodexActivity's instance, not
					// from the activity that opened the board.
					RingToneMelnodexActivity.getInstance().startActivity(intent);
				} else if (snsPlatform.mKeyword.equals("wx_app")) {
					shareMiniProgram();
				} else if (snsPlatform.mKeyword.equals("share_set_ringtone")) {
					showSetRingDialog();
				}
			} else {
				ConfigManager config = ConfigManager.getInstance();
				// When wx_app_first is set, tapping WeChat sends the mini program card instead of
				// the music card. That is why the ring board shows no separate wx_app button in
				// that case.
				if (config.getBoolean("wx_app_first") && share_media.equals(SHARE_MEDIA.WEIXIN)) {
					shareMiniProgram();
				} else {
					shareRing(getCurrentActivity(), ringData, share_media);
				}
			}
		}
	};

	/**
	 * Listener for ring music cards and mini program cards.
	 */
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {
			Logger.d(LOG_TAG, "share onStart");
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Logger.d(LOG_TAG, "share onResult");
			// On success, logs action code 5 for the shared ring with the source suffix, e.g.
			// "&from=set_ring". This relies on ringData having been set by a board call.
			OrderRecorder.logUserRingAction(ringData.rid, 5, "&from=" + fromSource);
			ToastUtils.show("分享成功!");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.show("分享失败!");
			// The null check guards only the log line; the failure toast has already been shown.
			if (platform != null) {
				Logger.d(LOG_TAG, "share onError, media:" + platform.toString() + ", errormsg:" + t.toString());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Logger.d(LOG_TAG, "share onCancel");
			ToastUtils.show("分享取消!");
		}
	};

	/**
	 * Listener for comment and web shares. It only shows toasts and logs no ring action.
	 */
	private UMShareListener webShareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.show("分享成功!");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.show("分享失败!");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.show("分享取消!");
		}
	};


	//分享铃声，使用内置的分享文案模板，将铃声名字填入。
	private void shareRing(Activity shareActivity, RingData ringData, SHARE_MEDIA sharemedia) {

		String text = "分享手机铃声   \u201C" + ringData.name + "\u201D  来自  @铃声多多 ，快来听听吧!";
		String shareicon = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getContext(), "share_icon");
		if (TextUtils.isEmpty(shareicon)) {
			shareicon = "";
		}
		ConfigManager configManager = ConfigManager.getInstance();

		//添加后缀，区别是哪个渠道。
		String targeturl = StringUtils.addQuestionMark(configManager.getString("share_url"));
		// Appends the ring id and platform name so the landing page can tell where a visit came
		// from. For example, rid "123" shared to WEIXIN appends "ddsid=123&ddsrc=WEIXIN".
		targeturl = targeturl + "ddsid=" + ringData.rid + "&" + "ddsrc=" + sharemedia.toString();

		Logger.d(LOG_TAG, "[shareRing] targeturl:" + targeturl);

		String musicTitle = ringData.name;
		// A share made right after setting a ringtone uses a fixed invitation title instead of the
		// ring name.
		if ("set_ring".equals(fromSource)) {
			musicTitle = "我刚刚设置了一首好玩的铃声，快来听听吧！";
		}

		//构造一个Music
		UMusic music = new UMusic(ringData.getPlayHighAACUrl());
		music.setTitle(musicTitle);  //歌曲标题
		music.setThumb(new UMImage(shareActivity, R.drawable.melnodex_icon));  //音乐缩略图

		music.setmTargetUrl(targeturl);  //跳转URL
		music.setDescription(text);  // 描述
		new ShareAction(shareActivity).withText(text).withMedia(music)
				.setPlatform(sharemedia)
				.setCallback(shareListener).share();
	}

	/**
	 * Shares a comment as a music card whose thumbnail is an avatar.
	 */
	private void shareComment(Activity shareActivity, CommentData commentdData, SHARE_MEDIA sharemedia, String musicUrl, String pageUrl) {

		String commentUrl;

		String text = "";
		if (commentdData.comment != null) {
			// Comments longer than 40 characters are cut. A 50-character comment becomes its first
			// 39 characters plus "...", while a 40-character one is kept whole. A null comment
			// gives an empty title.
			text = (commentdData.comment.length() > 40) ? commentdData.comment.substring(0, 39) + "..." : commentdData.comment;
		}
		String piclUrl = commentdData.head_url;
		// When the user is logged in and has a non-empty head picture, it replaces the comment's
		// head_url as the thumbnail.
		if(UserManager.getInstance().isLogin()) {
			String userUrl = UserManager.getInstance().getUserInfo().getHeadPic();
			if(!StringUtils.isEmpty(userUrl)) {
				piclUrl = userUrl;
			}
		}

		ConfigManager configManager = ConfigManager.getInstance();
		commentUrl = StringUtils.addQuestionMark(configManager.getString("share_comment"));

		String uId = commentdData.uid;
		String cId = commentdData.cid;
		//添加后缀，区别是哪个渠道。
		String targeturl = commentUrl;
		// For example, rid 5, cid 9 and uid 2 on QQ append "ddsid=5&ddsrc=QQ&ddcid=9&dduid=2".
		targeturl = targeturl + "ddsid=" + commentdData.rid + "&" + "ddsrc=" + sharemedia.toString() + "&" + "ddcid=" + cId + "&" + "dduid=" + uId;
		Logger.d(LOG_TAG, "[shareRing] targeturl:" + targeturl);

		Logger.d(LOG_TAG, "pic url:"+ piclUrl);
		UMImage image;
		// Falls back to the app icon when no picture URL is available.
		if(StringUtils.isEmpty(piclUrl)){
			image = new UMImage(shareActivity, R.drawable.melnodex_icon);
		}
		else {
			image = new UMImage(shareActivity, piclUrl);
		}
		image.compressStyle = UMImage.CompressStyle.QUALITY;

		//构造一个Music
		UMusic music = new UMusic(musicUrl);
		music.setTitle(text);  //歌曲标题
		music.setThumb(image);  //音乐缩略图

		music.setmTargetUrl(targeturl);  //跳转URL
		music.setDescription("来自铃声多多网友的神评论，赶紧来看看!");  // 描述


		// WeChat and QQ targets get the music card. Weibo gets the image with the link placed in
		// the text. Any other platform is only logged and nothing is shared.
		switch (sharemedia) {
			case WEIXIN:
			case WEIXIN_CIRCLE:
			case QQ:
			case QZONE:
				new ShareAction(shareActivity).withText("来自铃声多多网友的神评论，赶紧来看看!").withMedia(music)
						.setPlatform(sharemedia)
						.setCallback(webShareListener).share();
			break;
			case SINA:
				new ShareAction(shareActivity).withText("来自铃声多多网友的神评论，赶紧来看看! " +
						"试听地址>>" + targeturl)
						.withMedia(image)
						.setPlatform(sharemedia)
						.setCallback(webShareListener).share();
				break;
			default:
				Logger.e(LOG_TAG, "not support media");
				break;
		}

	}

    /**
     * Shares a plain web link card, using webShareListener for results.
     */
    private void shareWeb(Activity activity, String title, String description, String iconurl, String targeturl, SHARE_MEDIA share_media) {

        UMImage thumb = new UMImage(activity, iconurl);
        UMWeb web = new UMWeb(targeturl);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(description);//描述

        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(share_media)
                .setCallback(webShareListener)
                .share();
    }

	private void showSetRingDialog(){
		Activity activity = getCurrentActivity();
		// Does nothing if the activity has been collected or no ring is stored.
		if(activity != null && ringData != null) {
			SetRingDialog dlg = new SetRingDialog(activity, ringData, fromSource);
			dlg.show();
		}
	}

	/**
	 * Builds a WeChat mini program card from config keys and the stored ring.
	 */
	private void shareMiniProgram() {
		ConfigManager config = ConfigManager.getInstance();
		String appUrl = config.getString("wx_app_url");
		String thumbUrl = config.getString("wx_app_thumburl");
		String username = config.getString("wx_app_username");

		String path;

		// Video mode opens the video list page with vid set to the ring id and prefers the video
		// cover as the thumbnail. Other modes append "?rid=" to wx_app_path, so path "pages/x"
		// with rid 7 becomes "pages/x?rid=7".
		if(shareMode == MODE_VIDEO) {
			path = "pages/svideolist/svideolist?vid=" + ringData.rid;
			if(!StringUtils.isEmpty(ringData.getVideoCoverUrl())) {
				thumbUrl = ringData.getVideoCoverUrl();
			}
		} else {
			path = config.getString("wx_app_path") + "?rid=" + ringData.rid;
		}

		// A configured title takes priority. Otherwise the ring name is used, or the invitation
		// title when the source is "set_ring".
		String title = config.getString("wx_app_title");
		if (StringUtils.isEmpty(title)) {
			title = ringData.name;
			if ("set_ring".equals(fromSource)) {
				title = "我刚刚设置了一首好玩的铃声，快来听听吧！";
			}
		}

		// 兼容低版本的网页链接
		UMMin umMin = new UMMin(appUrl);
		// 小程序消息封面图片
		UMImage image;
		// Uses the app icon when neither a configured thumbnail nor a video cover is available.
		if(StringUtils.isEmpty(thumbUrl)){
			image = new UMImage(getCurrentActivity(), R.drawable.melnodex_icon);
		}
		else {
			image = new UMImage(getCurrentActivity(), thumbUrl);
		}
		image.compressStyle = UMImage.CompressStyle.QUALITY;

		// 小程序页面路径
		umMin.setPath(path);

		// 小程序消息title
		umMin.setTitle(title);

		// 小程序消息thumb
		umMin.setThumb(image);

		//setUserName设置拉起的小程序的username
		umMin.setUserName(username);

		// Always sent to WeChat, whichever button triggered it. It uses shareListener, so a
		// success also logs the ring action.
		new ShareAction(getCurrentActivity())
				.withMedia(umMin)
				.setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(shareListener).share();
	}

	/**
	 * Revokes the stored authorization for the platform and toasts the outcome. Start and cancel
	 * events are ignored.
	 */
	public void logoutPlatform(final Activity activity, SHARE_MEDIA platform) {
		UMShareAPI.get(activity).deleteOauth(activity, platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				ToastUtils.show("成功退出登录！");
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				ToastUtils.show("退出登录失败！");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
			}
		});
	}

	/**
	 * State must be stored before the board opens, because boardListener reads it only after a
	 * tap.
	 */
	public void showRingShareBoard(final Activity activity, RingData ringData, String fromSource){
        this.fromSource = fromSource;
        this.ringData = ringData;
        this.activityRef = new WeakReference<Activity>(activity);

        shareMode = MODE_RING;

        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        ConfigManager config_manager = ConfigManager.getInstance();
        // Three layouts. With no wx_app_path, the four platforms only. With wx_app_first set, the
        // same four, but a WeChat tap sends the mini program. Otherwise, the four platforms plus a
        // wx_app button.
        if (StringUtils.isEmpty(config_manager.getString("wx_app_path"))) {
            new ShareAction(activity).setDisplayList(
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
					)
                    .setShareboardclickCallback(boardListener).open(config);
        } else if (config_manager.getBoolean("wx_app_first")) {
            new ShareAction(activity).setDisplayList(
                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
            ).setShareboardclickCallback(boardListener).open(config);
        } else {
			new ShareAction(activity).setDisplayList(
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
			).addButton("wx_app", "wx_app", "wx_app", "wx_app")
					.setShareboardclickCallback(boardListener).open(config);
        }
    }

    /**
     * Passes the comment data through the closure, so neither ringData nor activityRef is changed
     * here.
     */
    public void showCommentShareBoard(final Activity activity, final CommentData commentData, final String musicUrl, final String pageUrl) {
        shareMode = MODE_COMMENT;
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);

        new ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA
        )
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        shareComment(activity, commentData, share_media, musicUrl, pageUrl);
                    }
                }).open(config);
    }

    public void showWebShareBoard(final Activity activity, final String title, final String description, final String iconurl, final String targeturl) {
        shareMode = MODE_WEB;

        // Opened with no ShareBoardConfig, unlike the other boards.
        new ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
        )
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        shareWeb(activity, title, description, iconurl, targeturl, share_media);
                    }
                }).open();
    }

    /**
     * Video board: stores state the same way as the ring board, but offers only WeChat.
     */
    public void showVideoShareBoard(Activity activity, RingData ringData, String fromSource){
		this.fromSource = fromSource;
		this.ringData = ringData;
		this.activityRef = new WeakReference<Activity>(activity);

		shareMode = MODE_VIDEO;

		ShareBoardConfig config = new ShareBoardConfig();
		config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
		ConfigManager config_manager = ConfigManager.getInstance();
		// Without wx_app_path, a WeChat tap goes through boardListener and sends the music card
		// unless wx_app_first is set.
		if (StringUtils.isEmpty(config_manager.getString("wx_app_path"))) {
			new ShareAction(activity).setDisplayList(
					SHARE_MEDIA.WEIXIN
			)
					.setShareboardclickCallback(boardListener).open(config);
		} else {
			// The set-ringtone button appears only when the ring has an MP3 URL.
			if (!StringUtils.isEmpty(this.ringData.getMp3URL())) {
				new ShareAction(activity).setDisplayList(
						SHARE_MEDIA.WEIXIN
				).addButton("设铃声", "share_set_ringtone", "icon_set_ring", "icon_set_ring")
						.setShareboardclickCallback(boardListener).open(config);
			} else {
				new ShareAction(activity).setDisplayList(
						SHARE_MEDIA.WEIXIN
				).setShareboardclickCallback(boardListener).open(config);
			}
		}
	}

}
