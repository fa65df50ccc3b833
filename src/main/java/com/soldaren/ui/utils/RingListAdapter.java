/*
 * Drives a ListView of rings. getCount, getItemViewType and getView turn a DDList and the
 * inherited list state into loading, failed, ring and feed-ad rows, and adjustPosition maps
 * adapter rows past the ad slots back to ringList indices. Play-status events from EventBus and a
 * timer task repeat notifyDataSetChanged, so the row that matches the player service's current
 * list and index expands into an action bar; onStart sets up the observers and timer once, and
 * onStop tears them down. The action handlers read the ring at playingPosition and lead to
 * sharing, favoriting, deleting, comments, video, user pages, setting the phone ringtone, or a
 * cailing order. Each order is a chain of asynchronous ResultDispatcher callbacks, chosen by
 * carrier enum cm, cu or ct, that share pendingRing and two progress dialogs and end in dialogs,
 * user-info updates and EventBus notifications.
 */
package com.soldaren.ui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.HttpJsonRes;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.ui.cailing.CailingEntryHelper;
import com.soldaren.ui.cailing.InputPhoneNumDialog;
import com.soldaren.ui.cailing.OpenMemberDialog;
import com.soldaren.ui.cailing.OpenVipDialog;
import com.soldaren.ui.cailing.PhoneNumDialog;
import com.soldaren.ui.cailing.StringCallback;
import com.soldaren.ui.mine.UserMainPageActivity;
import com.soldaren.ui.settings.SetRingDialog;
import com.soldaren.ui.user.CommentActivity;
import com.soldaren.ui.user.RingListActivity;
import com.soldaren.ui.user.UserLoginActivity;
import com.soldaren.ui.video.VideoPlayActivity;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.util.AppInstaller;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.IconImageSpan;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.OrderRecorder;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.UmengShareHelper;
import com.soldaren.util.UpdateTask;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.cmcc.ChinaMobileWebManager;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.widget.CircleProgressBar;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.MyButton;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import app.log.Logger;
import app.ui.view.CailingListener;
import app.ui.view.FeedAdObserver;
import app.ui.view.PlayStatusObserver;
import app.ui.view.RingChangeListener;
import app.ui.view.UserCenterListener;
import app.ui.view.VipListener;
import lib.core.module.manager.UserManager;
import app.message.EventBus;
import app.message.EventType;
import app.feedad.SearchAdManager;
import app.feedad.FeedAdManager.FeedAdItem;
import app.list.RingList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 铃声列表的适配器，用于在ListView中显示铃声列表
 */
public class RingListAdapter extends BaseListAdapter {
	private static final String TAG = "RingListAdapter";
    /**
     * Set true by onSetPlay and false by onCancelPlay and setList. bindItemView expands a row only
     * while this is true, so after a cancel event every row renders collapsed, even though
     * playingPosition still points at a ring.
     */
    private boolean isPlaying; // 当前是否处于播放状态
    /**
     * Null until setList runs. While it is null, getCount reports 0 rows, so getView and the click
     * handlers are not reached through the list.
     */
    DDList ringList = null;
    /**
     * Holds an index into ringList, not an adapter row; bindItemView compares it with
     * adjustPosition(position). Play events set it, and every ring bind overwrites it from the
     * service's current index. The action handlers read the ring at this index, and -1 means no
     * ring is selected.
     */
    int playingPosition = -1;
    /**
     * Used to inflate views, start activities and build dialogs. shareClick casts it to Activity,
     * so sharing needs an Activity context.
     */
    Context context;
    private String sourceId;
    private LayoutInflater inflater;
    private Timer timer;
    private ProgressTimerTask refreshTask;
    /**
     * Copied from the list in setList. It selects the concern layout and decides whether the
     * collect button deletes (favorite/download lists) or adds a favorite.
     */
    private ListType.LIST_TYPE listType;
    /**
     * Maps an adapter row position to the feed ad shown there, so the row keeps the same ad across
     * rebinds until that ad reports itself exhausted.
     */
    private Map<Integer, FeedAdItem> adViewCache;
    /**
     * Guard so that repeated onStart calls register the observers and start the timer only once;
     * onStop clears it.
     */
    private boolean observersRegistered;
    /**
     * Set through setShowAdSlots. It changes the row count, the view types, the view type count
     * and the position mapping. The platform reads getViewTypeCount when the adapter is attached,
     * so set this before the list is shown.
     */
    private boolean feedAdEnabled;
    /**
     * Set just before each play-driven notifyDataSetChanged. bindAdView clears it on the next ad
     * row it binds, so only that row skips re-picking its ad in the pass.
     */
    private boolean refreshPending;
    /**
     * True from a feed-ad success until a runnable posted on handler clears it. While it is set,
     * bindAdView leaves ad rows as they are.
     */
    private boolean adJustLoaded;
    /**
     * Distance between ad slots, in rows. onStart reads it from config "feed_ad_v3_gap", default
     * 9.
     */
    private int adGap;
	/**
	 * 1-based row of the first ad slot, read in onStart from config "feed_ad_v3_start_pos",
	 * default 6. With both defaults, ad rows fall at 0-based positions 5, 14, 23 and so on.
	 */
	private int adStartPos;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the adapter, so build
	 * the adapter on a looper thread such as the main thread. It defers work until after the
	 * current message.
	 */
	private Handler handler;
    /**
     * The ring captured when the cailing button is tapped. Telecom and unicom callbacks read this
     * field when they fire, not when their request started, so a later cailing tap changes the
     * ring that pending dialogs act on.
     */
    private RingData pendingRing;

