/*
 * Shows one DDList in a ListView inside a pull-to-refresh layout, with an optional play-control
 * bar at the bottom. The adapter and item-click handler are chosen from the fragment's argument
 * bundle. onCreateView reads the arguments, builds the adapter, registers two EventBus observers
 * and calls lazyLoad. lazyLoad binds the list to the adapter only once the view exists, the
 * fragment is visible, and both a list and an adapter are set. dataObserver turns load results for
 * the matching list id into adapter and footer states, and playerObserver keeps the play bar in
 * step with the player service. Reaching the bottom of the list, or tapping the footer after a
 * failure, asks the list for more rows.
 */
package com.soldaren.ui.utils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.MessageData;
import com.soldaren.base.bean.RingCacheData;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.SessionData;
import com.soldaren.base.bean.UserData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.cailing.CailingListAdapter;
import com.soldaren.ui.home.ArtistRingActivity;
import com.soldaren.ui.home.ChangeAreaDialog;
import com.soldaren.ui.home.CollectRingActivity;
import com.soldaren.ui.mine.ChatActivity;
import com.soldaren.ui.mine.UserMainPageActivity;
import com.soldaren.ui.mine.changering.SystemRingListAdapter;
import com.soldaren.ui.user.CommentActivity;
import com.soldaren.util.DownloadManager;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.OrderRecorder;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.StringUtils;
import com.soldaren.util.widget.CircleProgressBar;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.CommentView;
import app.ui.view.ListObserver;
import app.ui.view.ListTypeView;
import app.ui.view.PlayerView;

import java.util.Timer;

/**
 * Callers may call setRingList, setAdapter, setItemClickListener, addHeaderView and addFooterView
 * before or after the view exists. Before onCreateView each of them only stores its value, and
 * onCreateView or lazyLoad applies it later. After the view is ready they act on the ListView at
 * once.
 */
public class DDListFragment extends LazyFragment implements PullRefreshLayout.OnRefreshListener, View.OnClickListener {
	/**
	 * The KEY_ constants are keys of the argument bundle read in onCreateView. Every boolean flag
	 * defaults to false when its key is absent.
	 */
	public static final String KEY_SUPPORT_LAZY_LOAD = "support_lazy_load"; // 是否支持惰性加载
	public static final String KEY_SUPPORT_PLAY_CONTROLLER = "support_play_controller"; // 是否支持播放控件
	public static final String KEY_BOTTOM_SHOW_MODE = "bottom_show_mode"; // 从底部开始显示
	public static final String KEY_LYRIC_EXPANDABLE = "lyric_expandable"; // 歌词展开/收起显示
	/**
	 * Value is compared against the ADAPTER_TYPE_ strings below. The letter-session and chat types
	 * are compared ignoring case, the rest exactly. An unknown or missing value leaves the adapter
	 * unchanged and only logs an error.
	 */
	public static final String KEY_ADAPTER_TYPE = "adapter_type";

	/**
	 * When non-empty, passed to the ring-list adapter as its source id or to the user-list adapter
	 * as its user id. A missing value is treated as "".
	 */
	public static final String KEY_USERLIST_TUID = "userlist_tuid";

	public static final String ADAPTER_TYPE_RING_LIST = "ring_list_adapter";
	public static final String ADAPTER_TYPE_VIDEO_LIST = "video_list_adapter";
	public static final String ADAPTER_TYPE_ARTIST_LIST = "artist_list_adapter";
	public static final String ADAPTER_TYPE_USER_LIST = "user_list_adapter";
	public static final String ADAPTER_TYPE_LETTER_SESSION = "letter_session_adapter";
	public static final String ADAPTER_TYPE_CHAT = "chat_adapter";
	public static final String ADAPTER_TYPE_COMMENT_LIST = "comment_list_adapter";
	public static final String ADAPTER_TYPE_CONCERN_FEEDS = "concern_feeds_adapter";
	public static final String ADAPTER_TYPE_COLLECT_LIST = "collect_list_adapter";
	public static final String ADAPTER_TYPE_SYSTEM_RING_LIST = "system_ring_list_adapter";
	public static final String ADAPTER_TYPE_CAILING_LIST = "cailing_list_adapter";
	public static final String ADAPTER_TYPE_MAKE_RING = "make_ring_adapter";

	/**
	 * The what-code of the message that messageHandler turns into a ListView selection. It is
	 * posted by playerObserver.onPlayStart.
	 */
	private static final int MSG_SET_SELECTION = 222;
	private static final String LOG_TAG = "DDListFragment";
	private DDList ringList;
	private StateListAdapter adapter;
	private ListView listView;
	private RelativeLayout playController = null;
	private RelativeLayout contentView;
	private PullRefreshLayout refreshLayout;
	/**
	 * True between onCreateView and onDestroyView. lazyLoad, setRingList, addHeaderView and
	 * addFooterView use it to decide whether the ListView can be touched yet.
	 */
	private boolean viewReady;
	/**
	 * Guards lazyLoad so loadListData runs once per view and list. onCreateView and setRingList
	 * reset it to false to force a rebind.
	 */
	private boolean dataLoaded;
	private AbsListView.OnScrollListener scrollListener;
	private AdapterView.OnItemClickListener itemClickListener;
	private View headerView;
	private View footerView;
	/**
	 * Set by addFooterView. Once true, updateFooterState only toggles the custom footer's
	 * visibility and no longer tracks footerState or touches the default footer's loading views.
	 */
	private boolean hasFooter;
	private boolean supportLazyLoad; // 是否支持惰性加载
	// 播放控制组件
	private boolean supportPlayController = false; // 是否支持播放控制组件
	/**
	 * True while a pull or automatic refresh is in flight. onRefresh uses it to ignore a second
	 * pull, and dataObserver clears it on the next update for this list.
	 */
	private boolean refreshing;
	private Button changeAreaButton;
	private boolean supportArea;
	private boolean supportBatch;
	private Button changeBatchButton;
	private ImageButton pauseButton;
	private ImageButton playButton;
	private ProgressBar downloadProgress;
	private CircleProgressBar playProgressBar;
	private TextView songTextView;
	private ImageView playModeIcon;
	private TextView playModeText;
	private boolean supportFeedAd;  // 是否支持信息流广告
	private boolean supportPullRefresh; //是否支持下拉刷新
	/**
	 * One-shot flag read from the literal "need_refresh" argument. The first completed load then
	 * starts a refresh and clears the flag.
	 */
	private boolean needRefresh;    //从服务器加载到数据后，是否需要立刻做一把刷新