    /**
     * Rows only appear after setList; setShowAdSlots and onStart also need to run first for ads
     * and play tracking.
     */
    public RingListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        adViewCache = new HashMap<>();
        handler = new Handler();
    }

	private FeedAdObserver feedAdListener = new FeedAdObserver() {

		@Override
		public void onAdSuccess(int listId, int adType) {
			// Only ad slot id 1 is handled, the same slot bindAdView takes from getAdAt(1). Events
			// that arrive before setList are dropped.
			if (listId != 1 || ringList == null) {
				return;
			}
			Logger.i(TAG, "onAdSuccess, listid:" + ringList.getListId() + ",adtype:" + adType);
			adJustLoaded = true;
			notifyDataSetChanged();
			// The flag is reset in a posted runnable, not inline, so it stays set while
			// notifyDataSetChanged runs. It is cleared once the looper reaches this runnable.
			handler.post(new Runnable() {
				@Override
				public void run() {
					adJustLoaded = false;
				}
			});
		}
	};

	private PlayStatusObserver playStatusListener = new PlayStatusObserver() {

		@Override
		public void onSetPlay(String listId, int position) {
			// Events for other lists are ignored, so several adapters can share the bus and only
			// the one showing the playing list reacts.
			if (ringList == null || !ringList.getListId().equals(listId)) { // 不是同一个播放列表
				return;
			}
			Logger.d(TAG, "onSetPlay, listid:" + listId);
			isPlaying = true;
			// The event position becomes playingPosition, and the timer task is enabled while this
			// list plays.
			playingPosition = position;
			if (refreshTask != null) {
				refreshTask.setEnabled(true);
			}
			// refreshPending is set before the notify so that the ad row bound first in the pass
			// keeps its ad and does not take a new one on every play event.
			refreshPending = true;
			notifyDataSetChanged();
		}

		@Override
		public void onCancelPlay(String listId, int position) {
			if (ringList == null || !ringList.getListId().equals(listId)) { // 不是同一个播放列表
				return;
			}
			Logger.d(TAG, "onCanclePlay, listId:" + listId);
			// Clearing isPlaying is what collapses the row. playingPosition is still updated, so
			// the action handlers keep addressing the last ring.
			isPlaying = false;

			if (refreshTask != null) {
				refreshTask.setEnabled(false);
			}

			playingPosition = position;
			refreshPending = true;
			notifyDataSetChanged();
		}

        @Override
        public void onPlayModeChanged(PlayerService.PlayMode mode) {

        }

		@Override
		public void onPlayUpdate(String listId, int currentDuration, int totalDuration) {
			// 进度更新的通知，刷新列表条目
			if (ringList == null || !ringList.getListId().equals(listId)) { // 不是同一个播放列表
				return;
			}
			// Every progress update rebuilds the visible rows, so the bind path runs on each tick
			// and should stay cheap.
			refreshPending = true;
			notifyDataSetChanged();
		}
	};

	@Override
	public void onStart() {
		// Ad gap and start position are read only here, so config changes take effect on the next
		// onStart after an onStop.
		if (!observersRegistered) {
			adGap = ConfigManager.getInstance().getInt("feed_ad_v3_gap", 9);
			adStartPos = ConfigManager.getInstance().getInt("feed_ad_v3_start_pos", 6);
			EventBus.getInstance().register(EventType.OBSERVER_PLAY_STATUS, playStatusListener);
			// The ad observer is registered only if setShowAdSlots(true) ran before this. onStop
			// unregisters by the flag's value at that time, so keep feedAdEnabled unchanged
			// between onStart and onStop.
			if (feedAdEnabled) {
				EventBus.getInstance().register(EventType.OBSERVER_FEED_AD, feedAdListener);
			}
			startTimer();
			observersRegistered = true;
		}
	}

	@Override
	public void onStop() {
        // Always unregisters and discards the timer and task, so the next onStart builds fresh
        // ones and can schedule them again.
        EventBus.getInstance().unregister(EventType.OBSERVER_PLAY_STATUS, playStatusListener);
		if (feedAdEnabled) {
			EventBus.getInstance().unregister(EventType.OBSERVER_FEED_AD, feedAdListener);
		}
		stopTimer();
		observersRegistered = false;
	}

	@Override
	public void setShowAdSlots(boolean enabled) {
		this.feedAdEnabled = enabled;
	}

	@Override
    public void setList(DDList list) {
		// The check compares identity. Passing the same list instance again keeps the play and ad
		// state; a different list resets isPlaying, refreshPending and listType and redraws. The
		// list must not be null because getListType is called on it.
		if (ringList != list) {
			ringList = null;
			ringList = list;
	        isPlaying = false;
	        this.listType = list.getListType();
	        refreshPending = false;
	        notifyDataSetChanged();
		}
    }

    // 计算某item对应的数据的位置
    private int adjustPosition(int position) {
    	int pos;
		if (feedAdEnabled) {
			// Subtracts the ad rows before this row. With adStartPos 6 and adGap 9: position 6
			// gives (7-6)/9+1 = 1 ad, so index 5; position 15 gives (16-6)/9+1 = 2 ads, so index
			// 13. An ad row such as 5 maps to 4, so callers check the view type first.
			if (position + 1 >= adStartPos) {
				pos = position - ((position + 1 - adStartPos) / adGap + 1);
			} else {
				pos = position;
			}
		} else {
			pos = position;
		}
    	return pos;
    }

    @Override
    public int getCount() {
		if (ringList == null) {
			return 0;
		}
		// Loading and failed states show one placeholder row whatever the list size.
		if (state == ListState.LIST_CONTENT) {
			if (feedAdEnabled) {
				if (ringList.size() >= adStartPos) {
					// Example with defaults and 20 rings: (20-6)/(9-1)+1 = 2 ad rows, 22 in total.
					// A list shorter than adStartPos gets no ad rows.
					int adCount = (ringList.size() - adStartPos) / (adGap - 1) + 1;
					return ringList.size() + adCount;
				} else {
					return ringList.size();
				}
			} else {
				return ringList.size();
			}
		} else {
			return 1;
		}
    }

    @Override
    public Object getItem(int position) {
		// Returns null for any position outside 0..size-1. Otherwise it indexes ringList directly
		// with the given position.
		if (ringList == null || position < 0 || position >= ringList.size()) {
			return null;
		}
        return ringList.get(position);
    }

    @Override
    public long getItemId(int position) {
		// Row ids are just row positions.
		return position;
    }

	@Override
	public int getItemViewType(int position) {
		// Types are 0 ring, 2 failed, 3 ad, and 1 loading for any state other than content or
		// failed.
		switch (state) {
			case LIST_CONTENT:
				if (feedAdEnabled) {
					// Converts to 1-based. A row is an ad when that index equals adStartPos +
					// k*adGap, e.g. 0-based 5, 14, 23 with defaults. Without ads, every content
					// row is type 0.
					position = position + 1;
					if (position >= adStartPos && (position - adStartPos) % adGap == 0) {
						return 3;
					}
				}
				return 0;
			case LIST_FAILED:
				return 2;
			default:
				return 1;
		}
	}

	/**
	 * Reads the online config on every call. Only "1" selects listitem_feed_ad; "2", "3" and any
	 * other value select listitem_feed_ad2.
	 */
	private int getFeedAdLayoutRes() {
    	int layoutRes;
		String layoutType = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "feed_ad_layout_type");
    	if (layoutType.equals("1")) {
			layoutRes = R.layout.listitem_feed_ad;
    	} else if (layoutType.equals("2")){
			layoutRes = R.layout.listitem_feed_ad2;
		} else if (layoutType.equals("3")) {
			layoutRes = R.layout.listitem_feed_ad2;
		} else {
    		layoutRes = R.layout.listitem_feed_ad2;
		}
    	return layoutRes;
	}

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
		// getCount is 0 while ringList is null, so the ListView does not normally reach this
		// return.
		if (ringList == null) {
			return null;
		}

		int viewType = getItemViewType(position);
    	switch (viewType) {
    		case 1:
				// loading view
				view = inflater.inflate(R.layout.list_loading, parent, false);
				// The loading row is inflated fresh on every call and ignores convertView. The tag
				// lets the ring and ad branches see that a recycled view is the wrong kind and
				// replace it.
				view.setTag(R.id.list_item_tag_key, "loading_tag");
				// When the screen width is known, the placeholder is sized to a square of that
				// width so it fills the list area; when the width is 0 it keeps its layout size.
				if (ScreenUtils.getScreenWidth() > 0) {
					ListView.LayoutParams param = (ListView.LayoutParams) view.getLayoutParams();
					param.width = ScreenUtils.getScreenWidth();
					param.height = ScreenUtils.getScreenWidth();
					view.setLayoutParams(param);
				}
				ImageView iv = (ImageView) view.findViewById(R.id.loading);
				AnimationDrawable drawable = (AnimationDrawable) iv.getBackground();
				// The animation start is posted so it runs after getView returns and the list has
				// taken the view.
				handler.post(new Runnable() {
					@Override
					public void run() {
						drawable.start();
					}
				});
				break;
			case 2:
				// failed view
				view = inflater.inflate(R.layout.list_failed, parent, false);
				view.setTag(R.id.list_item_tag_key, "failed_tag");
				if (ScreenUtils.getScreenWidth() > 0) {
					ListView.LayoutParams params = (ListView.LayoutParams) view.getLayoutParams();
					params.width = ScreenUtils.getScreenWidth();
					params.height = ScreenUtils.getScreenWidth();
					view.setLayoutParams(params);
				}
				View failView = view.findViewById(R.id.network_fail_layout);
				// Tapping the failed row switches to loading before retrieveData, so the row
				// becomes a loading row on the next redraw.
				failView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setState(ListState.LIST_LOADING);
						ringList.retrieveData();
					}
				});
				break;
			case 3:
				// Only used for serial number visibility on the ad row.
				final boolean inConcernList = ringList.getListType().equals(ListType.LIST_TYPE.list_ring_concern);
				if (view == null) {
					view = inflater.inflate(getFeedAdLayoutRes(), parent, false);
					view.setTag(R.id.list_item_tag_key, "ad_tag");
				} else {
					// A recycled view is kept if it is tagged ad_tag or has no tag; otherwise a
					// new ad layout is inflated. A kept view keeps the layout picked when it was
					// first inflated, even if the config has changed since.
					Object tag = view.getTag(R.id.list_item_tag_key);
					if (tag != null && !tag.toString().equals("ad_tag")) {
						Logger.d(TAG, "View type is ad , but tag is not ad tag");
						view = inflater.inflate(getFeedAdLayoutRes(), parent, false);
						view.setTag(R.id.list_item_tag_key, "ad_tag");
					}
				}
				bindAdView(position, view, inConcernList);
				break;
			case 0:
			default:
				// A recycled ring view is reused only if its tag is ring_tag or missing. Its
				// layout (concern or normal) is the one chosen at inflation.
				boolean isConcernList = ringList.getListType().equals(ListType.LIST_TYPE.list_ring_concern);
				if (view == null) {
					view = inflater.inflate(isConcernList ? R.layout.listitem_concern_ring : R.layout.listitem_ring, parent, false);
					view.setTag(R.id.list_item_tag_key, "ring_tag");
				} else {
					Object tag = view.getTag(R.id.list_item_tag_key);
					if (tag != null && !tag.toString().equals("ring_tag")) {
						Logger.d(TAG, "View type is ring , but tag is not ring tag");
						view = inflater.inflate(isConcernList ? R.layout.listitem_concern_ring : R.layout.listitem_ring, parent, false);
						view.setTag(R.id.list_item_tag_key, "ring_tag");
					}
				}

				// A row whose mapped index falls outside ringList gets the inflated view back
				// without binding. This happens when getCount reports more rows than the mapping
				// can fill.
				int adjustPos = adjustPosition(position);
				if (adjustPos >= ringList.size() || adjustPos < 0) {
					Logger.d(TAG, "fuck, 越界了");
					return view;
				}
				bindItemView(position, view);
				break;
		}

        return view;
    }

	@Override
	public int getViewTypeCount() {
    	// The count must cover every value getItemViewType can return: 0 to 3 with ads, 0 to 2
    	// without.
    	if (feedAdEnabled) {
			return 4; // loading, failed, list, ad
		} else {
			return 3; // loading, failed, list
		}
	}

	/**
	 * Fills an ad row. It picks a cached or new feed ad for the row position, falls back to a
	 * promo or search app ad when none is available, and skips re-picking during play refreshes or
	 * right after an ad load.
	 */
	private void bindAdView(int position, View convertView, boolean isConcernList) {
		TextView snTv = (TextView) convertView.findViewById(R.id.sn);
		TextView titleTv = (TextView) convertView.findViewById(R.id.title);
		TextView timeTv = (TextView) convertView.findViewById(R.id.content);
		ImageView logoIv = (ImageView) convertView.findViewById(R.id.pic);
		ImageView adIcon = (ImageView) convertView.findViewById(R.id.ad_icon);
		RelativeLayout adContainer = (RelativeLayout) convertView.findViewById(R.id.ad_container);

		// Layout type "3" is the text-and-picture variant, and it hides the logo view.
		String layoutType = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "feed_ad_layout_type");
		if (layoutType.equals("3")) {
			// 图文消息
			logoIv.setVisibility(View.GONE);
		}

		// The serial counts adapter rows, ad rows included, so it matches the numbers shown on
		// ring rows.
		int serialNum = position + 1;
		snTv.setText("" + serialNum);

		if (isConcernList) {
			snTv.setVisibility(View.INVISIBLE);
		}
		else {
			snTv.setVisibility(View.VISIBLE);
		}

		// 刷新中或广告刚加载时不重新绑定广告
		if (refreshPending || adJustLoaded) {
			// Clearing the flag here means only the first ad row bound after a play-driven refresh
			// keeps its content; later ad rows in the same pass go through the full bind below.
			refreshPending = false;
			return;
		}

		FeedAdItem ad;
		// On a cache hit the show count rises on every bind. An exhausted ad is removed from the
		// cache but still shown this time, so the next bind of that position takes a new ad from
		// slot 1.
		if (adViewCache.containsKey(position)) {
			ad = adViewCache.get(position);
			// 不可用的广告从缓存中删除
			ad.incrementShowCount();
			if (ad.isExhausted()) {
				adViewCache.remove(position);
			}
		} else {
			// On a miss the ad comes from slot 1 and its first show is counted. It is cached only
			// if still usable, so an ad exhausted by one show appears once and is not remembered.
			ad = UserManager.getAdManager().getAdAt(1);
			if (ad != null) {
				ad.incrementShowCount();
				if (!ad.isExhausted()) { // 广告可用
					adViewCache.put(position, ad);
				}
			}
		}

		// Type 2 ads show the ad badge icon; every other type and the fallback content hide it.
		if (ad != null && ad.getType() == 2) {
			adIcon.setVisibility(View.VISIBLE);
		} else {
			adIcon.setVisibility(View.INVISIBLE);
		}

		if (ad != null) {
			titleTv.setText(ad.getTitle2());
			timeTv.setText(ad.getDesc2());
			ImageLoader.getInstance().displayImage(ad.getImageUrl2(), logoIv, ImageOptions.getInstance().getBlankOptions());

			ad.registerView((ViewGroup) convertView, adContainer);
			// 来源为1的广告不使用默认的点击事件
			if (ad.getType() != 1) {
				final FeedAdItem clickAd = ad;
				adContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickAd.onViewAttached(v); // 其他来源的广告需要自己处理点击事件
					}
				});
			}
		} else {
			Logger.w(TAG, "can not get valid feed ad, pos:" + serialNum);
			// With no feed ad, the isBidding flag picks the fallback. False shows a built-in promo
			// whose click downloads an app; true shows the search app ad from getSource, and
			// leaves the row untouched if that is null.
			if (UserManager.getAdManager().isBidding() == false) {
				Logger.d(TAG, "检索广告数据尚未获取");
				titleTv.setText("儿歌果果");
				timeTv.setText("果果团队出品，最好的儿歌故事类应用");
				logoIv.setImageResource(R.drawable.child_story_logo);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String child_story_url = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "erge_down_url");
						// The download starts only when the configured URL is non-empty and the
						// package is not installed; otherwise the click does nothing.
						if (StringUtils.isEmpty(child_story_url) == false && PhoneUtils.isAppInstalled("com.melnodex.child.story") == false) {
							ToastUtils.showToast("开始下载儿歌果果...");
							new UpdateTask(context, child_story_url).execute();
						}
					}
				});
			} else {
				SearchAdManager.SearchAdItem appAd = UserManager.getAdManager().getSource();
				if (appAd != null) {
					titleTv.setText(appAd.appName);
					timeTv.setText(appAd.description);
					ImageLoader.getInstance().displayImage(appAd.icon, logoIv, ImageOptions.getInstance().getMelnodexOptions());

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HashMap<String, String> params = new HashMap<>();
							params.put("package", appAd.packageName);
							params.put("app", appAd.appName);
							// The cache directory is prepared before either install path. Config
							// "app_install_mode" equal to "market" chooses openMarketOrDownload,
							// any other value a direct download, and the click event is logged
							// with package and app name either way.
							AppInstaller.prepareAdCacheDir(appAd.packageName, AppInstaller.PopupAdType.feedad);
							if (ConfigManager.getInstance().getString("app_install_mode").equals("market")) {
								AppInstaller.openMarketOrDownload(appAd.packageName, appAd.downloadUrl, appAd.appName);
							} else {
								AppInstaller.startAdDownload(appAd.downloadUrl, appAd.appName);
							}
							MobclickAgent.onEvent(RingDDApp.getAppContext(), "melnodex_app_ad_click", params);
						}
					});
				}
			}
		}
		// Also cleared after a full bind, so a refresh flag is never left over for a later
		// non-play redraw.
		refreshPending = false;
	}

	/**
	 * position is already a ringList index. A null ring is reported to analytics and the row is
	 * left with whatever a recycled view held.
	 */
	private void bindRingView(View convertView, int position) {
        // Get the data item for this position
        final RingData data = (RingData) ringList.get(position);
		if (data == null) {
			// 上报友盟
			MobclickAgent.reportError(RingDDApp.getAppContext(), "setRingData error, pos:" + position +
					"listsize:" + ringList.size());
			return;
		}
        TextView songNameTv = (TextView) ViewHolders.find(convertView, R.id.item_song_name);
        TextView artistTv = (TextView) ViewHolders.find(convertView, R.id.item_artist);
        TextView tvDuration = (TextView) ViewHolders.find(convertView, R.id.tv_duradion);
		TextView tvPlaytimes = (TextView) ViewHolders.find(convertView, R.id.tv_play_times);
		TextView tvVideo = (TextView)ViewHolders.find(convertView, R.id.iv_video);
		TextView ivNew = (TextView)ViewHolders.find(convertView, R.id.iv_new);
		// Badges start hidden on every bind so a recycled row does not keep the new or video badge
		// of the ring it showed before.
		ivNew.setVisibility(View.GONE);
		// The video label depends on whether CallShowManager reports support.
		tvVideo.setText(CallShowManager.getInstance().isSupported() ? "来电秀" : "壁纸");
		tvVideo.setVisibility(View.GONE);
        String name;
        name = data.name;

        if (listType.equals(ListType.LIST_TYPE.list_ring_concern)) {
            TextView tvUpload = (TextView)ViewHolders.find(convertView, R.id.tv_upload_time);
            // Concern-list rows show the upload time parsed with "yyyy-MM-dd HH:mm:ss". On a
            // ParseException the stack trace is printed and both time views keep their previous
            // text.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = simpleDateFormat.parse(data.date);
				tvUpload.setText(PhoneUtils.formatDate(date));
				TextView tvUpload2 =  (TextView)ViewHolders.find(convertView, R.id.upload_time);
				tvUpload2.setText(PhoneUtils.formatDate(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

		ImageView ivComment = (ImageView)ViewHolders.find(convertView, R.id.iv_comment);
		ImageView ivComment2 = (ImageView)ViewHolders.find(convertView, R.id.iv_comment_small);
		TextView tvCommentNum = (TextView)ViewHolders.find(convertView, R.id.tv_comment_num);
		TextView tvCommentNum2 = (TextView)ViewHolders.find(convertView, R.id.tv_comment_num_small);
        TextView lyric = (TextView) ViewHolders.find(convertView, R.id.lyric);
        lyric.setVisibility(View.GONE);
		// commentClick opens comments for the ring at playingPosition, not necessarily this row's
		// ring.
		ivComment.setOnClickListener(commentClick);
        tvCommentNum.setOnClickListener(commentClick);
		tvCommentNum.setVisibility(View.GONE);
		ivComment2.setVisibility(View.GONE);
		tvCommentNum2.setVisibility(View.GONE);

        if (data.isNew != 0) {
			ivNew.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(data.vurl)) {
			tvVideo.setVisibility(View.VISIBLE);
        }

        // The hot icon needs a placeholder: two spaces are appended and the span covers the last
        // one, so the icon replaces it and one space separates it from the name.
        if (data.isHot != 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_hot);
            drawable.setBounds(0, 0, (int)context.getResources().getDimension(R.dimen.hot_icon_width),
				(int)context.getResources().getDimension(R.dimen.hot_icon_height));
            IconImageSpan image = new IconImageSpan(drawable);
            SpannableString spannableString = new SpannableString(name + "  ");
            spannableString.setSpan(image, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            songNameTv.setText(spannableString);
        } else {
            songNameTv.setText(name);
        }
        artistTv.setText(data.artist);

        int duration = data.duration;
        // Example: 125 seconds shows "2分5秒", while exactly 60 shows "60秒" because the test is
        // strictly greater. A duration of 0 hides the view.
        if (duration > 60) {
            tvDuration.setText("" + duration / 60 + "分" + duration%60 + "秒");
        } else {
            tvDuration.setText("" + duration + "秒");
        }
		if (duration == 0) {
			tvDuration.setVisibility(View.INVISIBLE);
		} else {
			tvDuration.setVisibility(View.VISIBLE);
		}

		tvPlaytimes.setText(formatPlayCount(data.playcnt));
		// Favorite and download lists show a finished mark when the cached file exists, force the
		// comment label and hide the new badge.
		if (listType.equals(ListType.LIST_TYPE.list_user_favorite) || listType.equals(ListType.LIST_TYPE.list_user_download)) {
			ImageView downloadFinish = (ImageView)(ViewHolders.find(convertView, R.id.iv_down_finish));
			String fileDir = PathUtil.getDir2(PathUtil.CACHE_DIR_ID);
			// The cached file path is the cache directory, plus PhoneUtils.getRingFileName for the
			// ring, plus ".aac".
			final String fileName = fileDir + PhoneUtils.getRingFileName(data) + ".aac";
			if (FileUtils.isFileExists(fileName)) {
				downloadFinish.setVisibility(View.VISIBLE);
			} else {
				downloadFinish.setVisibility(View.GONE);
			}

			ivComment2.setVisibility(View.GONE);
			tvCommentNum2.setVisibility(View.GONE);
			tvCommentNum.setText("评论");
			ivComment.setVisibility(View.VISIBLE);
			ivNew.setVisibility(View.GONE);
		}
    }

	/**
	 * Examples: 250000000 gives "2.5亿", 35678 gives "3万" (integer division), 99 gives "少于100", and
	 * 5000 gives "5000". The boundaries are strict, so exactly 10000 prints "10000" and exactly
	 * 100000000 prints "10000万".
	 */
	private String formatPlayCount(int oldCount) {
		String newCount = "";
		if (oldCount > 100000000) {
			newCount = String.format("%.1f", oldCount / 100000000.) + "亿";
		} else if (oldCount > 10000) {

			newCount = (oldCount / 10000) + "";
			newCount += "万";

		} else if (oldCount < 100) {
			newCount = "少于100";
		} else {
			newCount += oldCount;
		}
		return newCount;
	}

    /**
     * Binds a ring row: the base text, the concern head image, and either the expanded action bar
     * or the collapsed serial-number form, chosen against the player service state.
     */
    private void bindItemView(int position, View view) {
        // show ring's detail information
		final int realPos = adjustPosition(position);
		// Same range guard as getView, so a bad mapping leaves the row unbound and does not throw.
		if (realPos < 0 || realPos >= ringList.size()) {
			return;
		}
        bindRingView(view, realPos);
		ProgressBar progressBar = (ProgressBar) ViewHolders.find(view, R.id.ringitem_download_progress);
		CircleProgressBar circleProgressBar = (CircleProgressBar) ViewHolders.find(view, R.id.play_progress_bar);
		circleProgressBar.setVisibility(View.INVISIBLE);

		TextView itemSerial = (TextView) ViewHolders.find(view, R.id.ringitem_serial_number);
		// Concern rows hide the serial and show the uploader head, or a default image when there
		// is none. Tapping the head opens that user's page and logs action 14 with the tuid.
		if (listType.equals(ListType.LIST_TYPE.list_ring_concern)) {
			itemSerial.setVisibility(View.INVISIBLE);
			ImageView userHead = (ImageView) ViewHolders.find(view, R.id.iv_userhead);
			final RingData item = (RingData) ringList.get(adjustPosition(position));
			// 显示用户头像
			if (!StringUtils.isEmpty(item.userHead)) {
				ImageLoader.getInstance().displayImage(item.userHead, userHead, ImageOptions.getInstance().getUserHeadOptions());
			} else {
				userHead.setImageResource(R.drawable.icon_fans_def_head);
			}
			userHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RingDDApp.getAppContext(), UserMainPageActivity.class);
					intent.putExtra("tuid", item.uid);
					context.startActivity(intent);

					String params = "&from=" + ringList.getListId() + "&listType=" + ringList.getListType() + "&tuid=" + item.uid;
					OrderRecorder.logUserRingAction(item.rid, 14, params);
				}
			});
		}

		ImageButton btnPlay = (ImageButton) ViewHolders.find(view, R.id.ringitem_play);
		ImageButton btnPause = (ImageButton) ViewHolders.find(view, R.id.ringitem_pause);
		ImageButton btnStop = (ImageButton) ViewHolders.find(view, R.id.ringitem_failed);

		// Play and pause share one toggle handler; the failed button replays the list from
		// playingPosition.
		btnPlay.setOnClickListener(playToggleClick);
		btnPause.setOnClickListener(playToggleClick);
		btnStop.setOnClickListener(playItemClick);

		// playingPosition is refreshed from the service on every bind, so the highlight follows
		// the service even when an event was missed. With no service the list id stays "", which
		// never matches.
		PlayerService service = PlayerManager.getInstance().getService();
		String currentListId = "";
		if (service != null) {
			currentListId = service.getCurrentListId();
			playingPosition = service.getCurrentIndex();
		}

		//判断点到的item是否和正在播放的是同一条数据
		if (currentListId.equals(ringList.getListId()) && adjustPosition(position) == playingPosition && isPlaying) {
			int selectedColor = ContextCompat.getColor(context, R.color.duoshow_ring_list_selected);
			view.setBackgroundColor(selectedColor);
			RingData data = (RingData)ringList.get(adjustPosition(position));
			MyButton shareBtn = (MyButton)ViewHolders.find(view, R.id.ring_item_button0);
			MyButton collectBtn = (MyButton)ViewHolders.find(view, R.id.ring_item_button1);
			MyButton applyBtn = (MyButton)ViewHolders.find(view, R.id.ring_item_button2);
			MyButton videoBtn = (MyButton)ViewHolders.find(view, R.id.ring_item_button4);
			MyButton userPageBtn = (MyButton)ViewHolders.find(view, R.id.ring_item_button5);
			TextView artist = (TextView)ViewHolders.find(view, R.id.item_artist);
			// Share is offered only when the ring has an AAC URL.
			boolean hasAACUrl = data.hasAACUrl();
			shareBtn.setVisibility(hasAACUrl ? View.VISIBLE : View.GONE);

			ConfigManager.getInstance().getBoolean("toutiao_ring_vkey");
			// The video button appears only for rings with a video URL; its label is "来电秀" when
			// call show is supported, otherwise "设壁纸".
			boolean hasVurl = !StringUtils.isEmpty(data.vurl) ;
			videoBtn.setVisibility(hasVurl ? View.VISIBLE : View.GONE);
			videoBtn.setText(CallShowManager.getInstance().isSupported() ? "来电秀" : "设壁纸");

			collectBtn.setVisibility(View.VISIBLE);
			applyBtn.setVisibility(View.VISIBLE);
			ViewHolders.find(view, R.id.iv_comment).setVisibility(View.VISIBLE);
			ImageView headImageShadow = (ImageView)ViewHolders.find(view, R.id.iv_userhead_shadow);
			if (listType.equals(ListType.LIST_TYPE.list_ring_concern)) {
				artist.setVisibility(View.GONE);
				headImageShadow.setVisibility(View.VISIBLE);
			}
			else {
				artist.setVisibility(View.VISIBLE);
			}
			RelativeLayout rlUserLayout = (RelativeLayout)ViewHolders.find(view, R.id.user_head_layout);
			rlUserLayout.setVisibility(View.GONE);
			artist.setVisibility(View.VISIBLE);
			shareBtn.setOnClickListener(shareClick);
			// In favorite and download lists the collect button becomes delete, with a different
			// icon and handler; the else branch sets the favorite icon and handler back for
			// recycled views.
			if (listType.equals(ListType.LIST_TYPE.list_user_favorite) || listType.equals(ListType.LIST_TYPE.list_user_download)) {
				collectBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ringitem_del, 0, 0, 0);
				collectBtn.setText("删除");
				collectBtn.setOnClickListener(deleteClick);

			} else {
				collectBtn.setText(R.string.like);
				collectBtn.setOnClickListener(collectClick);
				collectBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ringitem_fav, 0, 0, 0);
			}
			applyBtn.setOnClickListener(settingClick);
			ViewHolders.find(view, R.id.ring_item_button3).setOnClickListener(cailingClick);
			ViewHolders.find(view, R.id.ring_item_button3).setVisibility(View.VISIBLE);
			videoBtn.setOnClickListener(videoClick);
			userPageBtn.setOnClickListener(userPageClick);

			itemSerial.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			btnPlay.setVisibility(View.INVISIBLE);
			btnPause.setVisibility(View.INVISIBLE);
			btnStop.setVisibility(View.INVISIBLE);
			circleProgressBar.setVisibility(View.INVISIBLE);

            // Without a service the state counts as stopped. Buffering shows the progress bar,
            // playing shows pause, paused/completed/stopped show play, and error shows the failed
            // button; any other state leaves all four hidden.
            int state = service != null ? service.getPlayState() : PlayerService.STATUS_STOPPED;
			switch (state) {
				case PlayerService.STATUS_BUFFERING:
					progressBar.setVisibility(View.VISIBLE);
					circleProgressBar.setVisibility(View.INVISIBLE);
					break;
				case PlayerService.STATUS_PLAYING:
					btnPause.setVisibility(View.VISIBLE);
					circleProgressBar.setVisibility(View.INVISIBLE);
					break;
				case PlayerService.STATUS_PAUSED:
				case PlayerService.STATUS_COMPLETED:
				case PlayerService.STATUS_STOPPED:
					btnPlay.setVisibility(View.VISIBLE);
					circleProgressBar.setVisibility(View.INVISIBLE);
					break;
				case PlayerService.STATUS_ERROR:
					btnStop.setVisibility(View.VISIBLE);
					circleProgressBar.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}
		} else {
			// other items in listview
			view.setBackgroundColor(Color.TRANSPARENT);
			// Every action control is hidden so a recycled row that was expanded collapses. The
			// serial is the adapter position plus one, ad rows included.
			MyButton shareBtn = (MyButton)ViewHolders.find(view, R.id.ring_item_button0);
			MyButton collectBtn = (MyButton)ViewHolders.find(view, R.id.ring_item_button1);
			MyButton applyBtn = (MyButton)ViewHolders.find(view, R.id.ring_item_button2);
			MyButton videoBtn = (MyButton)ViewHolders.find(view, R.id.ring_item_button4);
			MyButton userPageBtn = (MyButton)ViewHolders.find(view, R.id.ring_item_button5);
			TextView artist = (TextView)ViewHolders.find(view, R.id.item_artist);
			artist.setVisibility(View.VISIBLE);
			ImageView headImageShadow = (ImageView)ViewHolders.find(view, R.id.iv_userhead_shadow);
			if (listType.equals(ListType.LIST_TYPE.list_ring_concern)) {
				headImageShadow.setVisibility(View.INVISIBLE);
			}

			shareBtn.setVisibility(View.GONE);
			collectBtn.setVisibility(View.GONE);
			applyBtn.setVisibility(View.GONE);
			videoBtn.setVisibility(View.GONE);
			userPageBtn.setVisibility(View.GONE);
			ViewHolders.find(view, R.id.iv_comment).setVisibility(View.GONE);
			ViewHolders.find(view, R.id.ring_item_button3).setVisibility(View.GONE);

			itemSerial.setText(Integer.toString(position + 1));
			itemSerial.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			circleProgressBar.setVisibility(View.INVISIBLE);
			btnPlay.setVisibility(View.INVISIBLE);
			btnPause.setVisibility(View.INVISIBLE);
			btnStop.setVisibility(View.INVISIBLE);
		}
    }

	private View.OnClickListener videoClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.d(TAG, "RingtoneGuoguo: click weixiu button!");

			// Only negative indexes are rejected here; the ring is read from ringList at
			// playingPosition as it is.
			if (playingPosition < 0) {
				return;
			}

			RingData item = (RingData) ringList.get(playingPosition);
			if (item != null && !StringUtils.isEmpty(item.vurl)) {
				Intent intent = new Intent(RingDDApp.getAppContext(), VideoPlayActivity.class);
				intent.putExtra("from", "ring_related");
				intent.putExtra("from_userpage", false);

				boolean watchFilter = ConfigManager.getInstance().getBoolean("video_watch_filter");
				// A one-ring list of the related-video type, keyed by rid and using the
				// "video_watch_filter" config, is passed to the player through the app attribute
				// "video_list".
				RingList ringlist = new RingList(ListType.LIST_TYPE.list_ring_related_video, item.rid, false, false, watchFilter);
				ringlist.addRing(item);
				RingDDApp.getInstance().setAttribute("video_list", ringlist);
				context.startActivity(intent);
			} else {
				// Rings without a video URL open the related-video list page for that rid.
				Intent intent = new Intent(RingDDApp.getAppContext(), RingListActivity.class);
				intent.putExtra("list_id", "ring_related_video");
				intent.putExtra("rid", item.rid);
				intent.putExtra("title", "相关视频");
				context.startActivity(intent);
			}
			String params = "&from=" + ringList.getListId() + "&listType=" + ringList.getListType();
			// Action 23 is logged whichever page was opened.
			OrderRecorder.logUserRingAction(item.rid, 23, params);
		}
	};

    private View.OnClickListener userPageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			if (playingPosition < 0) {
				return;
			}

			RingData item = (RingData) ringList.get(playingPosition);
			if (item != null) {
				// Rings without a uid do nothing here, so neither navigation nor logging happens.
				if (!StringUtils.isEmpty(item.uid)) {
					Intent intent = new Intent(RingDDApp.getAppContext(), UserMainPageActivity.class);
					intent.putExtra("tuid", item.uid);
					context.startActivity(intent);

					String params = "&from=" + ringList.getListId() + "&listType=" + ringList.getListType() + "&tuid=" + item.uid;
					OrderRecorder.logUserRingAction(item.rid, 14, params);
				}
			}
        }
    };

	private View.OnClickListener playToggleClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlayerService service = PlayerManager.getInstance().getService();
			if (service == null) {
				return;
			}
			// The toggle acts on the service's state, not on which row was tapped: playing pauses,
			// paused resumes, and any other state calls play.
			if (service.getPlayState() == PlayerService.STATUS_PLAYING) {
				service.pause();
			} else if (service.getPlayState() == PlayerService.STATUS_PAUSED) {
				service.resume();
			} else {
				service.play();
			}
		}
	};

	private View.OnClickListener playItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlayerService service = PlayerManager.getInstance().getService();
			if (service != null) {
				// Restarts the whole list from playingPosition, which is how the failed button
				// retries.
				service.playList(ringList, playingPosition);
			}
		}
	};

	private View.OnClickListener cailingClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Logger.d(TAG, "RingtoneGuoguo: click Cailing button!");
			RingData data = (RingData) ringList.get(playingPosition);
			// The ring is stored before dispatch because the later asynchronous steps read
			// pendingRing, not this local.
			pendingRing = data;
            PhoneUtils.Carrier op = PhoneUtils.getCarrier();
            switch (op) {
                case cm:
                    orderMobileByAccount();
                    break;
                case cu:
                    orderUnicomByPhone();
                    break;
                case ct:
					// Carrier ct with ctVip 1 or 2 goes through the phone-number order flow; other
					// ctVip values open the CailingEntryHelper popup anchored on the tapped
					// button.
					if (data.ctVip == 1 || data.ctVip == 2) {
						orderTelecomByPhone();
                    } else {
						CailingEntryHelper.create(context).show(view, data, ringList.getListId(), ringList.getListType());
                    }
                    break;
                default:
                    // Carriers other than cm, cu and ct only get a toast.
                    ToastUtils.showToast("不支持的运营商类型!");
            }
		}
	};

	/**
	 * A progress dialog kept apart from progressDialog; only the cm status check in orderMobile
	 * uses it.
	 */
	private ProgressDialog checkProgress = null;

	private View.OnClickListener shareClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Logger.d(TAG, "RingtoneGuoguo: click share button!");
			RingData item = (RingData) ringList.get(playingPosition);
			// Shares the ring at playingPosition; the cast needs an Activity context.
			UmengShareHelper.getInstance().showRingShareBoard((Activity) context, item, ringList.getListId());
		}
	};

    void showLoading() {
        showProgress("请稍候...");
    }

    private ProgressDialog progressDialog = null;
    void showProgress(String msg) {
        // Only one dialog exists at a time. While one is showing, later calls are ignored along
        // with their message. Back can cancel it but outside taps cannot, and dismissProgress
        // resets the field so the next call builds a new one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    void dismissCheckProgress() {
        // Resetting the field lets showCheckDialog build a fresh dialog next time.
        if (checkProgress != null){
            checkProgress.dismiss();
            checkProgress = null;
        }
    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void setSourceId(String source) {
        sourceId = source;
    }

    void showCheckDialog() {
        // Built once and shown again on later calls. Its OK button dismisses without resetting the
        // field, so the same dialog instance comes back on the next call.
        if (checkProgress == null) {
            checkProgress = new ProgressDialog(context);
            checkProgress.setMessage("正在检查用户信息，请稍后...");
            checkProgress.setIndeterminate(false);
            checkProgress.setCancelable(true);
            checkProgress.setCanceledOnTouchOutside(false);

            checkProgress.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    dialog.dismiss();
                }
            });
        }

        checkProgress.show();
    }

    private RingData getSelectedRing() {
        RingData data = null;
        // Returns null when playingPosition is out of range or the element is not a RingData, so
        // callers can test for a missing ring.
        if (playingPosition >=0 && playingPosition < ringList.size()) {
            Object obj = ringList.get(playingPosition);
            if (obj instanceof RingData) {
                data = (RingData) obj;
            }
        }

        return data;
    }

    private void orderMobileByAccount() {
        UserInfo user = UserManager.getUserCenter().getUserInfo();
        // A user who is not logged in, or has no phone number, is asked for one first.
        if (!UserManager.getUserCenter().isLogin() || TextUtils.isEmpty(user.getPhoneNum())) { // 未登录或者没有手机号
            promptPhone("");
            return;
        }

        // With the cmcc switch off, a ready web manager sets the ring directly only when both the
        // DIY and VIP flags are on. With the switch on, readiness alone decides. Every other case
        // falls back to orderMobile("").
        if (!ChinaMobileWebManager.getInstance().isCmccSwitchOn()) {
            if (ChinaMobileWebManager.getInstance().isReady()) {
               if (UserManager.getUserCenter().isDiyOpened() && UserManager.getUserCenter().isVipOpened()) {
                   setCailingRing();
               } else {
                   orderMobile("");
               }
            } else {
                orderMobile("");
            }

            return;
        }

        if (ChinaMobileWebManager.getInstance().isReady()) {
            setCailingRing();
        } else {
            orderMobile("");
        }
    }

    private void setCailingRing() {
        RingData data = getSelectedRing();
        if (data != null) {
            Logger.i(TAG, "toSetCailing: " + UserManager.getUserCenter().getUserInfo().isVip());
            // Opens the web setting page for the selected ring; a missing selection only logs.
            ChinaMobileWebManager.getInstance().openSetPage(context, data, ringList.getListId());
        } else {
            Logger.i(TAG, "toSetCailing: data is null");
        }
    }

    /**
     * Decides, per carrier, whether an order needs confirmation. Example: carrier ct, ctcid "",
     * ctVip 2, and a subscribed VIP state with diyOpen false gives needDiy false, so it returns
     * false. A missing VIP state gives needDiy true and returns true.
     */
    private boolean needOrderConfirm(RingData data) {
        boolean needConfirm;
        if (!data.cid.equals("") && PhoneUtils.isCmcc()) {
            needConfirm = true;
        } else if (PhoneUtils.isCtcc()) {
            UserInfo user = UserManager.getUserCenter().getUserInfo();
            ChinaTelecomUtils.VipState vipState = ChinaTelecomUtils.getInstance().getVipState(user.getPhoneNum());
            boolean needDiy = !(vipState != null && vipState.subscribed && !vipState.diyOpen);
            if (!data.ctcid.equals("")) {
                needConfirm = true;
            } else if (data.ctVip == 2 && needDiy) {
                needConfirm = true;
            } else {
                needConfirm = false;
            }
        } else if (PhoneUtils.isCucc() && ChinaUnicomManager.getInstance().isAvailable()) {
            if (data.cuvip == 2) {
                needConfirm = true;
            } else {
                needConfirm = false;
            }
        } else {
            needConfirm = false;
        }

        return needConfirm;
    }

    private void openBasicService(final RingData data, final String phone) {
        // Reached from orderTelecomVip on error code 0703. A failed query means basic service is
        // off, and the user sees either a wait toast (state wait_open) or the open dialog with
        // delay false. Success only closes the progress dialog.
        ChinaTelecomUtils.getInstance().queryCailingOpenState(phone, new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult result) {
				super.onError(result);
				Logger.d(TAG, "彩铃基础业务尚未开通");
				dismissProgress();
				ChinaTelecomUtils.CailingState cailingState = ChinaTelecomUtils.getInstance().getCailingState(phone);
				if (cailingState.equals(ChinaTelecomUtils.CailingState.wait_open)) {
					ToastUtils.showToast("正在为您开通业务，请耐心等待一会儿.");
				} else {
					showOpenDialog(data, PhoneUtils.Carrier.ct, phone, false);
				}
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				super.onSuccess(result);
				dismissProgress();
				Logger.d(TAG, "基础业务开通状态");
			}
		});
    }

	private void orderByOperator(String phoneNum, PhoneUtils.Carrier type) {
		// Carriers other than cu, ct and cm are silently ignored.
		if (type.equals(PhoneUtils.Carrier.cu)) {
			orderUnicom(phoneNum);
		} else if (type.equals(PhoneUtils.Carrier.ct)) {
			orderTelecom(phoneNum);
		} else if (type.equals(PhoneUtils.Carrier.cm)) {
			orderMobile(phoneNum);
		}
	}

	private void orderMobile(final String phoneNum) {
        showCheckDialog();
        final UserInfo info = UserManager.getUserCenter().getUserInfo();
        // The status check runs against the phone number stored in the user info. The check dialog
        // stays up until either callback closes it.
        ChinaMobileWebManager.getInstance().startCailingOrder(new ResultDispatcher() {
            @Override
            public void onError(CailingResponse.BaseResult result) {
                ToastUtils.showToast("检查用户信息失败");
                dismissCheckProgress();
                // On failure the VIP type drops to 0, is saved, and VIP observers are told 0.
                info.setVipType(0);
                UserManager.getUserCenter().updateUserInfo(info);

                EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP,
                        new EventBus.ObserverCallback<VipListener>() {
                            @Override
                            public void onNotify() {
                                listener.onVipChanged(0);
                            }
                        });
            }

            @Override
            public void onSuccess(CailingResponse.BaseResult result) {
                dismissCheckProgress();
                // vip status
                if (result instanceof CailingResponse.StatusResult) {
                    CailingResponse.StatusResult statusResult = (CailingResponse.StatusResult) result;
                    if (statusResult.vipStatus.isOpen()) {
                        setVipState(true, PhoneUtils.Carrier.cm);
                    } else {
                        setVipState(false, PhoneUtils.Carrier.cm);
                    }

                    // update cailing status
                    if (statusResult.cailingStatus.isOpen()) {
                        info.setCailingType(1);
                    } else {
                        info.setCailingType(0);
                    }

                    info.setLoginType(1);
                    UserManager.getUserCenter().updateUserInfo(info);
                    EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,
                            new EventBus.ObserverCallback<UserCenterListener>() {
                                @Override
                                public void onNotify() {
		                                listener.onUserChanged(1, true, "", "");
                                }
                            });
                }

                setCailingRing();
            }
        }, info.getPhoneNum(), true);
    }

	private void orderTelecom(final String phoneNum) {
        showProgress("请稍候...");
        // Four outcomes from isOk and flag D/E. Both on: free confirm, then order. Cailing on, VIP
        // off: VIP order dialog. VIP on, cailing off: open dialog with delay true, or a wait
        // toast. Both off: a wait toast, or a dialog chosen by config. Any other result type shows
        // a failure dialog.
        ChinaTelecomUtils.getInstance().checkVipStatus(phoneNum, new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult result) {
				super.onError(result);
				dismissProgress();
				new MessageDialog.AlertDialogBuilder(context)
						.setTitle("设置彩铃")
						.setMessage(result.getMsg())
						.setPositiveButton("确定", null)
						.create().show();
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				super.onSuccess(result);
				if (result != null && result instanceof CailingResponse.ConfirmResult) {
					CailingResponse.ConfirmResult confirmResult = (CailingResponse.ConfirmResult) result;
					// 均开通，直接订购
					if (confirmResult.isOk() && (confirmResult.hasFlagD() || confirmResult.hasFlagE())) {
						dismissProgress();
						Logger.d(TAG, "均开通，直接订购");
						setVipState(true, PhoneUtils.Carrier.ct);
						// The info view and the order both use pendingRing as it stands when this
						// callback runs.
						View view = buildOrderInfoView(pendingRing, PhoneUtils.Carrier.ct);
						new MessageDialog.AlertDialogBuilder(context)
								.setTitle("设置彩铃(免费)")
								.setView(view)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										showProgress("请稍候...");
										orderTelecomVip(pendingRing, phoneNum, false);
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null)
								.create().show();
					}

					//彩铃开，vip关，提示开通会员
					else if (confirmResult.isOk() && !confirmResult.hasFlagD() && !confirmResult.hasFlagE()) {
						Logger.d(TAG, "彩铃开，vip关，提示开通vip");
						dismissProgress();
						showOrderDialog(pendingRing, phoneNum, PhoneUtils.Carrier.ct, false);
					}

					// 彩铃关，vip开，提示开通彩铃
					else if (!confirmResult.isOk() && (confirmResult.hasFlagD() || confirmResult.hasFlagE())) {
						setVipState(true, PhoneUtils.Carrier.ct);
						Logger.d(TAG, "彩铃关，vip开，提示开通彩铃");
						dismissProgress();
						ChinaTelecomUtils.CailingState cailingState = ChinaTelecomUtils.getInstance().getCailingState(phoneNum);
						if (cailingState.equals(ChinaTelecomUtils.CailingState.wait_open)) {
							ToastUtils.showToast("正在为您开通彩铃业务，请耐心等待一会儿...");
						} else {
							showOpenDialog(pendingRing, PhoneUtils.Carrier.ct, phoneNum, true);
						}
					}

					// 均关闭
					else if (!confirmResult.isOk() && !confirmResult.hasFlagD() && !confirmResult.hasFlagE()) {
						dismissProgress();
						ChinaTelecomUtils.CailingState cailingState = ChinaTelecomUtils.getInstance().getCailingState(phoneNum);
						if (cailingState.equals(ChinaTelecomUtils.CailingState.wait_open)) {
							ToastUtils.showToast("正在为您开通彩铃业务，请耐心等待一会儿...");
						} else {
							// Only the exact text "false" in config "ctcc_one_key_open" leads to
							// the open dialog; a missing or other value leads to the order dialog
							// with delay true.
							String delay = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "ctcc_one_key_open");
							if ("false".equals(delay)) {
								Logger.d(TAG, "均关闭，先开通彩铃基础功能");
								showOpenDialog(pendingRing, PhoneUtils.Carrier.ct, phoneNum, false);
							} else {
								Logger.d(TAG, "均关闭，调用一键开通");
								showOrderDialog(pendingRing, phoneNum, PhoneUtils.Carrier.ct, true);
							}
						}
					}
				} else {
					dismissProgress();
					new MessageDialog.AlertDialogBuilder(context)
							.setTitle("设置彩铃")
							.setMessage(result != null ? result.getMsg() : "设置失败")
							.setPositiveButton("确定", null)
							.create().show();
					Logger.e(TAG, "checkCailingAndVip failed");
				}
			}
		});
    }

    /**
     * A three-step chain for ctVip 2 rings. It filters the ring name, uploads the ring's ctWavUrl
     * as a clip under the filtered name, and then sets the returned ring id as the DIY ring. Any
     * failure closes the progress dialog and shows a message.
     */
    private void uploadRingName( final RingData data, final String number, final boolean cmwap) {
		ChinaTelecomUtils.getInstance().filterBadWords(data.name, new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult result) {
				super.onError(result);
				// 查询失败，关闭进度框并提示
				dismissProgress();
				new MessageDialog.AlertDialogBuilder(context)
						.setTitle("设置彩铃")
						.setMessage(result.getMsg())
						.setPositiveButton("确定", null)
						.create().show();
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				super.onSuccess(result);
				// The filtered name comes back as the result message and is used both as the clip
				// name and in the logged info.
				String newName = result.getMsg();
				Logger.d(TAG, "oldname:" + data.name + " , newName:" + newName);
				final StringBuilder sb = new StringBuilder();
				sb.append("&rid=");
				sb.append(data.rid);
				sb.append("&from=");
				sb.append(ringList.getListId());
				sb.append("&phone=");
				sb.append(number);
				String string = "&info=" + StringUtils.urlEncodeSafe("ringname:" + newName);
				// The upload gets sb plus a separate "ringname" info parameter; sb itself does not
				// keep that parameter.
				ChinaTelecomUtils.getInstance().uploadDiyClip(newName, number, data.ctWavUrl, sb.toString() + string, new ResultDispatcher() {
					@Override
					public void onError(CailingResponse.BaseResult error) {
						super.onError(error);
						dismissProgress();
						Logger.d(TAG, "diy_clip_upload onFailure:" + error.toString());
						new MessageDialog.AlertDialogBuilder(context)
								.setTitle("设置彩铃")
								.setMessage(error.getMsg())
								.setPositiveButton("确定", null).create().show();
					}

					@Override
					public void onSuccess(CailingResponse.BaseResult result) {
						super.onSuccess(result);
						if (result != null && result instanceof CailingResponse.RingInfoResult) {
							CailingResponse.RingInfoResult ringInfoResult = (CailingResponse.RingInfoResult) result;
							// A second &info with the audio id is appended to the same builder, so
							// the set-ring call logs rid, list, phone and audio id.
							sb.append("&info=")
									.append(StringUtils.urlEncodeSafe("audioId:" + ringInfoResult.ringId
											+ ", ringname:" + data.name));
							ChinaTelecomUtils.getInstance().setDiyRing(ringInfoResult.ringId, number, sb.toString(), new ResultDispatcher() {
								@Override
								public void onError(CailingResponse.BaseResult error) {
									super.onError(error);
									dismissProgress();
									String message;
									// Code "3023" shows the "ctcc_audio_check_hint" config text,
									// or a built-in text when that is empty; any other code shows
									// error.toString().
									if (error.getCode().equals("3023")) {
										message = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "ctcc_audio_check_hint");
										if (StringUtils.isEmptyOrNull(message)) {
											message = "您设置的彩铃已提交电信审核，审核通过后即可生效。可能需要1-2个小时，部分省份需24小时，请耐心等待一下。";
										}
									} else {
										message = error.toString();
									}
									new MessageDialog.AlertDialogBuilder(context)
											.setTitle("设置彩铃")
											.setMessage(message)
											.setPositiveButton("确定", null)
											.create().show();
								}

								@Override
								public void onSuccess(CailingResponse.BaseResult result) {
									super.onSuccess(result);
									dismissProgress();
									new MessageDialog.AlertDialogBuilder(context)
											.setTitle("设置彩铃")
											.setMessage("已成功设置彩铃，预计十分钟生效，稍候请留意短信提醒")
											.setPositiveButton("确定", null).create().show();
								}
							});
						}
					}
				});
			}
		});
	}

    private void orderTelecomByPhone() {
        final UserInfo info = UserManager.getUserCenter().getUserInfo();
        // 已登录，有手机号
        if (!TextUtils.isEmpty(info.getPhoneNum()) && info.isLogin()) {
            orderByOperator(info.getPhoneNum(), PhoneUtils.Carrier.ct);
        } else {
            final String imsi = PhoneUtils.getImsi();
            if (!TextUtils.isEmpty(imsi)) {
                showProgress("请稍候...");
                Logger.d("fuck", "RingListAdapter 调用 findMdnByImsi");
                ChinaTelecomUtils.getInstance().findMdnByImsi(imsi, new ResultDispatcher() {
					@Override
					public void onError(CailingResponse.BaseResult result) {
						super.onError(result);
						dismissProgress();
						promptPhone("");
					}

					@Override
					public void onSuccess(CailingResponse.BaseResult result) {
						super.onSuccess(result);
						if (result != null && result instanceof CailingResponse.IdResult) {
							dismissProgress();
							String phoneNum = ((CailingResponse.IdResult) result).getId();
							// Anonymous users get a name and a uid of "phone_" plus the number;
							// logged-in users keep their identity and only the phone is updated.
							if (!info.isLogin()) {
								info.setUserName(phoneNum);
								info.setUid("phone_" + phoneNum);
							}
							info.setPhoneNum(phoneNum);
							info.setLoginStatus(1);
							UserManager.getUserCenter().updateUserInfo(info);
							EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,
									new EventBus.ObserverCallback<UserCenterListener>() {
										@Override
										public void onNotify() {
											listener.onUserChanged(1, true, "", "");
										}
									});

							orderByOperator(info.getPhoneNum(), PhoneUtils.Carrier.ct);
						} else {
							dismissProgress();
							promptPhone("");
						}
					}
				});
            } else {
                promptPhone("");
            }
        }
    }

    final void orderTelecomVip(final RingData data, final String number, final boolean cmwap) {
        // ctVip 2 takes the DIY upload path. Other rings need a ctcid and are ordered by id;
        // without one the method returns and leaves any progress dialog showing.
        if (data.ctVip == 2) {
            uploadRingName(data, number, cmwap);
        } else {
			if (StringUtils.isEmpty(data.ctcid)) {
				Logger.d(TAG, "ctcc 5元包月订购, but ctcid is null, quit order");
				return;
			}

			String crbtId = data.ctcid;
			String listId = ringList.getListId();
			String sb = "&ctcid=" + crbtId +
					"&from=" + listId + "&phone=" + number;
			ChinaTelecomUtils.getInstance().orderMelnodexCrbt(number, data.ctcid, sb, new ResultDispatcher() {
				@Override
				public void onError(CailingResponse.BaseResult error) {
					dismissProgress();
					Logger.d(TAG, "vipOrder onFailure:" + error.toString());
					// Error routing: 0536, 0538 and 0531 go on to set the ring as default anyway;
					// 0703 checks basic service; 0574, 0015 and 9001 show a wait toast only when
					// cmwap is true; 0556 shows the ring limit; anything else shows the message.
					if (error.getCode().equals("0536") || error.getCode().equals("0538")
							|| error.getCode().equals("0531")) {
						setDefaultTelecom(data, number);
					} else if (error.getCode().equals("0703")) {
						openBasicService(data, number);
					} else if ((error.getCode().equals("0574") || error.getCode().equals("0015") || error.getCode().equals("9001")) && cmwap) {
						ToastUtils.showToast("正在为您开通会员业务，请稍等一会儿... ", 1);
					} else if (error.getCode().equals("0556")) {
						new MessageDialog.AlertDialogBuilder(context)
								.setTitle("设置彩铃")
								.setMessage("铃音数量已经达到最大限制, 请到我的彩铃里删除部分彩铃后再购买")
								.setPositiveButton("确定", null).create().show();
					} else {
						new MessageDialog.AlertDialogBuilder(context)
								.setTitle("设置彩铃")
								.setMessage(error.getMsg())
								.setPositiveButton("确定", null).create().show();
					}
					super.onError(error);
				}

	            @Override
	            public void onSuccess(CailingResponse.BaseResult result) {
					super.onSuccess(result);
		            // Success sets the ring as default, marks the cailing library for update in
		            // prefs, and posts a ct cailing change.
		            setDefaultTelecom(data, number);
					Logger.d(TAG, "vipOrder onSuccess:" + result.toString());
					PrefsHelper.putInt(context, "NeedUpdateCaiLingLib", 1);
					EventBus.getInstance().post(EventType.OBSERVER_CAILING, new EventBus.ObserverCallback<CailingListener>() {
						@Override
						public void onNotify() { // 通知彩铃变动
							listener.onCailingChanged(PhoneUtils.Carrier.ct);
						}
					});
				}
			});
		}
    }

    private boolean isCuccSecondConfirmBuy() {
        // Config flag that chooses, in orderUnicomConfirm, between the second-confirm web page and
        // the direct free order.
        return ConfigManager.getInstance().getBoolean("cucc_second_confirm_buy_ring");
	}

    private void orderUnicom(final String phoneNum) {
        showProgress("请稍候...");
        // The province lookup decides hasOpenArea, which checkUnicomVip receives as its second
        // argument. A lookup failure ends the flow with a dialog.
        ChinaUnicomManager.getInstance().queryUserLocation(phoneNum, new ResultDispatcher() {
            @Override
            public void onError(CailingResponse.BaseResult result) {
                super.onError(result);
                dismissProgress();
                new MessageDialog.AlertDialogBuilder(context)
                        .setTitle("设置彩铃")
                        .setMessage("获取当前手机号信息失败，请稍候再试试。")
                        .setPositiveButton("确定", null)
                        .create().show();
            }

            @Override
            public void onSuccess(CailingResponse.BaseResult result) {
                super.onSuccess(result);
                if (result != null && result instanceof CailingResponse.ProvinceResult) {
                    CailingResponse.ProvinceResult location = (CailingResponse.ProvinceResult) result;
                    Logger.d(TAG, "user location, provinceid:" + location.provinceId + ", province name:" + location.provinceName);
                    boolean hasOpenArea = ChinaUnicomManager.getInstance().isProvinceSupported(location.provinceId);
                    checkUnicomVip(phoneNum, hasOpenArea);
                }
            }
        });
    }

    private void orderUnicomSecondConfirm(final RingData data, String param) {
        ChinaUnicomManager.getInstance().requestSecondConfirmOrder(data.cucid, param, new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult result) {
				super.onError(result);
				dismissProgress();
				new MessageDialog.AlertDialogBuilder(context)
						.setTitle("设置彩铃")
						.setMessage(result.getMsg())
						.setPositiveButton("确定", null)
						.create().show();
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				super.onSuccess(result);
				dismissProgress();
				if (result instanceof CailingResponse.SecondConfirmResult) {
					CailingResponse.SecondConfirmResult confirmResult = (CailingResponse.SecondConfirmResult) result;
					// The web page opens only when both url and orderId are non-empty; otherwise
					// the flow ends quietly with the progress dialog closed.
					if (!StringUtils.isEmpty(confirmResult.url) && !StringUtils.isEmpty(confirmResult.orderId)) {
						openSecondConfirmPage(data, confirmResult);
					}
				}
			}
		});
    }

    final boolean isCuccSecondConfirm() {
        // Reads config flag "cucc_second_confirm".
        return ConfigManager.getInstance().getBoolean("cucc_second_confirm");
    }

    private void orderFreeUnicom(final RingData data, final String param) {
        ChinaUnicomManager.getInstance().requestBuyVipTone(data.cucid, data.cusid, param, new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult result) {
				super.onError(result);
				Logger.d(TAG, "0元会员订购彩铃失败， msg:" + result.toString());
				// Code 400033 takes the same path as success: the default ring is queried and set,
				// and action 6 is logged.
				if (result.getCode().equals("400033")) {
					Logger.d(TAG, "set default");
					queryDefaultRing(data.cucid, data);
					String params = "&from=" + ringList.getListId() + "&listType=" + ringList.getListType() + "&cucid=" + data.cucid;
					OrderRecorder.logUserRingAction(data.rid, 6, params);
				} else {
					dismissProgress();
					new MessageDialog.AlertDialogBuilder(context)
							.setTitle("设置彩铃")
							.setMessage(result.getMsg())
							.setPositiveButton("确定", null)
							.create().show();
				}
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				super.onSuccess(result);
				Logger.d(TAG, "0元会员订购彩铃成功");
				// The ring's cucid is passed as queryDefaultRing's phone argument; from there it
				// reaches setTone and the DEFAULT_CAILING_ID pref.
				queryDefaultRing(data.cucid, data);
				String params = "&from=" + ringList.getListId() + "&listType=" + ringList.getListType().toString()
						+ "&cucid=" + data.cucid;
				OrderRecorder.logUserRingAction(data.rid, 6, params);
			}
		});
    }

	final void orderUnicomConfirm(final RingData data, final String number, final boolean cmwap) {
		// Builds "&rid=<rid>&from=<listId>&cucid=<cucid>&phone=<number>&info=" followed by the
		// URL-encoded "ringname:<name>, cusid:<cusid>". The same string goes to whichever order
		// path runs next.
		String param = "&rid=" + data.rid + "&from=" + ringList.getListId()
				+ "&cucid=" + data.cucid + "&phone=" + number + "&info=" + StringUtils.urlEncodeSafe("ringname:" + data.name
				+ ", cusid:" + data.cusid);

		if (isCuccSecondConfirmBuy()) {
            orderUnicomSecondConfirm(data, param);
        } else {
            orderFreeUnicom(data, param);
		}
	}

	private void orderUnicomByPhone() {
		UserInfo user = UserManager.getUserCenter().getUserInfo();
		// No stored number means an empty prompt. A stored number with a saved login token orders
		// directly; without a token the prompt opens prefilled with that number.
		if (TextUtils.isEmpty(user.getPhoneNum())) {
			promptPhone("");
		} else {
			String phoneNum = user.getPhoneNum();
			if (ChinaUnicomManager.getInstance().hasLoginToken(phoneNum)) {
				orderByOperator(phoneNum, PhoneUtils.Carrier.cu);
			} else {
				promptPhone(phoneNum);
			}
		}
	}

	private void openSecondConfirmPage(RingData data, CailingResponse.SecondConfirmResult result) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		Logger.d(TAG, "openSecondConfirmPage: " + result.url);
		intent.putExtra("url", result.url);
		intent.putExtra("order_id", result.orderId);
		String cucid;
		// ring_id is added only when the ring has a rid; the logged cucid becomes "" otherwise.
		// order_type is 2 for this page.
		if (data != null && !StringUtils.isEmpty(data.rid)) {
			intent.putExtra("ring_id", data.rid);
			cucid = data.cucid;
		} else {
			cucid = "";
		}
		intent.putExtra("log_params", "&from=" + ringList.getListId() + "&listType=" + ringList.getListType() + "&cucid=" + cucid);
		intent.putExtra("order_type", 2);
		context.startActivity(intent);
	}

	private void promptPhone(final String recentPhoneNum) {
        // With the cmcc switch off, the number dialog detects the carrier from the entered number
        // and continues through orderByOperator.
        if (!ChinaMobileWebManager.getInstance().isCmccSwitchOn()) {
		    InputPhoneNumDialog dialog = new InputPhoneNumDialog(context, recentPhoneNum, new InputPhoneNumDialog.OnPhoneNumListener() {
                @Override
                public void onPhoneNumReady(String phoneNum) {
                    PhoneUtils.Carrier type = PhoneUtils.getCarrierByPhone(phoneNum);
                    // 更新手机号
                    UserInfo user = UserManager.getUserCenter().getUserInfo();
                    // Both branches store the number the same way. Anonymous users get name and
                    // uid "phone_"+number, login status 1 is set, and user-center observers are
                    // notified before ordering.
                    if (!user.isLogin()) {
                        user.setUserName(phoneNum);
                        user.setUid("phone_" + phoneNum);
                    }
                    user.setPhoneNum(phoneNum);
                    user.setLoginStatus(1);
                    UserManager.getUserCenter().updateUserInfo(user);
                    EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,
                            new EventBus.ObserverCallback<UserCenterListener>() {
                                @Override
                                public void onNotify() {
		                                listener.onUserChanged(1, true, "", "");
                                }
                            });
                    Logger.d(TAG, "phoneNumInputted: " + type);

                    orderByOperator(phoneNum, type);
                }
            });

            dialog.show();
        } else {
            // The switch-on dialog needs the selected ring at creation time; with none, the prompt
            // is skipped.
            final RingData ring = getSelectedRing();
            if (ring == null) {
                return;
            }

            // The carrier hint comes from recentPhoneNum, which is "" when the user had no stored
            // number.
            PhoneNumDialog phoneDialog = new PhoneNumDialog(context, ring, recentPhoneNum,
                    PhoneUtils.getCarrierByPhone(recentPhoneNum),
                    new StringCallback() {
                        @Override
                        public void accept(String phoneNum) {
                            PhoneUtils.Carrier type = PhoneUtils.getCarrierByPhone(phoneNum);
                            // 更新手机号
                            UserInfo user = UserManager.getUserCenter().getUserInfo();
                            if (!user.isLogin()) {
                                user.setUserName(phoneNum);
                                user.setUid("phone_" + phoneNum);
                            }
                            user.setPhoneNum(phoneNum);
                            user.setLoginStatus(1);
                            UserManager.getUserCenter().updateUserInfo(user);
                            EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,
                                    new EventBus.ObserverCallback<UserCenterListener>() {
                                        @Override
                                        public void onNotify() {
		                                        listener.onUserChanged(1, true, "", "");
                                        }
                                    });
                            Logger.d(TAG, "phoneNumInputted: " + type);

                            // In this branch a cm number goes straight to orderRing on the web
                            // manager, not to orderMobile.
                            if (type.equals(PhoneUtils.Carrier.cm)) {
                                ChinaMobileWebManager.getInstance().orderRing(context, phoneNum, ring, ringList.getListId());
                            } else {
                                orderByOperator(phoneNum, type);
                            }
                        }
                    });

            phoneDialog.show();
        }

    }

    final void showOrderDialog(final RingData data, final String phoneNum, final PhoneUtils.Carrier type, final boolean delay) {
        // The dialog gets the carrier, the ring, the source tag "ringlist" and the delay flag; its
        // callback gets this adapter, carrier, ring and phone number to continue the order.
        OpenVipDialog dialog = new OpenVipDialog(context, type, data, "ringlist", false, delay, new OpenVipCallback(this, type, data, phoneNum));
        dialog.show();
    }

    private void showOpenDialog(final RingData data, final PhoneUtils.Carrier type, final String phoneNum, final boolean delay) {
        // The open-member dialog uses the MelnoDexDialog style, and its callback gets this
        // adapter, delay, ring, carrier and phone number.
        OpenMemberDialog dialog = new OpenMemberDialog(context, R.style.MelnoDexDialog, type, new OpenMemberCallback(this, delay, data, type, phoneNum));
        dialog.show();
    }

    private View buildOrderInfoView(RingData data, PhoneUtils.Carrier type) {
        // A small ListView of name, artist and validity rows for the free-order confirm dialogs;
        // each map key feeds one text view of listitem_cailing_info.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_cailing_info, null, false);
        ListView listView = (ListView) view.findViewById(R.id.cailing_info_list);
        ArrayList<Map<String, Object>> adapterList = buildInfoList(data, type);
        SimpleAdapter adapter = new SimpleAdapter(context,
                adapterList,
                R.layout.listitem_cailing_info,
                new String[] {CAILING_INFO_DES, CAILING_INFO_DIVIDER, CAILING_INFO_CONTENT},
                new int[] {R.id.cailing_info_des, R.id.devider, R.id.cailing_info_content});
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * Map keys that the SimpleAdapter in buildOrderInfoView binds to the row views.
     */
    private final static String CAILING_INFO_DES = "cailing_info_des";
    private final static String CAILING_INFO_DIVIDER = "divider";
    private final static String CAILING_INFO_CONTENT = "cailing_info_content";

    @SuppressLint("SimpleDateFormat")
    private String getExpireDate() {
        // Returns the same month and day one year from today as eight digits yyyyMMdd. The
        // deprecated Date fields use years since 1900 both ways, so adding 1 moves exactly one
        // calendar year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        return sdf.format(new Date(date.getYear()+1, date.getMonth(), date.getDate()));
    }

    private ArrayList<Map<String, Object>> buildInfoList(RingData data, PhoneUtils.Carrier type) {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> name = new HashMap<>();
        name.put(CAILING_INFO_DES, "歌名");
        name.put(CAILING_INFO_DIVIDER, ":");
        name.put(CAILING_INFO_CONTENT, data.name);
        list.add(name);
        Map<String, Object> artist = new HashMap<>();
        artist.put(CAILING_INFO_DES, "歌手");
        artist.put(CAILING_INFO_DIVIDER, ":");
        artist.put(CAILING_INFO_CONTENT, data.artist);
        list.add(artist);
        Map<String, Object> valid = new HashMap<>();
        valid.put(CAILING_INFO_DES, "有效期");
        valid.put(CAILING_INFO_DIVIDER, ":");
        String validDate;
        // Validity per carrier: cm uses valid. ct uses one year from today when ctVip is 2, else
        // ctvalid. cu uses one year when cuvip is 1, else cuvalid. Any other carrier gets "".
        switch (type) {
            case cm:
                validDate = data.valid;
                break;
            case ct:
                if (data.ctVip == 2) {
                    validDate = getExpireDate();
                } else {
                    validDate = data.ctvalid;
                }
                break;
            case cu:
                if (data.cuvip == 1) {
                    validDate = getExpireDate();
                } else {
                    validDate = data.cuvalid;
                }
                break;
            default:
                validDate = "";
                break;
        }

        valid.put(CAILING_INFO_CONTENT, validDate);
        list.add(valid);
        return list;
    }

    /**
     * Maps cu to 3, ct to 2 and cm to 1, and stores that code, or 0 when isVip is false. VIP
     * observers always receive the carrier code, so a false call for ct still notifies 2.
     */
    private void setVipState(boolean isVip, PhoneUtils.Carrier type) {
        Logger.d(TAG, "setVipState, isVip:" + isVip + ", type:" + type.toString());
        UserInfo user = UserManager.getUserCenter().getUserInfo();
        int myType = 0;
        if (type.equals(PhoneUtils.Carrier.cu)) {
            myType = 3;
        } else if (type.equals(PhoneUtils.Carrier.ct)) {
            myType = 2;
        } else if (type.equals(PhoneUtils.Carrier.cm)) {
            myType = 1;
        }
        user.setVipType(isVip ? myType : 0);
        if (!user.isLogin()) {
            Logger.d(TAG, "user is not login, phoneNum:" + user.getPhoneNum());
            // An anonymous cm user without a phone gets the fixed name "果果VIP" and uid "phone_";
            // otherwise the phone becomes the name. Both cases set login status 1 and notify the
            // user center.
            if (type == PhoneUtils.Carrier.cm && StringUtils.isEmpty(user.getPhoneNum())) {
                user.setUserName("果果VIP");
                user.setUid("phone_" + user.getPhoneNum());
            } else {
                user.setUserName(user.getPhoneNum());
                user.setUid("phone_" + user.getPhoneNum());
            }
            user.setLoginStatus(1);
            UserManager.getUserCenter().updateUserInfo(user);

            EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,
                    new EventBus.ObserverCallback<UserCenterListener>() {
                        @Override
                        public void onNotify() {
                                listener.onUserChanged(1, true, "", "");
                        }
                    });
        } else {
            Logger.d(TAG, "user is login, update userinfo");
            UserManager.getUserCenter().updateUserInfo(user);
        }
        final int finalMyType = myType;
        EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP,
                new EventBus.ObserverCallback<VipListener>() {
                    @Override
                    public void onNotify() {
                        listener.onVipChanged(finalMyType);
                    }
                });
    }

    private void checkUnicomVip(String phoneNum, boolean cmwap) {
        // The cmwap argument carries orderUnicom's province-supported result and gates the region
        // message. Four cailing/free-flag outcomes follow, then a token check that can re-prompt
        // for the number.
        ChinaUnicomManager.getInstance().queryUserInfo(new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult result) {
				super.onError(result);
				dismissProgress();
				new MessageDialog.AlertDialogBuilder(context)
						.setTitle("设置彩铃")
						.setMessage(result.getMsg())
						.setPositiveButton("确定", null)
						.create().show();
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				boolean has_open_area = cmwap;
				super.onSuccess(result);
				if (result != null && result instanceof CailingResponse.CuccResult) {
					CailingResponse.CuccResult vipResult = (CailingResponse.CuccResult) result;
					// Both on: VIP is recorded and a free confirm dialog orders pendingRing with
					// cmwap false.
					if (vipResult.isCailingAvailable() && vipResult.isFreeFlagSet()) {
						// 彩铃 vip均开
						dismissProgress();
						Logger.d(TAG, "彩铃与会员均开通，直接订购");
						setVipState(true, PhoneUtils.Carrier.cu);
						View view = buildOrderInfoView(pendingRing, PhoneUtils.Carrier.cu);
						new MessageDialog.AlertDialogBuilder(context)
								.setTitle("设置彩铃(免费)")
								.setView(view)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										showProgress("请稍候...");
										orderUnicomConfirm(pendingRing, phoneNum, false);
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null)
								.create().show();
					} else if (vipResult.isCailingAvailable() && !vipResult.isFreeFlagSet()) {
						// 彩铃开，vip关，提示开通会员
						Logger.d(TAG, "彩铃开通，会员关闭，提示开通会员");
						dismissProgress();
						// Region gate: the order is refused only when the province is unsupported
						// and 4G cailing is not open.
						if (!has_open_area && !vipResult.isFourGCailingOpen()) {
							new MessageDialog.AlertDialogBuilder(context)
									.setTitle("设置彩铃")
									.setMessage("抱歉，您所在的当前区域不支持铃声果果的彩铃功能！")
									.setPositiveButton("确定", null)
									.create().show();
						} else {
							showOrderDialog(pendingRing, phoneNum, PhoneUtils.Carrier.cu, false);
						}
					} else if (!vipResult.isCailingAvailable() && vipResult.isFreeFlagSet()) {
						// 彩铃关，vip开，先开彩铃
						Logger.d(TAG, "彩铃关闭，会员开通");
						setVipState(true, PhoneUtils.Carrier.cu);
						// 先判断是否是免费彩铃范围
						if (vipResult.isFreeCailingQualified()) {
							Logger.d(TAG, "属于免彩铃功能费范围，先 帮用户自动开通彩铃功能， net type:" + vipResult.get4GCode() + ", location:" + vipResult.getProvinceCode());
							ChinaUnicomManager.getInstance().requestOpenAccount("&phone=" + phoneNum, new ResultDispatcher() {
								@Override
								public void onError(CailingResponse.BaseResult result) {
									super.onError(result);
									dismissProgress();
									// Codes 000001 and 301000 from the automatic opening still
									// lead to the free confirm dialog, the same as success; other
									// codes show the failure reason.
									if (result.getCode().equals("000001") || result.getCode().equals("301000")) {
										new MessageDialog.AlertDialogBuilder(context)
												.setTitle("设置彩铃(免费)")
												.setView(buildOrderInfoView(pendingRing, PhoneUtils.Carrier.cu))
												.setPositiveButton("确定", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														showProgress("请稍候...");
														orderUnicomConfirm(pendingRing, phoneNum, true);
														dialog.dismiss();
													}
												}).setNegativeButton("取消", null)
												.create().show();
									} else {
										new MessageDialog.AlertDialogBuilder(context)
												.setTitle("设置彩铃")
												.setMessage("为您免费开通彩铃功能失败， 原因：" + result.getMsg())
												.setPositiveButton("确定", null)
												.create().show();
									}
								}

								@Override
								public void onSuccess(CailingResponse.BaseResult result) {
									super.onSuccess(result);
									dismissProgress();
									Logger.d(TAG, "成功开通彩铃基础功能");
									new MessageDialog.AlertDialogBuilder(context)
											.setTitle("设置彩铃(免费)")
											.setView(buildOrderInfoView(pendingRing, PhoneUtils.Carrier.cu))
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													showProgress("请稍候...");
													orderUnicomConfirm(pendingRing, phoneNum, true);
													dialog.dismiss();
												}
											}).setNegativeButton("取消", null)
											.create().show();
								}
							});
						} else {
							Logger.d(TAG, "不属于免彩铃功能费范围， 提示开通彩铃");
							dismissProgress();
							showOpenDialog(pendingRing, PhoneUtils.Carrier.cu, phoneNum, true);
						}
					} else if (!vipResult.isCailingAvailable() && !vipResult.isFreeFlagSet()) {
						// 彩铃会员均关闭，
						// 先判断是否是免费彩铃范围，如果是，则先帮用户开通彩铃功能，再引导开会员
						Logger.d(TAG, "彩铃会员均关闭");
						if (!has_open_area && !vipResult.isFourGCailingOpen()) {
							dismissProgress();
							new MessageDialog.AlertDialogBuilder(context)
									.setTitle("设置彩铃")
									.setMessage("抱歉，您所在的当前区域不支持铃声果果的彩铃功能！")
									.setPositiveButton("确定", null)
									.create().show();
						} else {
							// Both off and in a served region: qualified users get the cailing
							// opened, then the VIP order dialog; others get the open dialog with
							// delay false.
							if (vipResult.isFreeCailingQualified()) {
								Logger.d(TAG, "属于免彩铃功能费范围， 帮用户自动开通彩铃，net type:" + vipResult.get4GCode() + ", location:" + vipResult.getProvinceCode());
								ChinaUnicomManager.getInstance().requestOpenAccount("&phone=" + phoneNum, new ResultDispatcher() {
									@Override
									public void onError(CailingResponse.BaseResult result) {
										super.onError(result);
										dismissProgress();
										if (result.getCode().equals("000001") || result.getCode().equals("301000")) {
											// These two dialogs use the ring at playingPosition
											// when the callback fires, not pendingRing.
											showOrderDialog((RingData) ringList.get(playingPosition), phoneNum, PhoneUtils.Carrier.cu, false);
										} else {
											new MessageDialog.AlertDialogBuilder(context)
													.setTitle("设置彩铃")
													.setMessage("为您免费开通彩铃功能失败， 原因：" + result.getMsg())
													.setPositiveButton("确定", null)
													.create().show();
										}
									}

									@Override
									public void onSuccess(CailingResponse.BaseResult result) {
										super.onSuccess(result);
										dismissProgress();
										Logger.d(TAG, "成功开通彩铃基础功能, 提示开通会员");
										showOrderDialog((RingData) ringList.get(playingPosition), phoneNum, PhoneUtils.Carrier.cu, false);
									}
								});
							} else {
								// 不属于免费彩铃范围
								Logger.d(TAG, "不属于免彩铃功能费范围， 提示开通会员");
								dismissProgress();
								showOpenDialog(pendingRing, PhoneUtils.Carrier.cu, phoneNum, false);
							}
						}
					}

					// Runs after whichever branch above ran. Codes 40307 and 40308 clear the saved
					// login token for the number and prompt for it again, possibly on top of a
					// dialog already shown.
					if (vipResult.freeStatus.getCode().equals("40307") || vipResult.freeStatus.getCode().equals("40308")) {
						// 清除登录信息，重新输入手机号
						ChinaUnicomManager.getInstance().saveLoginInfo(phoneNum, "");
						dismissProgress();
						promptPhone(phoneNum);
					}
				} else {
					dismissProgress();
					new MessageDialog.AlertDialogBuilder(context)
							.setTitle("设置彩铃")
							.setMessage(result != null ? result.getMsg() : "设置失败")
							.setPositiveButton("确定", null)
							.create().show();
					Logger.e(TAG, "checkCailingAndVip failed");
				}
			}
		});
    }

    private void queryDefaultRing(final String phone, final RingData data) {
        Logger.d(TAG, "设置默认铃音");
        // Reads the user's cailing items and looks for a default entry, whose id setDefaultUnicom
        // then passes to setTone along with whether one was found.
        ChinaUnicomManager.getInstance().queryRingStatus(new ResultDispatcher() {
            @Override
            public void onError(CailingResponse.BaseResult result) {
                super.onError(result);
                dismissProgress();
                Logger.e(TAG, "查询用户铃音设置失败");
                new MessageDialog.AlertDialogBuilder(context)
                        .setTitle("设置彩铃")
                        .setMessage("设置未成功, 原因:" + result.getMsg())
                        .setPositiveButton("确定", null)
                        .create().show();
            }

            @Override
            public void onSuccess(CailingResponse.BaseResult result) {
                super.onSuccess(result);
                if (result != null && result instanceof CailingResponse.CailingItemsResult) {
                    CailingResponse.CailingItemsResult items = (CailingResponse.CailingItemsResult) result;
                    String defaultId = "";
					boolean hasDefault = false;
					if (items.items != null) {
						for (int i = 0; i < items.items.length; ++i) {
							// Takes the first item whose code is "0". With no match, or a null
							// items array, hasDefault stays false and defaultId stays "".
							if (items.items[i].code.equals("0")) {
								defaultId = items.items[i].id;
								hasDefault = true;
								break;
							}
						}
					}

                    Logger.d(TAG, "是否有timetype=0的默认铃声：" + hasDefault);
                    setDefaultUnicom(hasDefault, defaultId, phone, data);
                }
            }
        });
    }

	private void setDefaultUnicom(final boolean hasDefault, final String defaultId, final String phone, final RingData data) {
        // Success shows a confirmation, stores the phone argument under DEFAULT_CAILING_ID, posts
        // a type-16 ring change with the ring, marks the cailing library for update, and posts a
        // cu cailing change.
        ChinaUnicomManager.getInstance().setTone(phone, hasDefault, defaultId, new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult result) {
				super.onError(result);
				dismissProgress();
				Logger.d(TAG, "setDefaultCtccCailing, onFailure, " + result.toString());
				new MessageDialog.AlertDialogBuilder(context)
						.setTitle("设置彩铃")
						.setMessage("设置未成功, 原因:" + result.getMsg())
						.setPositiveButton("确定", null)
						.create().show();
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				super.onSuccess(result);
				dismissProgress();
				new MessageDialog.AlertDialogBuilder(context)
						.setTitle("设置彩铃")
						.setMessage("已成功设置为您的当前彩铃.赶快试试吧！")
						.setPositiveButton("确定", null)
						.create().show();
				PrefsHelper.putString(context, "DEFAULT_CAILING_ID", phone);
				EventBus.getInstance().post(EventType.OBSERVER_RING_CHANGE, new EventBus.ObserverCallback<RingChangeListener>() {
					@Override
					public void onNotify() {
						listener.onRingChanged(16, data);
					}
				});

				PrefsHelper.putInt(context, "NeedUpdateCaiLingLib", 1);
				EventBus.getInstance().post(EventType.OBSERVER_CAILING, new EventBus.ObserverCallback<CailingListener>() {
					@Override
					public void onNotify() { // 通知彩铃变动
						listener.onCailingChanged(PhoneUtils.Carrier.cu);
					}
				});
			}
		});
    }

	/**
	 * Follows the uploader of a ring. On success it hides the tapped view and shows countView
	 * instead.
	 */
	private class FollowListener implements View.OnClickListener {
		private RingData ring;
		private boolean clicked;
		private TextView countView;
		FollowListener(RingData ring, TextView countView) {
			this.ring = ring;
			this.countView = countView;
		}

		@Override
		public void onClick(final View view) {
			// clicked blocks repeat taps while a request is in flight; both callbacks reset it,
			// including after a JSON parse error.
			if (clicked) {
				return;
			}

			// Not logged in opens the login page and returns before the flag is set, so the user
			// can tap again after logging in.
			if (!UserManager.getUserCenter().isLogin()) {
				Intent loginIntent = new Intent(RingDDApp.getAppContext(), UserLoginActivity.class);
				context.startActivity(loginIntent);
				ToastUtils.showToast("请先登录");
				return;
			}

			clicked = true;
			String param = "&tuid=" + ring.uid;
			HttpRequestHelper.requestAsync("follow", param, new HttpRequestHelper.RawResultCallback() {
			    @Override
			    public void onSuccess(String result) {
			    	try {
					    HttpJsonRes res = new Gson().fromJson(result, HttpJsonRes.class);
					    // Only a result field equal to "success" counts; any other result shows
					    // the server message as a toast.
					    if (res.getResult().equals("success")) {
						    ToastUtils.showToast("关注成功");
						    view.setVisibility(View.GONE);
						    countView.setVisibility(View.VISIBLE);
						    UserManager.getUserCenter().addFollowing(ring.uid);
					    } else {
						    ToastUtils.showToast(res.getMsg());
					    }
				    } catch (com.google.gson.JsonSyntaxException e) {
					    e.printStackTrace();
				    }
				    clicked = false;
			    }

			    @Override
			    public void onFailure(String rtnCode, String msg) {
			    	clicked = false;
				    ToastUtils.showToast("关注失败");
			    }
		    });

			// Action 19 is logged when the tap happens, before the server answers.
			String params = "&from=" + ringList.getListId() + "&listType=" + ringList.getListType() + "&tuid=" + ring.uid;
			OrderRecorder.logUserRingAction(ring.rid, 19, params);
		}
    }

    private void setDefaultTelecom(final RingData data, final String phoneNum) {
        Logger.d(TAG, "setDefaultCtccCailing, id:" + data.ctcid);
        // Sets the ring by its ctcid. Success stores the ctcid under DEFAULT_CAILING_ID and posts
        // a type-16 ring change; either callback closes the progress dialog first.
        ChinaTelecomUtils.getInstance().setRing(phoneNum, data.ctcid, new ResultDispatcher() {
			@Override
			public void onError(CailingResponse.BaseResult result) {
				dismissProgress();
				Logger.d(TAG, "setDefaultCtccCailing, onFailure, " + result.toString());
				new MessageDialog.AlertDialogBuilder(context)
						.setTitle("设置彩铃")
						.setMessage("设置未成功, 原因:" + result.getMsg())
						.setPositiveButton("确定", null)
						.create().show();
				super.onError(result);
			}

			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				dismissProgress();
				new MessageDialog.AlertDialogBuilder(context)
						.setTitle("设置彩铃")
						.setMessage("已成功设置为您的当前彩铃.赶快试试吧！")
						.setPositiveButton("确定", null)
						.create().show();
				PrefsHelper.putString(context, "DEFAULT_CAILING_ID", data.ctcid);
				EventBus.getInstance().post(EventType.OBSERVER_RING_CHANGE, new EventBus.ObserverCallback<RingChangeListener>() {
					@Override
					public void onNotify() {
						listener.onRingChanged(16, data);
					}
				});
				super.onSuccess(result);
			}
		});
    }

    private View.OnClickListener settingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			// Setting the phone ringtone needs write-settings permission; without it a hint
			// explains how to grant it.
			if (PhoneUtils.hasWriteSettingsPermission(context)) {
	            applyRing();
            } else {
	            showPermissionHint("修改系统设置");
            }
        }
    };

	private void showPermissionHint(String permission) {
		// The hint cannot be cancelled by back or outside taps. "存储" opens the app details screen;
		// any other permission opens the write-settings screen for this package.
		new MessageDialog.AlertDialogBuilder(context)
				.setTitle("铃声设置提示")
				.setMessage("开启应用[" + permission + "]权限才能成功设置手机铃声哦")
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						// 进入对应的权限设置页面
						if ("存储".equals(permission)) {
							try {
								Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
								localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
								context.startActivity(localIntent);
							}catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Below API 23 there is no write-settings screen to open, so the
							// dialog just closes. Exceptions from either launch are printed and
							// swallowed.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								try {
									Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						dlg.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						dlg.dismiss();
					}
				})
				.show();
	}

    private void applyRing() {
        Logger.d(TAG, "RingtoneGuoguo: CategoryScene: click apply button!");

        // Applying a ring also adds it to the favorite list before the set-ring dialog opens.
        RingData item = (RingData) ringList.get(playingPosition);
		if (item == null) {
			return;
		}

		UserManager.getUserList().addToList(item, "favorite_ring_list"); // 将该铃声加入到收藏列表中
		SetRingDialog dialog = new SetRingDialog(context, item, ringList.getListId());
		dialog.show();
    }

    private View.OnClickListener deleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The selection is checked before the confirm dialog, whose two buttons share
            // deleteConfirmListener.
            if( playingPosition < 0 || playingPosition >= ringList.size() ) {
                return;
            }

            new AlertDialog.Builder(context)
                .setTitle(R.string.hint)
                .setMessage(R.string.delete_ring_confirm)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.ok, deleteConfirmListener)
                .setNegativeButton(R.string.cancel, deleteConfirmListener).show();
        }
    };

    private DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // 1.如果删除的歌曲正在播放，则停止播放
					PlayerService service = PlayerManager.getInstance().getService();
					// No service or no ring at playingPosition aborts the delete. A ring whose rid
					// matches the one playing is stopped first.
					if (service == null || ringList.get(playingPosition) == null) {
						return;
					}

                    RingData data = (RingData) ringList.get(playingPosition);
                    if (service.getCurrentRid() == data.getRid()) {
						service.stopPlayback();
                    }

                    // 2.从对应列表中移除
					playingPosition = -1;
					// playingPosition is reset so no row stays expanded. Only download and
					// favorite lists remove the ring; other list types just redraw.
					if (listType.equals(ListType.LIST_TYPE.list_user_download)) {
						UserManager.getUserList().removeFromList("download_ring_list", data);
					} else if (listType.equals(ListType.LIST_TYPE.list_user_favorite)) {
						UserManager.getUserList().removeFromList("favorite_ring_list", data);
					}
					notifyDataSetChanged();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener collectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(TAG, "RingtoneGuoguo: click collect button!");
            RingData data = (RingData) ringList.get(playingPosition);
            if (data == null) {
				return;
            }

            // Adds the ring to favorites, toasts, and logs action 0 with the cucid and uploader
            // uid.
            UserManager.getUserList().addToList(data, "favorite_ring_list");
			ToastUtils.showToast(R.string.add_favorite_suc, 0);
			String params = "&from=" + ringList.getListId() + "&listType=" + ringList.getListType() + "&cucid=" + data.cucid
					+ "&tuid=" + data.uid;
			OrderRecorder.logUserRingAction(data.rid, 0, params);
        }
    };

	private View.OnClickListener lyricCommentClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Same as commentClick, plus the "fromlyric" extra; it logs action 22, and a missing
			// ring does nothing.
			RingData data = (RingData) ringList.get(playingPosition);
			if (data != null) {
				Intent it = new Intent(RingDDApp.getAppContext(), CommentActivity.class);
				it.putExtra("tuid", data.uid);
				it.putExtra("name", data.name);
				it.putExtra("rid", data.rid);
				it.putExtra("ringurl", data.getPlayHighAACUrl());
				it.putExtra("fromlyric", true);
				RingDDApp.getInstance().setAttribute("current_list", ringList);
				context.startActivity(it);
				String params = "&from=" + ringList.getListId() + "&listType=" + ringList.getListType() + "&tuid=" + data.uid;
				OrderRecorder.logUserRingAction(data.rid, 22, params);
			}

		}
	};
	private View.OnClickListener commentClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens comments for the ring at playingPosition and stores ringList as app attribute
			// "current_list" for the comment page. It then logs action 15.
			RingData data = (RingData) ringList.get(playingPosition);
			Intent it = new Intent(RingDDApp.getAppContext(), CommentActivity.class);
			it.putExtra("tuid", data.uid);
			it.putExtra("name", data.name);
			it.putExtra("rid", data.rid);
			it.putExtra("ringurl", data.getPlayHighAACUrl());
            RingDDApp.getInstance().setAttribute("current_list", ringList);
			context.startActivity(it);
			String params = "&from=" + ringList.getListId() + "&listType=" + ringList.getListType() + "&tuid=" + data.uid;
			OrderRecorder.logUserRingAction(data.rid, 15, params);
		}
	};

	public void startTimer() {
		// A timer and task are created only when missing, and the task runs every 250 ms starting
		// at once. java.util.Timer rejects a task that is already scheduled or cancelled, so call
		// this again only after stopTimer.
		if (timer == null) {
			timer = new Timer();
		}
		if (refreshTask == null) {
			refreshTask = new ProgressTimerTask();
		}
		if (timer != null && refreshTask != null) {
			timer.schedule(refreshTask, 0, 250);
		}
	}

	public void stopTimer() {
		// Both are cancelled and cleared, because neither a cancelled Timer nor a cancelled
		// TimerTask can be scheduled again; startTimer then builds new ones.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}
}