	public static final String KEY_SUPPORT_AREA = "support_area";
	public static final String KEY_SUPPORT_BATCH = "support_batch";
	public static final String KEY_SUPPORT_FEED_AD = "support_feed_ad";
	public static final String KEY_SUPPORT_PULL_REFRESH = "support_pull_refresh";


	// 计算广告相关参数
	private int feedAdGap;
	/**
	 * feedAdGap and feedAdStartPos come from ConfigManager in onCreateView, with defaults 9 and 6.
	 * They stay 0 until then. Every method that uses them first checks supportFeedAd, which is
	 * also set in onCreateView.
	 */
	private int feedAdStartPos;

	private Timer timer;
	private ProgressTimerTask progressTask;
	private View bottomShadow;
	/**
	 * Cleared just before a programmatic setSelection. The next arrival at the bottom then loads
	 * more even though no touch scroll happened. Any scroll-state change sets it back to true.
	 */
	private boolean loadMoreAllowed = true;
	/**
	 * The Handler is built on the thread that creates the fragment. The selection is therefore
	 * applied in a later message rather than inside the player callback.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MSG_SET_SELECTION){
				int selection;
				// A negative target, for example a playing row near the top after the 4-row margin
				// is subtracted, is clamped to row 0.
				if((Integer)msg.obj < 0){
					selection = 0;
				}else{
					selection = (Integer) msg.obj;
				}
				Logger.d(LOG_TAG, "set secection pos:" + selection);
				loadMoreAllowed = false;
				listView.setSelection(selection);
			}

		}
	};

	/**
	 * Counts how many ad rows come before list row curPos when ads start at 1-based row
	 * feedAdStartPos and repeat every feedAdGap rows. With the defaults 6 and 9: row 4 gives 0.
	 * Row 5 gives (6-6)/9+1 = 1. Row 14 gives (15-6)/9+1 = 2.
	 */
	private int getAdOffset(int curPos) {
		if (!supportFeedAd) {
			return 0;
		}

		int curPos1 = curPos + 1;
		if (curPos1 >= feedAdStartPos) {
			return (curPos1 - feedAdStartPos) / feedAdGap + 1;
		} else {
			return 0;
		}
	}

	/**
	 * Same formula as getAdOffset, but the caller supplies the start and gap. It still returns 0
	 * whenever supportFeedAd is false.
	 */
	private int getAdOffsetInRange(int curPos, int startPos, int adGap) {
		if (!supportFeedAd) {
			return 0;
		}

		int curPos1 = curPos + 1;
		if (curPos1 >= startPos) {
			return (curPos1 - startPos) / adGap + 1;
		} else {
			return 0;
		}
	}

	/**
	 * Maps a data index to a ListView row by adding the ad rows inserted before it. Ads fill every
	 * feedAdGap-th row, so each block holds feedAdGap-1 data rows. With start 6 and gap 9: index 4
	 * stays 4, index 5 becomes 6, index 12 becomes 13, and index 13 becomes 15.
	 */
	private int toRealPosition(int curPos) {
		int realPos = curPos;
		if (supportFeedAd) {
			if (curPos >= (feedAdStartPos - 1)) {
				realPos += (curPos + 1 - feedAdStartPos) / (feedAdGap - 1) + 1;
			}
		}

		return realPos;
	}

	/**
	 * Returns "" rather than null when no list is set, so callers can compare or log it directly.
	 */
	public String getListId() {
		if (ringList != null) {
			return ringList.getListId();
		}

		return "";
	}

	/**
	 * setHasMore receives supportFeedAd as it is at call time. Before onCreateView has read the
	 * arguments, that value is still false. onCreateView later calls setHasMore(true) again when
	 * feed ads are enabled.
	 */
	public void setAdapter(StateListAdapter adapter) {
		this.adapter = adapter;

		if (adapter != null) {
			adapter.setHasMore(supportFeedAd);
			adapter.onRefresh();
		}
	}

	/**
	 * 设置列表点击事件
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		// Kept so onCreateView can attach it when the view does not exist yet. For any recognised
		// adapter type except chat, onCreateView then replaces it with its own listener.
		itemClickListener = listener;
		if (listView != null) {
			listView.setOnItemClickListener(listener);
		}
	}


	/**
	 * Starts playback of the whole ringList at the tapped item. The item id is used as the index,
	 * not the row position.
	 */
	public class PlayItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (ringList == null || id < 0) {
				Logger.d(LOG_TAG, "return, mRingList is null:" + (ringList == null) + ", id:" + id);
				return;
			}

			int realPos = (int) id;
			// Rows of view type 0 have the ad offset removed from their id. With ads at start 6
			// and gap 9, id 7 gives offset (8-6)/9+1 = 1, so index 6 is played. Rows of any other
			// type pass their id unchanged.
			if (parent.getAdapter().getItemViewType(position) == 0) {
				PlayerService ps = PlayerManager.getInstance().getPlayerService();
				if (ps != null) {
					ps.playList(ringList, realPos - getAdOffset(realPos));
				} else {
					Logger.d(LOG_TAG, "playerService is null 1");
				}
			} else {
				PlayerService ps = PlayerManager.getInstance().getPlayerService();
				if (ps != null) {
					ps.playList(ringList, realPos);
				} else {
					Logger.d(LOG_TAG, "playerService is null 2");
				}
			}

		}
	}

	/**
	 * The tapped item is handed over through an app-wide attribute instead of the Intent. The
	 * "parakey" extra carries the attribute name so the opened screen can look the item up.
	 */
	public class CollectItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The bounds check compares the row position with ringList.size(), so taps outside the
			// data range are ignored.
			if (ringList == null || id < 0 || position < 0 || position >= ringList.size()) {
				return;
			}

			RingDDApp.getInstance().setAttribute("collectdata", ringList.get(position));

			Intent intent = new Intent(getActivity(), CollectRingActivity.class);
			intent.putExtra("parakey", "collectdata");
			getActivity().startActivity(intent);
		}
	}

	public class ArtistItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (ringList == null || id < 0 || position < 0 || position >= ringList.size()) {
				return;
			}

			RingDDApp.getInstance().setAttribute("artistdata", ringList.get(position));
			Intent intent = new Intent(getActivity(), ArtistRingActivity.class);
			intent.putExtra("parakey", "artistdata");
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Only feed items whose feedtype is "comment" open the comment screen; other feed types do
	 * nothing. The ring name and play URL are added only when UserManager finds the ring by its
	 * rid.
	 */
	public class FeedItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MessageData feed = (MessageData) ringList.get(position);
			if (feed != null && feed.feedtype.equals("comment")) {
				Intent intent = new Intent(RingDDApp.getAppContext(), CommentActivity.class);
				intent.putExtra("tuid", feed.ruid);
				intent.putExtra("rid", feed.rid);

				RingData ring = UserManager.getUserList().findRing(feed.rid);
				if (ring != null) {
					intent.putExtra("name", ring.name);
					intent.putExtra("ringurl", ring.getPlayHighAACUrl());
				}
				intent.putExtra("from", "feeds_replay");
				intent.putExtra("current_comment", feed);

				getActivity().startActivity(intent);
			}
		}
	}

	/**
	 * Turns the tapped row id into a data index by removing ad rows at a fixed start of 3 and gap
	 * of 8. The offset is 0 when supportFeedAd is false. With ads on, id 2 gives offset (3-3)/8+1
	 * = 1, so data index 1 is shown.
	 */
	public class CommentItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int realPosition = (int) id;
			int posTmp = getAdOffsetInRange(realPosition, 3, 8);
			realPosition -= posTmp;
			final int dataPosition = realPosition;
			if (ringList.get(dataPosition) == null) {
				return;
			}

			// 显示评论详情页面
			EventBus.getInstance().notifyObservers(EventType.OBSERVER_COMMENT, new EventBus.ObserverCallback<CommentView>() {
				@Override
				public void onNotify() {
					observer.onCommentUpdated((CommentData) ringList.get(dataPosition));
				}
			});
		}
	}

	public class UserItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Logger.d(LOG_TAG, "onItemClick, UserClickListener");
			if (ringList == null || id < 0 || position < 0 || position >= ringList.size()) {
				return;
			}

			Intent intent = new Intent(getActivity(), UserMainPageActivity.class);
			intent.putExtra("tuid", ((UserData) ringList.get(position)).uid);
			intent.putExtra("fansNum", ((UserData) ringList.get(position)).followerNum);
			intent.putExtra("followNum", ((UserData) ringList.get(position)).followingNum);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Opening a chat clears the session's hasletters flag in memory. The adapter is then notified
	 * so the row redraws without the flag.
	 */
	public class SessionItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position < 0 || position >= ringList.size()) {
				return;
			}
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			SessionData session = (SessionData) ringList.get(position);
			if (session.getInfo().hasletters == 1) {
				session.getInfo().hasletters = 0;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			intent.putExtra("tuid", session.getInfo().uid);
			intent.putExtra("username", session.getInfo().name);

			getActivity().startActivity(intent);
		}

	}

	/**
	 * Opens a menu dialog for the long-pressed session. Each long press builds a new dialog and
	 * overwrites menuDialog, so the buttons always dismiss the dialog for the current press.
	 */
	public class SessionItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private MessageDialog menuDialog;

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (position < 0 || position >= ringList.size()) {
				return false;
			}

			final SessionData session = (SessionData) ringList.get(position);
			if (session == null) {
				return false;
			}
			UserManager.getUserInstance().getUserInfo();

			View v = LayoutInflater.from(getActivity()).inflate(R.layout.private_message_menu, null, false);
			// Blocking is requested asynchronously with the session's uid. The menu closes right
			// away, and only a toast reports the result.
			v.findViewById(R.id.block_list).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String params = "&tuid=" + session.getInfo().uid;
					HttpRequestHelper.requestAsync("blockuser", params, new HttpRequestHelper.RawResultCallback() {

						@Override
						public void onFailure(String errcode, String errmsg) {
							Logger.w(LOG_TAG, "block fail, msg:" + errmsg);
							ToastUtils.showToast("添加黑名单失败");
						}

						@Override
						public void onSuccess(String data) {
							Logger.d(LOG_TAG, "block success, tuid:" + session.getInfo().uid);
							ToastUtils.showToast("已加入黑名单，不会收到该用户新的私信");
						}
					});
					if (menuDialog != null) {
						menuDialog.dismiss();
					}
				}
			});
			// On success the list is reloaded from the source and the adapter is set to its
			// loading state. The next update then redraws the remaining sessions.
			v.findViewById(R.id.del_session).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String params = "&tuid=" + session.getInfo().uid;
					HttpRequestHelper.requestAsync("delsession", params, new HttpRequestHelper.RawResultCallback() {

						@Override
						public void onFailure(String errcode, String errmsg) {
							Logger.w(LOG_TAG, "del session fail, msg:" + errmsg);
						}

						@Override
						public void onSuccess(String data) {
							ToastUtils.showToast("成功删除私信");
							Logger.d(LOG_TAG, "del session success, tuid:" + session.getInfo().uid);
							ringList.reloadData();
							setListState(StateListAdapter.ListState.LIST_LOADING);
						}
					});
					if (menuDialog != null) {
						menuDialog.dismiss();
					}
				}
			});
			v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (menuDialog != null) {
						menuDialog.dismiss();
					}
				}
			});
			menuDialog = new MessageDialog.AlertDialogBuilder(getActivity()).setView(v).create();
			menuDialog.show();
			return true;
		}
	}

	/**
	 * Handles every click inside the play-control bar. The player service is looked up once per
	 * click, and actions that need it do nothing or show a toast when it is null.
	 */
	@Override
	public void onClick(View v) {
		PlayerService ps = PlayerManager.getInstance().getPlayerService();
		switch (v.getId()) {
			case R.id.iv_play_controller_list:
				Logger.d(LOG_TAG, "click popup list btn");
				// Opens the play-list dialog at the bottom of the screen, using full screen width
				// and half the screen height.
				PlayListDialog dialog = new PlayListDialog(getActivity(), R.style.PlayListDialog);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.mypopwindow_anim_style);
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = ScreenUtils.getScreenWidth();
				params.height = ScreenUtils.getScreenHeight() / 2;
				window.setAttributes(params);
				dialog.show();
				MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_list");
				break;
			case R.id.iv_download_ring:
				if (ps != null) {
					RingData ringData = ps.getCurrentRingData();
					if (ringData != null) {
						// The current ring is copied before it is handed to DownloadManager. The
						// download log extra is built from the list id, the cucid and the uid of
						// the ring being played.
						RingData ring = ringData.copy();
						boolean result = DownloadManager.getInstance(RingDDApp.getAppContext()).downloadSong2(ring);
						ToastUtils.showToast(result ? "已成功添加到下载" : "下载失败");
						MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_download");

						String listid = ps.getCurrentListId();
						// 增加下载日志
						if (ring != null) {
							String callerPara = "&from=" + listid + "&cucid=" + ring.cucid + "&tuid=" + ring.uid;
							OrderRecorder.logUserRingAction(ring.rid, 21, callerPara);
						}
					}
				} else {
					ToastUtils.showToast("播放服务异常，下载失败");
				}
				break;
			case R.id.ringitem_play:
				if (ps == null) {
					return;
				}

				// The status code picks the action. Status 3 resumes, status 6 restarts the
				// current list at its current index through playList, and any other status calls
				// play().
				int status = ps.getStatus();
				if (status == PlayerService.STATUS_PAUSED) {
					ps.resume();
				} else if (status == PlayerService.STATUS_ERROR) {
					ps.playList(ps.getCurrentList(), ps.getCurrentIndex());
				} else {
					ps.play();
				}
				MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_play");
				break;
			case R.id.ringitem_pause:
				if (ps == null) {
					return;
				}
				ps.pause();
				MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_pause");
				break;
			case R.id.iv_play_mode:
			case R.id.tv_play_mode:
				// Both the mode icon and its text open the same dialog, which is width-wrapped and
				// placed 50dp above the bottom.
				Dialog modeDialog = new PlayModeDialog(getActivity(), R.style.MelnoDexDialog);
				Window window1 = modeDialog.getWindow();
				window1.setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams params1 = window1.getAttributes();
				params1.width = WindowManager.LayoutParams.WRAP_CONTENT;
				params1.x = 0;
				params1.y = PhoneUtils.dipToPx(50.0F); // 距离底部50dp
				params1.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window1.setAttributes(params1);
				modeDialog.show();
				MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_mode_new");

				break;
			case R.id.iv_play_next:
				if (ps != null) {
					ps.playNext(true);
					MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_next");
				}
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ring_list_panel, container, false);

		contentView = (RelativeLayout) rootView.findViewById(R.id.content_view);
		refreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) contentView.findViewById(R.id.list_view);
		// A footer passed to addFooterView before the view existed is used as is. Otherwise the
		// default "get more" footer is inflated, hidden, and its text is wired to
		// retryClickListener.
		if (footerView != null) {
			listView.addFooterView(footerView);
		} else {
			footerView = inflater.inflate(R.layout.get_more_rings, null, false);
			if (footerView != null) {
				listView.addFooterView(footerView);
				footerView.setVisibility(View.INVISIBLE);
				footerView.findViewById(R.id.get_more_text).setOnClickListener(retryClickListener);
			}
		}
		listView.setOnScrollListener(internalScrollListener);
		if (itemClickListener != null) {
			listView.setOnItemClickListener(itemClickListener);
		}

		// 是否支持设置地区，批次+换一换
		Bundle args = getArguments();
		if (args != null) {
			// 初始化设置地区按钮
			supportArea = args.getBoolean(KEY_SUPPORT_AREA, false);
			if (supportArea) {
				initChangeAreaButton();
			}

			boolean lyricExpandable = args.getBoolean(KEY_LYRIC_EXPANDABLE, false);
			boolean bottomShowMode = args.getBoolean(KEY_BOTTOM_SHOW_MODE, false);
			// Bottom-show mode stacks rows from the bottom and keeps scrolling to the newest row
			// as items are added.
			if (bottomShowMode) {
				listView.setStackFromBottom(true);
				listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			}

			// 初始化批次+换一换按钮
			supportBatch = args.getBoolean(KEY_SUPPORT_BATCH, false);
			if (supportBatch) {
				initBatchButton();
			}

			// 播放控制栏
			supportPlayController = args.getBoolean(KEY_SUPPORT_PLAY_CONTROLLER, false);
			if (supportPlayController) {
				playController = (RelativeLayout) rootView.findViewById(R.id.play_controller);
				playController.findViewById(R.id.iv_play_controller_list).setOnClickListener(this);
				playButton = (ImageButton) playController.findViewById(R.id.ringitem_play);
				playButton.setOnClickListener(this);
				pauseButton = (ImageButton) playController.findViewById(R.id.ringitem_pause);
				pauseButton.setOnClickListener(this);
				playController.findViewById(R.id.iv_download_ring).setOnClickListener(this);
				downloadProgress = (ProgressBar) playController.findViewById(R.id.ringitem_download_progress);
				playProgressBar = (CircleProgressBar) playController.findViewById(R.id.play_progress_bar);
				songTextView = (TextView) playController.findViewById(R.id.tv_play_controller_song_text);
				songTextView.setOnClickListener(this);
				playController.findViewById(R.id.iv_play_next).setOnClickListener(this);
				playModeIcon = (ImageView) playController.findViewById(R.id.iv_play_mode);
				playModeIcon.setOnClickListener(this);
				playModeText = (TextView) playController.findViewById(R.id.tv_play_mode);
				playModeText.setOnClickListener(this);
				bottomShadow = rootView.findViewById(R.id.bottom_shadow);
				bottomShadow.setVisibility(View.GONE);

				// 开始播放进度更新的timer
				startProgressTimer();
				if (progressTask != null) {
					progressTask.setProgressBar(playProgressBar);
				}

				// 根据播放状态，控制播放栏是否显示
				PlayerService ps = PlayerManager.getInstance().getPlayerService();
				// The bar starts hidden and is shown here only if the player is already playing.
				// Otherwise it appears later through playerObserver.onPlayStart.
				if (ps != null && ps.isPlaying()) {
					playController.setVisibility(View.VISIBLE);
					if (progressTask != null) {
						progressTask.setEnabled(true);
					}
					RingData ringData = ps.getCurrentRingData();
					songTextView.setText(ringData != null ? ringData.name : "");
					// This status-to-visibility mapping is repeated in playerObserver.onProgress,
					// so changes must be made in both places. Status 1 shows the download spinner,
					// status 2 shows pause and the progress ring, and statuses 3 to 6 show play
					// and the progress ring.
					switch (ps.getStatus()) {
						case PlayerService.STATUS_BUFFERING:
							playButton.setVisibility(View.INVISIBLE);
							downloadProgress.setVisibility(View.VISIBLE);
							pauseButton.setVisibility(View.INVISIBLE);
							playProgressBar.setVisibility(View.INVISIBLE);
							break;
						case PlayerService.STATUS_PLAYING:
							playButton.setVisibility(View.INVISIBLE);
							pauseButton.setVisibility(View.VISIBLE);
							playProgressBar.setVisibility(View.VISIBLE);
							downloadProgress.setVisibility(View.INVISIBLE);
							break;
						case PlayerService.STATUS_PAUSED:
						case PlayerService.STATUS_COMPLETED:
						case PlayerService.STATUS_STOPPED:
						case PlayerService.STATUS_ERROR:
							playButton.setVisibility(View.VISIBLE);
							pauseButton.setVisibility(View.INVISIBLE);
							playProgressBar.setVisibility(View.VISIBLE);
							downloadProgress.setVisibility(View.INVISIBLE);
							break;
						default:
							break;
					}
				}

				if (ps != null) {
					updatePlayMode(ps.getPlayMode());
				}
			}

			supportFeedAd = args.getBoolean(KEY_SUPPORT_FEED_AD, false);
			supportLazyLoad = args.getBoolean(KEY_SUPPORT_LAZY_LOAD, false);
			// Without lazy load the fragment marks itself visible to the user at once, so lazyLoad
			// does not wait for the fragment to be shown.
			if (!supportLazyLoad) {
				setUserVisibleHint(true);
			}

			// 是否支持下拉刷新
			supportPullRefresh = args.getBoolean(KEY_SUPPORT_PULL_REFRESH, false);
			refreshLayout.setEnabled(supportPullRefresh);
			//从服务器加载到数据后，是否需要立刻做一把刷新
			needRefresh = args.getBoolean("need_refresh", false);

			String tuid = args.getString(KEY_USERLIST_TUID);
			if(tuid == null){
				tuid = "";
			}
			String adapterType = args.getString(KEY_ADAPTER_TYPE);
			// 初始化adapter
			if (ADAPTER_TYPE_RING_LIST.equals(adapterType)) {
				// Ring-list and video-list adapters keep an adapter supplied earlier through
				// setAdapter. Every other type always builds a new adapter.
				if (adapter == null) {
					adapter = new RingListAdapter(getActivity());
				}
				if (!StringUtils.isEmpty(tuid)) {
					((RingListAdapter) adapter).setSourceId(tuid);
				}

				listView.setOnItemClickListener(new PlayItemClickListener());
			}else if(ADAPTER_TYPE_VIDEO_LIST.equals(adapterType)){
				if (adapter == null) {
					adapter = new VideoListAdapter(getActivity());
				}
				listView.setOnItemClickListener(new PlayItemClickListener());
			}else if(ADAPTER_TYPE_CAILING_LIST.equals(adapterType)){
				adapter = new CailingListAdapter(getActivity());
				listView.setOnItemClickListener(new PlayItemClickListener());
			}else if(ADAPTER_TYPE_SYSTEM_RING_LIST.equals(adapterType)){
				adapter = new SystemRingListAdapter(getActivity());
				listView.setOnItemClickListener(new PlayItemClickListener());
			}else if(ADAPTER_TYPE_COLLECT_LIST.equals(adapterType)){
				adapter = new CollectListAdapter(getActivity());
				listView.setOnItemClickListener(new CollectItemClickListener());
			}else if(ADAPTER_TYPE_ARTIST_LIST.equals(adapterType)){
				adapter = new ArtistListAdapter(getActivity());
				listView.setOnItemClickListener(new ArtistItemClickListener());
			}else if(ADAPTER_TYPE_USER_LIST.equals(adapterType)){
				Logger.d(LOG_TAG, "user list adapter");
				adapter = new UserListAdapter(getActivity());
				if (!StringUtils.isEmpty(tuid)) {
					((UserListAdapter) adapter).setUserId(tuid);
				}
				listView.setOnItemClickListener(new UserItemClickListener());
			}else if(ADAPTER_TYPE_COMMENT_LIST.equals(adapterType)){
				boolean isPlayersListBkg = args.getBoolean("dark_mode", false);
				adapter = new CommentListAdapter(getActivity(), isPlayersListBkg);
				((CommentListAdapter) adapter).setLyricMode(lyricExpandable);
				listView.setOnItemClickListener(new CommentItemClickListener());
			}else if(ADAPTER_TYPE_CONCERN_FEEDS.equals(adapterType)){
				adapter = new ConcernFeedsAdapter(getActivity());
				listView.setOnItemClickListener(new FeedItemClickListener());
			}else if(ADAPTER_TYPE_LETTER_SESSION.equalsIgnoreCase(adapterType)){
				adapter = new LetterSessionAdapter(getActivity());
				listView.setOnItemClickListener(new SessionItemClickListener());
				listView.setOnItemLongClickListener(new SessionItemLongClickListener());
			}else if(ADAPTER_TYPE_CHAT.equalsIgnoreCase(adapterType)){
				adapter = new ChatAdapter(getActivity());
			}else{
				Logger.e(LOG_TAG, "not support adapter type");
			}
		}

		// This runs for any adapter, including one set before the view was created. When feed ads
		// are enabled, setHasMore is switched on.
		if (adapter != null) {
			if (supportFeedAd) {
				adapter.setHasMore(true);
			}

			adapter.onRefresh();
		}

		feedAdGap = ConfigManager.getInstance().getInt("feed_ad_v3_gap", 9);
		feedAdStartPos = ConfigManager.getInstance().getInt("feed_ad_v3_start_pos", 6);

		// dataLoaded is reset so that recreating the view binds the list again, even if it was
		// loaded into an earlier view.
		viewReady = true;
		dataLoaded = false;

		if (headerView != null) {
			addHeaderView(headerView);
		}
		lazyLoad();

		EventBus.getInstance().register(EventType.OBSERVER_LIST_DATA, dataObserver);
		EventBus.getInstance().register(EventType.OBSERVER_PLAY_STATUS, playerObserver);
		return rootView;
	}

	@Override
	public void onDestroy() {
		Logger.d(LOG_TAG, "onDestroy, list id:" + (ringList == null ? "no id" : ringList.getListId()));
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.d(LOG_TAG, "onDestroyView, id:" + (ringList == null ? "no id" : ringList.getListId()));
		// The view is marked not ready first. The list observer is then removed, so no data update
		// reaches the discarded ListView. The timer is stopped only when the play bar created it.
		if (adapter != null) {
			adapter.onLoadMore();
		}
		viewReady = false;
		EventBus.getInstance().unregister(EventType.OBSERVER_LIST_DATA, dataObserver);
		if (supportPlayController) {
			stopProgressTimer();
		}
		EventBus.getInstance().unregister(EventType.OBSERVER_PLAY_STATUS, playerObserver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onRefresh() {
		// A second pull while a refresh is pending is ignored. dataObserver clears the flag on the
		// next update for this list.
		if (!refreshing) {
			Logger.d(LOG_TAG, "onRefresh, begin refresh data");
			refreshing = true;
			ringList.refreshData();
		} else {
			Logger.d(LOG_TAG, "onRefresh, is refreshing, do nothing");
		}
	}

	private boolean searchMode;

	/** SearchResultFrag marks its ring list as the search results list. */
	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	public void setRingList(DDList newList) {
		// Setting the same list instance again is a no-op, so the adapter is not rebound. A
		// different list causes an immediate rebind only when the view already exists; otherwise
		// onCreateView handles it.
		if (newList == ringList) {
			return;
		}
		ringList = null;
		ringList = newList;

		if (viewReady) {
			dataLoaded = false;
			lazyLoad();
		}
	}

	private void initChangeAreaButton() {
		changeAreaButton = (Button) contentView.findViewById(R.id.changeArea);
		changeAreaButton.setVisibility(View.VISIBLE);
		changeAreaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeAreaDialog changeAreaDialog = new ChangeAreaDialog(getActivity(), R.style.MelnoDexDialog, ringList.getListId());
				changeAreaDialog.show();
			}
		});
	}

	/**
	 * The change-batch button does not reload anything itself. It broadcasts the current list's
	 * type and id to ListTypeView observers.
	 */
	public void initBatchButton() {
		changeBatchButton = (Button) contentView.findViewById(R.id.changeBatch);
		changeBatchButton.setVisibility(View.VISIBLE);
		changeBatchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(RingDDApp.getAppContext(), "HOT_LIST_CHANGE_BATCH");
				EventBus.getInstance().notifyObservers(EventType.OBSERVER_CHANGE_BATCH, new EventBus.ObserverCallback<ListTypeView>() {
					@Override
					public void onNotify() {
						observer.showListType(ringList.getListType(), ringList.getListId());
					}
				});
			}
		});
	}

	/**
	 * 设置列表状态
	 */
	public void setListState(StateListAdapter.ListState state) {
		if (adapter != null) {
			adapter.setState(state);
		}
	}

	/**
	 * Reuses the existing timer and task if they exist, and schedules updates with no delay every
	 * 250 ms. stopProgressTimer nulls both, because a cancelled java.util.Timer or TimerTask
	 * cannot be scheduled again.
	 */
	public void startProgressTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		if (progressTask == null) {
			progressTask = new ProgressTimerTask();
			if (playProgressBar != null) {
				progressTask.setProgressBar(playProgressBar);
			}
		}

		if (timer != null && progressTask != null) {
			Logger.d(LOG_TAG, "schedule timer");
			timer.schedule(progressTask, 0, 250);
		}
	}

	/**
	 * 获取数据并加载铃声列表
	 */
	private void loadListData() {
		// The adapter is attached on every bind, so a list switched in through setRingList
		// replaces whatever the ListView showed before.
		listView.setAdapter(adapter);
		if (ringList != null) {
			adapter.setData(ringList);
			// An empty list shows the loading state, hides the footer and starts a fetch unless
			// one is already running. The result comes back through dataObserver.
			if (ringList.size() == 0) {
				// 还没有铃声列表，需要更新加载铃声列表
				Logger.d(LOG_TAG, "loadListData: show loading panel, id:" + ringList.getListId());
				setListState(StateListAdapter.ListState.LIST_LOADING);
				updateFooterState(FooterState.INVISIBLE);
				if (!ringList.isRetrieving()) {
					ringList.retrieveData();
				}
			} else {
				Logger.d(LOG_TAG, "setRingList: Show list content, id:" + ringList.getListId());
				setListState(StateListAdapter.ListState.LIST_CONTENT);
			}
		} else {
			// With no list, the adapter is cleared and redrawn so stale rows from an earlier list
			// disappear.
			adapter.setData((DDList) null);
			adapter.notifyDataSetChanged();
		}
	}

	public void stopProgressTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}

	@Override
	protected void lazyLoad() {
		// All four conditions must hold. Each of onCreateView, setRingList and the visibility
		// change in LazyFragment calls this, and the last of them to make the conditions true does
		// the load.
		if (viewReady && userVisible && ringList != null && adapter != null) {
			if (!dataLoaded) {
				Logger.d(LOG_TAG, "lazyLoad, loadListData, id:" + ringList.getListId());
				loadListData();
				dataLoaded = true;
			}
		}
	}

	public void addHeaderView(View headView) {
		if (viewReady) {
			// Once the view is ready, a header is added only if none has been stored or the
			// ListView has none. A later call with a different header is ignored.
			if (headerView == null || listView.getHeaderViewsCount() == 0) {
				headerView = headView;
				listView.addHeaderView(headerView);
			}
		} else {
			headerView = headView;
		}
	}

	public void addFooterView(View footView) {
		hasFooter = true;
		if (viewReady) {
			// A custom footer replaces the default one when the ListView already has a footer.
			// Setting hasFooter switches updateFooterState to visibility-only handling.
			if (listView.getFooterViewsCount() == 0) {
				footerView = footView;
				listView.addFooterView(footerView);
			} else {
				listView.removeFooterView(footerView);
				listView.addFooterView(footView);
				footerView = footView;
			}
		} else {
			footerView = footView;
		}
	}

	public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * With more data available, one fetch is started and the footer shows its retrieving state.
	 * Without more data, the footer shows the total only if the list has more than one item;
	 * otherwise it is hidden.
	 */
	private void loadMoreData() {
		if (ringList != null) {
			if (ringList.hasMoreData()) {
				if (!ringList.isRetrieving()) {
					ringList.retrieveData();
					updateFooterState(FooterState.RETRIEVE);
				}
			} else {
				if (ringList.size() > 1) {
					updateFooterState(FooterState.TOTAL);
				} else {
					updateFooterState(FooterState.INVISIBLE);
				}
			}
		}
	}

	// 内部定义的列表滚动处理事件
	private AbsListView.OnScrollListener internalScrollListener = new AbsListView.OnScrollListener() {
		// 是否已滑到列表底部
		boolean atBottom = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (scrollListener != null) {
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

			// The bottom counts only when the last row is visible and the list is longer than what
			// fits on screen. For example, firstVisibleItem 10 with 5 visible rows of 15 is the
			// bottom. A short list where all rows fit never triggers a load.
			if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0) && (visibleItemCount < totalItemCount)) {
				atBottom = true;
				// 自动跳转位置后到达底部时，也触发一次加载更多
				if (!loadMoreAllowed) {
					Logger.d(LOG_TAG, "通过自动跳转位置触发加载更多");
					loadMoreData();
					loadMoreAllowed = true;
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			loadMoreAllowed = true;
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}

			// A finger scroll loads more only when it comes to rest at the bottom, and atBottom is
			// cleared so the next load needs a new arrival.
			if (atBottom && scrollState == SCROLL_STATE_IDLE) {
				Logger.d(LOG_TAG, "通过手指滑动触发加载更多");
				loadMoreData();
				atBottom = false;
			}
		}
	};

	public View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only reacts when the default footer last showed the failure state. footerState stays
			// INVISIBLE while a custom footer is in use, so custom footers never trigger a retry
			// here.
			if (ringList != null && footerState == FooterState.RETRIEVE_FAILED) {
				Logger.d(LOG_TAG, "加载失败，点击了重试");
				if (ringList.hasMoreData()) {
					// 上拉加载更多
					if (!ringList.isRetrieving()) {
						ringList.retrieveData();
						updateFooterState(FooterState.RETRIEVE);
					}
				} else {
					// 已经没有更多数据可以加载了
					if (ringList.size() > 1) {
						updateFooterState(FooterState.TOTAL);
					} else {
						updateFooterState(FooterState.INVISIBLE);
					}
				}
			}
		}
	};

	private enum FooterState {
		RETRIEVE,
		TOTAL,
		RETRIEVE_FAILED,
		INVISIBLE
	}

	FooterState footerState = FooterState.INVISIBLE;

	private void updateFooterState(FooterState state) {
		if (footerView == null) {
			return;
		}

		// With a custom footer, only its visibility changes. INVISIBLE leaves it as it is, and
		// footerState is not updated.
		if (hasFooter) {
			switch (state) {
				case RETRIEVE:
					footerView.setVisibility(View.GONE);
					break;
				case TOTAL:
					footerView.setVisibility(View.VISIBLE);
					break;
				case RETRIEVE_FAILED:
					footerView.setVisibility(View.GONE);
					break;
				default:
					break;
			}
			return;
		}

		footerState = state;
		ImageView loadingView = (ImageView) footerView.findViewById(R.id.more_data_loading);
		TextView descView = (TextView) footerView.findViewById(R.id.get_more_text);
		switch (footerState) {
			case RETRIEVE:
				loadingView.setVisibility(View.VISIBLE);

				// The loading image's background must be an AnimationDrawable, because it is cast
				// and started each time the retrieving state is shown.
				AnimationDrawable anim = (AnimationDrawable) loadingView.getBackground();
				anim.start();

				descView.setText(R.string.ringlist_retrieving);
				footerView.setVisibility(View.VISIBLE);
				break;
			case TOTAL:
				loadingView.setVisibility(View.GONE);
				// The total text is set only when the ListView has at least one row besides the
				// footer and the optional header. The threshold is 2 rows with a header, 1
				// without.
				if (listView.getCount() > (listView.getHeaderViewsCount() > 0 ? 2 : 1)) {//如果超过一条
					String text = "";
					String txtTotal = RingDDApp.getAppContext().getResources().getString(R.string.total);
					// The row count includes the footer, any header and ad rows. For example, 20
					// data rows, 1 header, 1 footer and no ads give getCount 22, so count is 22 -
					// 0 - 1 = 21 and the text shows 21 - 1 = 20.
					int count = listView.getCount() - getAdOffset(listView.getCount() - 1);
					if (listView.getHeaderViewsCount() > 0) {
						count -= listView.getHeaderViewsCount();
					}

					switch (ringList.getListType()) {
						case list_collect:
							// 精选集
							text = txtTotal + (count - 1) + "个精选集";
							break;
						case list_artist:
							// 歌手
							text = txtTotal + (count - 1) + "个歌手";
							break;
						case list_concern_feeds:
							// 关注的动态
							text = txtTotal + (count - 1) + "条消息";
							break;
						case list_user:
							// 推荐用户
							text = txtTotal + (count - 1) + "个用户";
							break;
						case list_comment:
							// 评论
							text = txtTotal + (count - 1) + "个评论";
							break;
						default:
							text = "已经到底部啦！";
							break;
					}

					descView.setText(text);
				}

				// Comment, private-session and private-chat lists hide the footer even when they
				// reach the end; all other list types show it.
				if (ringList.getListType().equals(ListType.LIST_TYPE.list_comment) || ringList.getListType().equals(ListType.LIST_TYPE.list_private_session) ||
						ringList.getListType().equals(ListType.LIST_TYPE.list_private_chat)) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
				break;
			case RETRIEVE_FAILED:
				loadingView.setVisibility(View.GONE);
				descView.setText(R.string.ringlist_retrieve_error);
				footerView.setVisibility(View.VISIBLE);
				break;
			case INVISIBLE:
				footerView.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Only the three listed modes change the bar. Any other mode leaves the text and icon as they
	 * were.
	 */
	private void updatePlayMode(PlayerService.PlayMode playMode) {
		switch (playMode) {
			case one_circle:
				playModeText.setText(ColorUtils.getString2(R.string.play_mode_one_circle));
				playModeIcon.setImageDrawable(ColorUtils.getDrawable2(R.drawable.icon_play_one_circle_gray));
				break;
			case circle:
				playModeText.setText(ColorUtils.getString2(R.string.play_mode_circle));
				playModeIcon.setImageDrawable(ColorUtils.getDrawable2(R.drawable.icon_play_circle_gray));
				break;
			case random:
				playModeText.setText(ColorUtils.getString2(R.string.play_mode_random));
				playModeIcon.setImageDrawable(ColorUtils.getDrawable2(R.drawable.icon_play_random_gray));
				break;
		}
	}

	// 当播放状态有改变时，需要update 播放控件
	private PlayerView playerObserver = new PlayerView() {

		@Override
		public void onPlayStart(String listId, int pos) {
			Logger.d(LOG_TAG, "onSetPlay, listid:" + listId + ", index:" + pos);

			PlayerService ps = PlayerManager.getInstance().getPlayerService();
			if (ps != null) {
				// The bar is shown only when the player has cached data for the new ring. The
				// progress task is re-enabled so the ring resumes updating.
				if (supportPlayController) {
					RingCacheData ringData = ps.getCurrentCacheData();
					if (ringData != null) {
						Logger.d(LOG_TAG, "show play controller");
						playController.setVisibility(View.VISIBLE);
						if (progressTask != null) {
							progressTask.setEnabled(true);
						}
						songTextView.setText(ringData.name);
					}
				}

				// Only auto-play within this fragment's own list moves the selection. The data
				// index is turned into a row with toRealPosition, and 4 rows are subtracted so the
				// playing item is not pinned to the top edge.
				if (ringList != null && ringList.getListId() != null && ringList.getListId().equals(listId)
						&& ps.isAutoPlay()) {
					Logger.d(LOG_TAG, "准备跳转");
					Message msg = messageHandler.obtainMessage();
					msg.what = MSG_SET_SELECTION;
					msg.obj = toRealPosition(pos) - 4;//多留4个位置
					messageHandler.sendMessage(msg);
				}
			} else {
				Logger.d(LOG_TAG, "playerservice is null");
			}
		}

		@Override
		public void onPlayPause(String listId, int pos) {
			if (supportPlayController) {
				if (progressTask != null) {
					// Pausing only stops the progress task from updating. The timer keeps running,
					// so onPlayStart can enable the task again.
					progressTask.setEnabled(false);
				}
			}
		}

		@Override
		public void onProgress(String listId, int progress, int status) {
			if (!supportPlayController) {
				return;
			}

			if (PlayerManager.getInstance().getPlayerService() != null) {
				switch (status) {
					case PlayerService.STATUS_BUFFERING:
						playButton.setVisibility(View.INVISIBLE);
						downloadProgress.setVisibility(View.VISIBLE);
						pauseButton.setVisibility(View.INVISIBLE);
						playProgressBar.setVisibility(View.INVISIBLE);
						break;
					case PlayerService.STATUS_PLAYING:
						playButton.setVisibility(View.INVISIBLE);
						pauseButton.setVisibility(View.VISIBLE);
						playProgressBar.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.INVISIBLE);
						break;
					case PlayerService.STATUS_PAUSED:
					case PlayerService.STATUS_COMPLETED:
					case PlayerService.STATUS_STOPPED:
					case PlayerService.STATUS_ERROR:
						playButton.setVisibility(View.VISIBLE);
						pauseButton.setVisibility(View.INVISIBLE);
						playProgressBar.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
				}
			}

		}

		@Override
		public void onPlayerState(PlayerService.PlayMode pm) {
			if (supportPlayController) {
				updatePlayMode(pm);
			}
		}
	};

	// 当列表状态有改变时，需要update view
	private ListObserver dataObserver = new ListObserver() {
		@Override
		public void onDataUpdate(DDList list, int status) {
			// Updates for other lists are dropped by comparing list ids. Any update for this list
			// ends a pending refresh and hides the pull indicator.
			if (ringList == null || !list.getListId().equals(ringList.getListId())) {
				// 不是想要的列表, 直接返回
				return;
			}

			Logger.d(LOG_TAG, "onDataUpdate in, id:" + ringList.getListId());

			if (refreshing) {
				refreshing = false;
				refreshLayout.setRefreshing(false);
			}

			switch (status) {
				case 0:
				case 5:
				case 6:
					// 数据加载结束(成功失败都有可能)
					Logger.d(LOG_TAG, "show content now! listid:" + list.getListId());
					setListState(StateListAdapter.ListState.LIST_CONTENT);
					// refreshing was cleared just above, so this branch always starts the refresh.
					// The refresh result then comes back through this method as another update.
					if (needRefresh) {
						Logger.d(LOG_TAG, "有新的数据，需要在数据加载完成后做一次刷新。");
						// 将刷新设为false，避免刷新的时候再次进入该函数
						needRefresh = false;
						refreshLayout.setRefreshing(true);
						if (!refreshing) {
							Logger.d(LOG_TAG, "onRefresh, begin refresh data");
							refreshing = true;
							ringList.refreshData();
						} else {
							Logger.d(LOG_TAG, "onRefresh, is refreshing, do nothing");
						}
					}
					break;
				// Status 1 switches the adapter to its failed state, while statuses 3 and 4 only
				// show a toast and keep the current state.
				case 1:
					Logger.d(LOG_TAG, "show failed now. listid:" + list.getListId());
					setListState(StateListAdapter.ListState.LIST_FAILED);
					break;
				case 3:
					ToastUtils.showToast("已经是最新啦");
					break;
				case 2:
					// 加载更多数据成功
					Logger.d(LOG_TAG, "more data ready. notify the adapter to update. listid:" + list.getListId());

					Logger.d(LOG_TAG, "FooterState: set failed onDataUpdate.");
					updateFooterState(FooterState.RETRIEVE_FAILED);
					adapter.notifyDataSetChanged();
					break;
				case 4:
					ToastUtils.showToast("获取失败");
					break;
			}
		}
	};
}
