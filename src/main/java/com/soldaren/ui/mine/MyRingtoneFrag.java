/*
 * Builds the "mine" tab as one ListView whose rows come from the menuItems list: a user header at
 * position 0, a video header menu at position 1, and plain menu entries after that. When the user
 * is logged in, creating the view and pulling to refresh start two asynchronous loads, profile
 * data and feeds. Their callbacks set the red-point flags, update and save the cached UserInfo,
 * and ask the adapter to redraw. Observers registered on the EventBus in onCreateView and removed
 * in onDestroyView keep the counters and header up to date when logins, favourites, VIP state or
 * music scans change elsewhere. Taps on rows and on header views open the matching activity, or
 * the login screen when an action needs a logged-in user.
 */
package com.soldaren.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.ui.mine.LocalMusic.LocalMusicActivity;
import com.soldaren.ui.mine.changering.CurrentRingSettingActivity;
import com.dalvevik.accessibility.ui.FixFailActivity;
import com.soldaren.ui.settings.SettingActivity;
import com.soldaren.ui.user.RingListActivity;
import com.soldaren.ui.user.UserCenterActivity;
import com.soldaren.ui.user.UserLoginActivity;
import com.soldaren.ui.utils.TestBtnBkg;
import com.soldaren.ui.utils.ImageOptions;
import com.soldaren.ui.utils.ViewUtils;
import com.soldaren.ui.video.CallShowHelperActivity;
import com.soldaren.ui.video.VideoHeadMenu;
import com.soldaren.ui.video.local.LocalVideoActivity;
import com.soldaren.util.DataParser;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.UrlUtils;
import com.soldaren.util.widget.MyButton;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.wallpaper.PhotoFavoriteActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.ItemActionView;
import app.ui.view.ListObserver;
import app.ui.view.ProgressView;
import app.ui.view.UserCenterListener;
import app.ui.view.UserRingListener;
import app.ui.view.VipListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the ListView's item click handler and the header's click handler, and refreshes the
 * whole page on pull-to-refresh.
 */
public class MyRingtoneFrag extends Fragment implements View.OnClickListener, PullRefreshLayout.OnRefreshListener {
	private final static String TAG = "MyRingtoneFrag";
	private PullRefreshLayout refreshLayout;
	private LayoutInflater inflater;

	/**
	 * Adapter positions index straight into this list, so the order buildMenuItems adds items in
	 * decides which row uses which layout.
	 */
	private ArrayList<MenuItem> menuItems = new ArrayList<>();

	private ListView listView;
	private MenuAdapter adapter;

	// 是否有未读的消息
	private boolean hasNotification;
	// 是否有新粉丝
	private boolean hasFansRedPoint;
	// 是否有新的关注
	private boolean hasFollowRedPoint;

	/**
	 * Set only by loadFeeds, and only when the feed response has no message entries but reports
	 * letters. Cleared when the private-letter view is tapped by a logged-in user, or by
	 * userCenterListener.setProgress.
	 */
	private boolean hasPrivateLetter;

	//个人页面信息的状态
	private UserData userData;
	/**
	 * Both loading flags are raised before a request starts and lowered in its callbacks;
	 * isLoading() ORs them so a refresh cannot start while either request is in flight.
	 */
	private volatile boolean loadingUserInfo;
	private volatile boolean loadingFeeds;

	/**
	 * Pairs MobclickAgent page start and end calls, so a page-end is only reported after a
	 * page-start has been recorded.
	 */
	private boolean pageVisible;

	/**
	 * Replaced every time the adapter binds row 1, so it refers to the most recently bound header,
	 * and it stays null until that row has been drawn once.
	 */
	private VideoHeadMenu videoHeader;

	/**
	 * Hands results on to the video header menu, which started the activities they come from;
	 * results are dropped if row 1 has never been bound.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(videoHeader != null){
			videoHeader.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only the cancel callback acts: it redraws the list so the local_music row recomputes its
	 * count in getView.
	 */
	private ItemActionView scanListener = new ItemActionView() {
		@Override
		public void onActionStart() {
		}

		@Override
		public void onActionCancel() {
			Logger.debug(TAG, "onScanComplete");
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onActionResult(String result) {

		}
	};

	/**
	 * Looks the tapped row up by position in menuItems (the list has no header views, so positions
	 * line up) and starts the activity for its type; a type with no case here, such as menu, does
	 * nothing.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MenuItem item = menuItems.get(position);
			switch (item.type) {
				case user_center: {
					Logger.debug(TAG, "open user center");
					openUserCenter();
				}
				break;

				case vip_center: {
					Intent intent;
					if (UserManager.getInstance().isLogin()) {
						intent = new Intent(RingDDApp.getAppContext(), UserCenterActivity.class);
					} else {
						intent = new Intent(RingDDApp.getAppContext(), UserLoginActivity.class);
					}
					startActivity(intent);
				}
				break;

				case ring_favorite: {
					Intent intent = new Intent(RingDDApp.getAppContext(), RingListActivity.class);
					intent.putExtra("list_id", "user_favorite");
					intent.putExtra("title", "我收藏的铃声");
					startActivity(intent);
				}
				break;

				case photo_favorite: {
					Intent intent = new Intent(RingDDApp.getAppContext(), PhotoFavoriteActivity.class);
					startActivity(intent);
				}
				break;

				case video_favorite: {
					Intent intent = new Intent(RingDDApp.getAppContext(), RingListActivity.class);
					intent.putExtra("list_id", "user_video_fav");
					intent.putExtra("title", "我喜欢的视频");
					startActivity(intent);
				}
				break;

				case ring_download: {
					Intent intent = new Intent(RingDDApp.getAppContext(), RingListActivity.class);
					intent.putExtra("list_id", "download_ring");
					intent.putExtra("title", "我下载的铃声");
					startActivity(intent);
				}
				break;

				case current_ring: {
					Intent intent = new Intent(RingDDApp.getAppContext(), CurrentRingSettingActivity.class);
					startActivity(intent);
				}
				break;

				case notification: {
					Intent intent = new Intent(RingDDApp.getAppContext(), TestBtnBkg.class);
					startActivity(intent);
				}
				break;

				case collect: {
					Intent intent = new Intent(RingDDApp.getAppContext(), RingListActivity.class);
					intent.putExtra("list_id", "user_collect");
					intent.putExtra("title", "我的精选集");
					startActivity(intent);
				}
				break;

				case work: {
					Intent intent = new Intent(RingDDApp.getAppContext(), RingListActivity.class);
					intent.putExtra("list_id", "user_make");
					intent.putExtra("title", "我的作品");
					startActivity(intent);
				}
				break;

				case kuaixiu: {
					Intent intent = new Intent(RingDDApp.getAppContext(), CommonWebActivity.class);
					intent.putExtra("url", getKuaixiuUrl());
					intent.putExtra("title", "我的快秀");
					startActivity(intent);
				}
				break;

				case setting: {
					Intent intent = new Intent(RingDDApp.getAppContext(), SettingActivity.class);
					startActivity(intent);
				}
				break;

				// Same behaviour as openUserCenter: the user's own main page, keyed by uid, or the
				// login screen when logged out.
				case main_page: {
					if (UserManager.getInstance().isLogin()) {
						Intent intent = new Intent(RingDDApp.getAppContext(), UserMainPageActivity.class);
						intent.putExtra("tuid", UserManager.getInstance().getUserInfo().getUid());
						startActivity(intent);
					} else {
						startActivity(new Intent(getActivity(), UserLoginActivity.class));
					}
				}
				break;

				case local_music: {
					Intent intent = new Intent(RingDDApp.getAppContext(), LocalMusicActivity.class);
					startActivity(intent);
				}
				break;

				case local_video: {
					MobclickAgent.onEvent(getContext(), "click_local_video");
					Intent intent = new Intent(RingDDApp.getAppContext(), LocalVideoActivity.class);
					startActivity(intent);
				}
				break;

				case fix_tool: {
					MobclickAgent.onEvent(getContext(), "click_fix_tools");
					Intent intent = new Intent(RingDDApp.getAppContext(), FixFailActivity.class);
					intent.putExtra("from", "from_mine");
					startActivity(intent);
				}
				break;
				// Records an analytics event tagged "mine", then opens the help page at a fixed
				// URL in a web activity.
				case callshow_help: {
					MobclickAgent.onEvent(getContext(), "click_common_problem", "mine");
					Intent intent = new Intent(RingDDApp.getAppContext(), CommonWebActivity.class);
					intent.putExtra("url", "http://help.example/show_question/problem.html");
					startActivity(intent);
				}
				break;
				case feedback: {
					startActivity(new Intent(getContext(), CallShowHelperActivity.class));
					MobclickAgent.onEvent(getContext(), "call_show_help", "setting");
				}
				break;
			}
		}
	};
	/**
	 * 当用户登录和退出，刷新用户信息时
	 */
	private UserCenterListener userCenterListener = new UserCenterListener() {
		// Acts only on a login: it fetches feeds unless a load is already running, then redraws so
		// the header shows the new user. A logout passes through without change here.
		@Override
		public void onTaskUpdate(int result, boolean isLogin, String uid, String ucode) {
			if (isLogin) {
				Logger.debug(TAG, "onLogin");
				// 获取新的Feeds信息
				if (!isLoading()) {
					loadFeeds();
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onDownloadResult(String ring, boolean succ) {
			adapter.notifyDataSetChanged();
		}

		// Clears all four red-point flags and redraws, which removes every badge from the header
		// row.
		@Override
		public void setProgress(int progress) {
			Logger.debug(TAG, "onLogout");
			hasFansRedPoint = false;
			hasFollowRedPoint = false;
			hasNotification = false;
			hasPrivateLetter = false;
			adapter.notifyDataSetChanged();
		}

		@Override
		public void showError(String error) {

		}

		@Override
		public void setMaxProgress(int max) {
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * After a ring list arrives, its id is mapped to a menu row and that row's counter is
	 * refreshed.
	 */
	private UserRingListener userRingListener = new UserRingListener() {
		@Override
		public void showRingList(int result, List<RingData> obj, String listId) {
			refreshListCount(listId);
		}

		@Override
		public void showMessage(String msg) {

		}

		@Override
		public void showEmptyList() {

		}
	};

	/**
	 * 当收藏的铃声+1和-1时
	 */
	private ListObserver listDataListener = new ListObserver() {
		// Fires when an item is added to or removed from a list; the list id decides which counter
		// refreshMenuCount... refreshListCount recomputes.
		@Override
		public void onDataChanged(DDList list, int operate) {
			refreshListCount(list.getListId());
		}
	};
	/**
	 * VIP资格状态修改后
	 */
	private ProgressView vipListener = new VipListener() {
		// Redraws the list so rows that depend on VIP state pick up the change on their next bind.
		@Override
		public void updateProgress(int progress) {
			Logger.debug(TAG, "onVipStateChange");
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Inflates the layout, builds the menu items before the adapter is attached so the first
	 * layout pass sees them, starts the logged-in loads, and registers the five observers that
	 * onDestroyView removes.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		final View viewGroup = inflater.inflate(R.layout.fragment_mine, container, false);
		this.inflater = inflater;

		// Must run before setAdapter, because getCount and getView read menuItems directly.
		menuItems.clear();
		buildMenuItems();
		listView = (ListView) viewGroup.findViewById(R.id.lv_mine_item);
		adapter = new MenuAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		refreshLayout = (PullRefreshLayout) viewGroup.findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setOnRefreshListener(this);

		// On a logged-in start the profile request also sends the cached name and avatar
		// (refreshUser=true) and shows no toast (hasToast=false).
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		if (userInfo.isLogin()) {
			Logger.debug(TAG, "user is login, get userinfo");
			Logger.debug("getUserInfo", "MyRingtoneFrag, on CreateView");
			loadUserInfo(userInfo.getUid(), true, false);
			loadFeeds();
		}

		// Each registration here has a matching unregister in onDestroyView; if a pair is dropped,
		// a destroyed view keeps getting callbacks against its old adapter.
		EventBus.getInstance().registerObserver(EventType.OBSERVER_SCAN_MUSIC, scanListener);
		EventBus.getInstance().registerObserver(EventType.OBSERVER_VIP, vipListener);
		EventBus.getInstance().registerObserver(EventType.OBSERVER_USER_CENTER, userCenterListener);
		EventBus.getInstance().registerObserver(EventType.OBSERVER_USER_RING, userRingListener);
		EventBus.getInstance().registerObserver(EventType.OBSERVER_LIST_DATA, listDataListener);

		return viewGroup;
	}


	/**
	 * Removes exactly the five observers onCreateView registered, under the same event types.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getInstance().unregisterObserver(EventType.OBSERVER_SCAN_MUSIC, scanListener);
		EventBus.getInstance().unregisterObserver(EventType.OBSERVER_VIP, vipListener);
		EventBus.getInstance().unregisterObserver(EventType.OBSERVER_USER_CENTER, userCenterListener);
		EventBus.getInstance().unregisterObserver(EventType.OBSERVER_USER_RING, userRingListener);
		EventBus.getInstance().unregisterObserver(EventType.OBSERVER_LIST_DATA, listDataListener);
	}

	/**
	 * Guarded by pageVisible, so repeated calls (setUserVisibleHint also calls this) end the
	 * analytics page only once per start.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (pageVisible) {
			pageVisible = false;
			MobclickAgent.onPageEnd("MyRingtoneFrag");
			Logger.debug("visible", "MyRingtoneFrag invisible");
		}
	}

	/**
	 * Pull-to-refresh handler. A logged-in user with no load running reloads the profile
	 * (refreshUser and hasToast both true) and the feeds; a logged-out user gets the spinner
	 * stopped and a toast asking them to log in.
	 */
	@Override
	public void onRefresh() {
		Logger.debug(TAG, "onRefresh");
		if (UserManager.getInstance().isLogin()) {
			Logger.debug(TAG, "user is login");
			if (!isLoading()) {
				// 获取用户的个人详细信息和动态
				Logger.debug("getUserInfo", "MyRingtoneFrag, onRefresh");
				loadUserInfo(UserManager.getInstance().getUid(), true, true);
				loadFeeds();
			} else {
				// A user-info request in flight stops the spinner in its callback; otherwise it is
				// stopped here.
				Logger.debug(TAG, "isRefreshing: true");
				if (!loadingUserInfo) {
					refreshLayout.setRefreshing(false);
				}
			}
		} else {
			Logger.debug(TAG, "onrefresh, plesae login");
			refreshLayout.setRefreshing(false);
			ToastUtils.show("请先登录!");
		}
	}

	/**
	 * Starts the analytics page only when the fragment is also the one the user sees, which
	 * matters inside a pager where several fragments are resumed together.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(getUserVisibleHint()){
			pageVisible = true;
			MobclickAgent.onPageStart("MyRingtoneFrag");
			Logger.debug("visible", "MyRingtoneFrag visible");
		}
	}

	/**
	 * Starts the page only when the fragment is both visible and resumed; every other case,
	 * including becoming visible before resume, goes through onPause, which ends the page only if
	 * one was started.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser && isResumed()){
			onResume();
		}else{
			onPause();
		}
	}

	/**
	 * Handles taps on the views inside the user header row, which getView wires to this fragment
	 * each time it binds that row.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_userhead:
			case R.id.btn_mainpage: {
				openUserCenter();
			}
			break;

			case R.id.notification_layout:
				// openMessages reads hasNotification for its need_refresh extra before the flag is
				// cleared below, so the extra is true exactly when the dot was showing.
				openMessages();
				if (hasNotification) {
					hasNotification = false;
					adapter.notifyDataSetChanged();
				}
				break;

			case R.id.fans_layout:
				openFollowFans("fans");
				if (hasFansRedPoint) {
					hasFansRedPoint = false;
					adapter.notifyDataSetChanged();
				}
				break;

			case R.id.follow_layout:
				openFollowFans("follow");
				Logger.debug(TAG, "open follow fans activity, mshowFollowed: false");
				if (hasFollowRedPoint) {
					hasFollowRedPoint = false;
					adapter.notifyDataSetChanged();
				}
				break;

			// A logged-out user is sent to login and the private-letter dot is left as it is; only
			// a logged-in open clears it.
			case R.id.private_letters_layout: {
				if (!UserManager.getInstance().isLogin()) {
					startActivity(new Intent(getActivity(), UserLoginActivity.class));
					break;
				}
				//打开我的私信按钮逻辑
				startActivity(new Intent(RingDDApp.getAppContext(), SessionActivity.class));
				if (hasPrivateLetter) {
					hasPrivateLetter = false;
					adapter.notifyDataSetChanged();
				}

				break;
			}
		}
	}

	/**
	 * Selects what a tapped row opens in itemClickListener and which counter getView recomputes;
	 * menu marks the entry shown as the video header.
	 */
	private enum MenuType {
		user_center,
		vip_center,
		ring_favorite,
		photo_favorite,
		video_favorite,
		ring_download,
		current_ring,
		notification,
		collect,
		work,
		kuaixiu,
		setting,
		main_page,
		local_music,
		callshow_help,
		fix_tool,
		feedback,
		local_video,
		menu
	}

	/**
	 * One list row: title, optional subtitle, icon resource and type, plus a counter text shown at
	 * the right edge when it is non-empty.
	 */
	private class MenuItem {
		String title;
		String subtitle;
		/**
		 * Kept as text so the user row can hold a label and other rows can be blanked with "".
		 * setNumber(int) turns a count such as 7 into "7".
		 */
		String number;
		int iconRes;
		MenuType type;
		boolean visible;

		MenuItem(String title, int iconRes, MenuType type) {
			this.title = title;
			this.iconRes = iconRes;
			this.type = type;
			visible = true;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public void setNumber(int number) {
			this.number = "" + number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}
	}

	/**
	 * Reads the URL from the online config key personal_kuaixiu_url, falls back to a built-in
	 * default when that is null or empty, and returns it after UrlUtils.resolveUrl.
	 */
	private String getKuaixiuUrl() {
		String url = OnlineConfigAgent.getInstance().
				getConfigParams(RingDDApp.getAppContext(),
						"personal_kuaixiu_url");
		if (StringUtils.isEmptyOrNull(url)) {
			url = "http://music-album.example/malbum/serv/user.php?ddsrc=upload_ring_ar&owner=1";
		}
		Logger.debug(TAG, "personal kuaixiu url:" + UrlUtils.resolveUrl(url));
		return UrlUtils.resolveUrl(url);
	}

	/**
	 * Asks getfeeds for 25 entries, starting at the newest feed time stored in preferences (an
	 * empty value when none is stored), with an empty end bound. The result sets at most one of
	 * hasNotification or hasPrivateLetter per response and tells other user-center observers which
	 * one through showError.
	 */
	private void loadFeeds() {
		loadingFeeds = true;
		// With nothing stored yet, the query reads "&pagesize=25&tb=&te=".
		String requestListParams = "&pagesize=25" + "&tb=" +
				PrefsHelper.getStringOrDefault(RingDDApp.getAppContext(), "concern_feeds_newest_time", "")
				+ "&te=";

		HttpRequestHelper.requestAsync("getfeeds", requestListParams, new HttpRequestHelper.RawResultCallback() {
			@Override
			public void onSuccess(String rawResult) {
				// Cleared first, so an empty or unparsable response still lets a later refresh
				// start.
				loadingFeeds = false;
				if (StringUtils.isEmpty(rawResult)) {
					Logger.debug(TAG, "RingList: httpGetRingList Failed!");
					return;
				}
				ListContent listContent = DataParser.parseMessageList(new ByteArrayInputStream(rawResult.getBytes()));
				if (listContent != null) {
					// Message entries take priority: when data is non-empty the letters flag in
					// the same response is never checked.
					if (listContent.data.size() > 0) {
						hasNotification = true;
						EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,
								new EventBus.ObserverCallback<UserCenterListener>() {
									@Override
									public void onNotify() {
										observer.showError("message");
									}
								});
					} else if (listContent.hasLetters) {
						// Other user-center observers are told through
						// showError("private_letter"); this fragment's own showError does nothing,
						// so only the flag and the redraw below affect this page.
						hasPrivateLetter = true;
						EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,
								new EventBus.ObserverCallback<UserCenterListener>() {
									@Override
									public void onNotify() {
										observer.showError("private_letter");
									}
								});
					}
					// Also true for a flag set by an earlier response, so a stale dot is redrawn
					// even when this response added nothing.
					if (hasPrivateLetter || hasNotification) {
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(String error, String rawResult) {
				// Only the loading flag changes; the current red points stay.
				loadingFeeds = false;
			}
		});
	}

	/**
	 * Runs on a ThreadUtils worker because requestUserAction returns its body synchronously. It
	 * fetches the first page of up to 200 video favourites for the current uid and adds each rid
	 * to the cached UserInfo.
	 */
	private void loadVideoFavorites() {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				// 同步获取视频铃声收藏
				String videoFavContent = HttpRequestHelper.requestUserAction("getvideofavorite",
						"&tuid=" + UserManager.getInstance().getUid() + "&page=0" + "&pagesize=200");
				// An empty body, a null parse result or an empty data list all leave the cached
				// favourites as they are.
				if (!StringUtils.isEmpty(videoFavContent)) {
					ListContent<RingData> videoFavList = DataParser.parseRingListStream(
							new ByteArrayInputStream(videoFavContent.getBytes()));
					if (videoFavList != null) {
						if (videoFavList.data != null && videoFavList.data.size() > 0) {
							for (RingData fav : videoFavList.data) {
								UserManager.getInstance().getUserInfo().addVideoFavorite(fav.rid);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Adds the user row first and the "菜单" entry second, to match MenuAdapter's fixed view types
	 * for positions 0 and 1, then the regular entries. It appends without clearing, so menuItems
	 * must be empty when it is called.
	 */
	private void buildMenuItems() {
		UserInfo info = UserManager.getInstance().getUserInfo();
		// A logged-in user sees their name, and the "not VIP yet" subtitle only if isVip() is
		// false. A logged-out user sees a login prompt and a cloud-favourites subtitle.
		if (info.isLogin()) {
			MenuItem userItem = new MenuItem(info.getUserName(), R.drawable.icon_default_user_icon, MenuType.user_center);
			userItem.setVisible(true);
			userItem.setNumber("个人主页");
			if(!info.isVip()){
				userItem.setSubtitle("已登录，尚未开通VIP");
			}
			menuItems.add(userItem);
		} else {
			MenuItem userItem = new MenuItem("点击登录", R.drawable.icon_default_user_icon, MenuType.user_center);
			userItem.setVisible(false);
			userItem.setNumber("个人主页");
			userItem.setSubtitle("登录开启云端收藏铃声");
			menuItems.add(userItem);
		}

		// These counts are only the values for the first draw; getView recomputes favourite and
		// photo counts on every bind.
		int ringCount = UserManager.getRingDataManager().getRingList("favorite_ring_list").size();
		int photoCount = UserManager.getRingDataManager().getPhotoList().size();
		UserManager.getRingDataManager().getRingList("make_ring_list").size();

		// The type menu row at position 1 is drawn by MenuAdapter as the VideoHeadMenu layout, so
		// its title and icon are never shown.
		MenuItem video = new MenuItem("菜单", R.drawable.ic_my_local_video, MenuType.menu);
		menuItems.add(video);

		MenuItem myVideo = new MenuItem("我喜欢的视频", R.drawable.icon_fav_show, MenuType.video_favorite);
		menuItems.add(myVideo);

		MenuItem myFav = new MenuItem("我收藏的铃声", R.drawable.icon_ringtone_collect, MenuType.ring_favorite);
		myFav.setNumber(ringCount);
		menuItems.add(myFav);

		MenuItem myFavPhoto = new MenuItem("我收藏的图片", R.drawable.ic_fav_photo, MenuType.photo_favorite);
		myFavPhoto.setNumber(photoCount);
		menuItems.add(myFavPhoto);

		MenuItem helper = new MenuItem("常见问题", R.drawable.icon_helpe_feedback, MenuType.callshow_help);
		menuItems.add(helper);

		MenuItem fixtool = new MenuItem("修复工具", R.drawable.icon_fix_tool, MenuType.fix_tool);
		menuItems.add(fixtool);

		MenuItem feedback = new MenuItem("意见反馈", R.drawable.icon_my_feedback, MenuType.feedback);
		menuItems.add(feedback);

		MenuItem setting = new MenuItem("设置", R.drawable.icon_setting, MenuType.setting);
		menuItems.add(setting);

	}

	/**
	 * Requests getuserinfo for uid, optionally sending the URL-encoded cached name and avatar. A
	 * successful parse replaces userData, merges it into UserInfo through applyUserData, stops the
	 * spinner and redraws, and shows a toast when hasToast is set.
	 */
	private void loadUserInfo(String uid, final boolean refreshUser, final boolean hasToast) {
		loadingUserInfo = true;
		final UserInfo userInfo = UserManager.getInstance().getUserInfo();
		StringBuilder paramBuilder = new StringBuilder();
		// Parameters are built as a query suffix, for example "&tuid=123" followed by the optional
		// name and avatar fields.
		paramBuilder.append("&tuid=").append(uid);

        // 需要时附带用户的名称和用户头像
        if (refreshUser) {
            paramBuilder.append("&username=").append(HttpRequestHelper.urlEncode(userInfo.getUserName()));
            paramBuilder.append("&headurl=").append(HttpRequestHelper.urlEncode(userInfo.getHeadPic()));
        }

		HttpRequestHelper.requestAsync("getuserinfo", paramBuilder.toString(), new HttpRequestHelper.RawResultCallback() {
			@Override
			public void onSuccess(String rawResult) {
				Logger.debug(TAG, "userinfo:" + rawResult);
				UserData ret = DataParser.parseUser(rawResult);
				// A null parse result only logs; userData keeps its previous value.
				if (ret != null) {
					userData = ret;
					applyUserData(userData);
					refreshLayout.setRefreshing(false);
					adapter.notifyDataSetChanged();
					if (hasToast) {
						ToastUtils.show("刷新成功!");
					}
				} else {
					refreshLayout.setRefreshing(false);
					Logger.debug(TAG, "user 解析失败");
				}
				// Lowered after applyUserData runs, so isLoading() stays true until the merge has
				// finished.
				loadingUserInfo = false;
			}

			@Override
			public void onFailure(String error, String rawResult) {
				refreshLayout.setRefreshing(false);
				loadingUserInfo = false;
				Logger.debug(TAG, "user 信息获取失败");
			}
		});
	}

	/**
	 * Compares two '|'-separated id lists, ignoring case and one trailing '|' on each side. For
	 * example "12|34|" and "12|34" both become "12|34" and match. A null on either side counts as
	 * different.
	 */
	private boolean isSameFollowings(String followings1, String followings2) {
		if (followings1 == null || followings2 == null) {
			return false;
		}
		// to delete the last | for every user's id
		if (followings1.endsWith("|")) {
			// Only one trailing separator is removed, so "12|34||" still differs from "12|34".
			followings1 = followings1.substring(0, followings1.length() - 1);
		}
		if (followings2.endsWith("|")) {
			followings2 = followings2.substring(0, followings2.length() - 1);
		}
		return followings1.equalsIgnoreCase(followings2);
	}

	/**
	 * True while either the profile request or the feed request is in flight.
	 */
	private boolean isLoading() {
		return loadingUserInfo || loadingFeeds;
	}

	/**
	 * A logged-in user goes to their own main page, identified by uid; everyone else goes to the
	 * login screen.
	 */
	private void openUserCenter() {
		if (UserManager.getInstance().isLogin()) {
			//打开个人主页
			Intent intent = new Intent(RingDDApp.getAppContext(), UserMainPageActivity.class);
			intent.putExtra("tuid", UserManager.getInstance().getUserInfo().getUid());
			startActivity(intent);
		} else {
			startActivity(new Intent(getActivity(), UserLoginActivity.class));
		}
	}

	/**
	 * Maps a list id to the menu type whose counter it feeds and recomputes that counter from the
	 * ring data manager: user_favorite goes to ring_favorite, user_collect to collect, user_make
	 * to work, download_ring to ring_download, and user_collect_photo to photo_favorite. Any other
	 * id changes nothing and triggers no redraw. When no row of the matched type is in menuItems,
	 * the loop changes nothing, but the adapter is still redrawn.
	 */
	private void refreshListCount(String list) {
		Logger.debug(TAG, "onDataUpdate, listId:" + list);
		if ("user_favorite".equals(list)) {
			for (MenuItem item : menuItems) {
				if (item.type == MenuType.ring_favorite) {
					item.number = "" + UserManager.getRingDataManager().getRingList("favorite_ring_list").size();
					Logger.debug(TAG, "user favorite ring size:" + item.number);
				}
			}
			adapter.notifyDataSetChanged();
		} else if ("user_collect".equals(list)) {
			for (MenuItem item : menuItems) {
				if (item.type == MenuType.collect) {
					item.number = "" + UserManager.getRingDataManager().getRingList("collect_ring_list").size();
					Logger.debug(TAG, "user collect ring size:" + item.number);
				}
			}
			adapter.notifyDataSetChanged();
		} else if ("user_make".equals(list)) {
			for (MenuItem item : menuItems) {
				if (item.type == MenuType.work) {
					item.number = "" + UserManager.getRingDataManager().getRingList("make_ring_list").size();
					Logger.debug(TAG, "user make ring size:" + item.number);
				}
			}
			adapter.notifyDataSetChanged();
		} else if ("download_ring".equals(list)) {
			for (MenuItem item : menuItems) {
				if (item.type == MenuType.ring_download) {
					item.number = "" + UserManager.getRingDataManager().getRingList("download_ring_list").size();
					Logger.debug(TAG, "user download ring size:" + item.number);
				}
			}
			adapter.notifyDataSetChanged();
		} else if ("user_collect_photo".equals(list)) {
			for (MenuItem item : menuItems) {
				if (item.type == MenuType.photo_favorite) {
					item.number = "" + UserManager.getRingDataManager().getPhotoList().size();
					Logger.debug(TAG, "user download ring size:" + item.number);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the follow or fans list, chosen by type ("fans" or "follow"), and passes the cached
	 * uid and both counts; logged-out users go to login.
	 */
	private void openFollowFans(String type) {
		if (UserManager.getInstance().isLogin()) {
			UserInfo info = UserManager.getInstance().getUserInfo();
			Intent intent = new Intent(RingDDApp.getAppContext(), FollowAndFansActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("tuid", info.getUid());
			intent.putExtra("fansNum", info.getFansNum());
			intent.putExtra("followNum", info.getFollowNum());
			startActivity(intent);
		} else {
			startActivity(new Intent(getActivity(), UserLoginActivity.class));
		}
	}

	/**
	 * Opens the message list with the cached uid and counts. need_refresh carries whether an
	 * unread-notification dot was showing when the tap happened.
	 */
	private void openMessages() {
		if (UserManager.getInstance().isLogin()) {
			UserInfo info = UserManager.getInstance().getUserInfo();
			Intent intent = new Intent(RingDDApp.getAppContext(), MessageActivity.class);
			intent.putExtra("type", android.R.attr.type);
			intent.putExtra("tuid", info.getUid());
			intent.putExtra("fansNum", info.getFansNum());
			intent.putExtra("followNum", info.getFollowNum());
			// Read before onClick clears hasNotification, so a showing dot arrives here as true.
			intent.putExtra("need_refresh", hasNotification);
			startActivity(intent);
		} else {
			startActivity(new Intent(getActivity(), UserLoginActivity.class));
		}
	}

	/**
	 * Merges server profile data into the cached UserInfo. Higher server follower or following
	 * counts raise red points; a follow list that differs, or a raised red point, triggers a full
	 * update, a save and a user-center notification. Otherwise only DDid, the superuser flag and
	 * the upload flag are refreshed, and even that is skipped when nothing relevant changed.
	 */
	private void applyUserData(UserData ud) {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// Only a rise raises the dot: cached fans 10 and server 12 shows it, while 12 to 10 does
		// not. Red points are never cleared here, so a raised flag keeps forcing the full-update
		// branch on later refreshes until the user taps.
		if (ud.followerNum > userInfo.getFansNum()) {
			Logger.debug(TAG, "show fans red point");
			hasFansRedPoint = true;
		}
		if (ud.followingNum > userInfo.getFollowNum()) {
			Logger.debug(TAG, "show follow red point");
			hasFollowRedPoint = true;
		}
		// uploadEnable == 1 also starts the background video-favourites load; the else branch
		// below then always saves, because its early return needs uploadEnable != 1.
		if (ud.uploadEnable == 1) {
			Logger.debug(TAG, "具有上传资质，获取已经收藏的铃声列表");
			loadVideoFavorites();
		}

		userInfo.setBindedPhoneNum(ud.phone);

		// After this branch saves the new counts, a later refresh compares against them, so the
		// same increase does not raise the dot a second time.
		if (hasFollowRedPoint || hasFansRedPoint || !isSameFollowings(userInfo.getFollowings(), ud.followings)) {
			userInfo.setFollowNum(ud.followingNum);
			userInfo.setFansNum(ud.followerNum);
			userInfo.setFollowings(ud.followings);
			userInfo.setIsSuperuser(ud.isSuperUser);
			userInfo.setDDid(ud.ddid);
			userInfo.setUploadEnable(ud.uploadEnable);

			UserManager.getInstance().saveUserInfo(userInfo);

			EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER, new EventBus.ObserverCallback<UserCenterListener>() {
				@Override
				public void onNotify() {
					observer.showError("");
				}
			});
		} else {
			// The cached flag is a boolean and the server flag an int, so the cached one is turned
			// into 1 or 0 before comparing.
			int oldIsSuperUser = userInfo.isSuperUser() ? 1 : 0;
			// Skips the save only when a DDid is already cached, the superuser state is unchanged
			// and uploading is not enabled.
			if (!StringUtils.isEmpty(userInfo.getDDid()) && oldIsSuperUser == ud.isSuperUser && ud.uploadEnable != 1) {
				return;
			}
			userInfo.setDDid(ud.ddid);
			userInfo.setIsSuperuser(ud.isSuperUser);
			userInfo.setUploadEnable(ud.uploadEnable);
			UserManager.getInstance().saveUserInfo(userInfo);
		}
	}

	/**
	 * Serves menuItems with three row layouts chosen purely by position: 0 is the user header, 1
	 * is the video header menu, and everything after is a standard menu row.
	 */
	private class MenuAdapter extends BaseAdapter {
		/**
		 * The values must stay within 0..getViewTypeCount()-1, because ListView uses them as
		 * indexes into its recycled-view pools.
		 */
		private int typeUser = 0, typeMenu = 1, typeVideo=2;

		/**
		 * Must equal the number of distinct values getItemViewType can return, here three.
		 */
		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * Depends only on position, not on the item's type, so buildMenuItems must keep the user
		 * row at 0 and the video header entry at 1.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0)
				return typeUser;
			if(position == 1)
				return typeVideo;
			return typeMenu;
		}

		@Override
		public int getCount() {
			return menuItems.size();
		}

		@Override
		public Object getItem(int i) {
			return menuItems.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses convertView when the ListView supplies one from the same view-type pool, and
		 * fills it from the fragment's flags, UserInfo and the MenuItem at position i.
		 */
		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {

			final int type = getItemViewType(i);
			if (type == typeUser) {
				// Every call binds again: click listeners are reattached and all four dots are set
				// from the current flags, so notifyDataSetChanged is enough to update the header.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.listitem_user, viewGroup, false);
				}
				ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_userhead);
				TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
				TextView desView = (TextView) convertView.findViewById(R.id.tv_des);
				Button mainPageBtn = (MyButton) convertView.findViewById(R.id.btn_mainpage);
				LinearLayout divider = (LinearLayout) convertView.findViewById(R.id.divider_line);
				LinearLayout dividerGray = (LinearLayout) convertView.findViewById(R.id.divider_gray);

				//左右的布局内容
				TextView tv_missage_num = (TextView) ViewUtils.findView(convertView,R.id.tv_message_num);
				TextView tv_follow_num = (TextView) ViewUtils.findView(convertView,R.id.tv_follow_num);
				TextView tv_fans_num = (TextView) ViewUtils.findView(convertView,R.id.tv_fans_num);
				LinearLayout rl_notification_layout  = (LinearLayout) ViewUtils.findView(convertView,R.id.notification_layout);
				LinearLayout rl_fans_layout  = (LinearLayout) ViewUtils.findView(convertView,R.id.fans_layout);
				LinearLayout rl_follow_layout  = (LinearLayout) ViewUtils.findView(convertView,R.id.follow_layout);
				//我的私信按钮布局
				LinearLayout rl_privateLetter = (LinearLayout) ViewUtils.findView(convertView,R.id.private_letters_layout);

				//左右的监听事件
				rl_notification_layout.setOnClickListener(MyRingtoneFrag.this);
				// All four header targets and the main-page button share the fragment's onClick,
				// which tells them apart by view id.
				rl_fans_layout.setOnClickListener(MyRingtoneFrag.this);
				rl_follow_layout.setOnClickListener(MyRingtoneFrag.this);
				mainPageBtn.setOnClickListener(MyRingtoneFrag.this);
				// Hidden with GONE whenever the row is bound; in the logged-out case below it is
				// set to INVISIBLE instead.
				mainPageBtn.setVisibility(View.GONE);

				//我的私信按钮监听事件
				rl_privateLetter.setOnClickListener(MyRingtoneFrag.this);

				//左右的按钮小红点
				ImageView notificationRedPoint = (ImageView) ViewUtils.findView(convertView,R.id.iv_red_point_notification);
				// INVISIBLE rather than GONE keeps each dot's space, so the layout does not shift
				// when a dot appears.
				notificationRedPoint.setVisibility(hasNotification ? View.VISIBLE : View.INVISIBLE);
				ImageView fansRedPoint = (ImageView) ViewUtils.findView(convertView,R.id.iv_red_point_fans);
				fansRedPoint.setVisibility(hasFansRedPoint ? View.VISIBLE : View.INVISIBLE);
				ImageView followRedPoint = (ImageView) ViewUtils.findView(convertView,R.id.iv_red_point_follow);
				followRedPoint.setVisibility(hasFollowRedPoint ? View.VISIBLE : View.INVISIBLE);
				//私信的小红点
				ImageView messagePrivateLetter = (ImageView) ViewUtils.findView(convertView,R.id.iv_red_point_private_sms);
				messagePrivateLetter.setVisibility(hasPrivateLetter ? View.VISIBLE : View.INVISIBLE);
				// Only the icon resource is read from the item here; the title comes from UserInfo
				// so it follows login changes without rebuilding menuItems.
				MenuItem userItem = menuItems.get(i);
				divider.setVisibility(View.INVISIBLE);

				// A logged-in user with an avatar URL gets it loaded via ImageLoader; an empty
				// URL, or a logged-out user, falls back to the item's default icon.
				UserInfo info = UserManager.getInstance().getUserInfo();
				if (info.isLogin()) {
					titleView.setText(info.getUserName());
					if (!StringUtils.isEmpty(info.getHeadPic())) {
						ImageLoader.getInstance().displayImage(info.getHeadPic(),
								iconView, ImageOptions.getInstance().getUserHeadOptions());
					} else {
						iconView.setImageResource(userItem.iconRes);
					}
				} else {
					mainPageBtn.setVisibility(View.INVISIBLE);
					titleView.setText("点击登录");
					desView.setVisibility(View.VISIBLE);
					iconView.setImageResource(userItem.iconRes);
				}
			}else  if(type == typeVideo){
				// Each bind wraps the row in a new VideoHeadMenu and stores it in videoHeader,
				// which onActivityResult uses to hand results on.
				if(convertView == null){
					convertView = inflater.inflate(R.layout.layout_video_home_head,viewGroup,false);
				}
				videoHeader = new VideoHeadMenu(MyRingtoneFrag.this, convertView);
			} else {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.listitem_mine, viewGroup, false);
				}
				ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
				TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
				TextView desView = (TextView) convertView.findViewById(R.id.tv_des);
				// The description is hidden by default for standard rows.
				desView.setVisibility(View.GONE);
				TextView numberView = (TextView) convertView.findViewById(R.id.tv_number);
				LinearLayout divider = (LinearLayout) convertView.findViewById(R.id.divider_line);
				LinearLayout dividerGray = (LinearLayout) convertView.findViewById(R.id.divider_gray);
				ImageView iconRight = (ImageView) convertView.findViewById(R.id.iv_right_arrow);

				MenuItem item = menuItems.get(i);
				// Rows of type vip_center or kuaixiu use the gray divider; all others use the
				// normal divider line.
				if (item.type == MenuType.vip_center || item.type == MenuType.kuaixiu) {
					divider.setVisibility(View.INVISIBLE);
					dividerGray.setVisibility(View.VISIBLE);
				} else {
					divider.setVisibility(View.VISIBLE);
					dividerGray.setVisibility(View.GONE);
				}
				if (item.type == MenuType.vip_center) {
					iconRight.setVisibility(View.VISIBLE);
					UserInfo userInfo = UserManager.getInstance().getUserInfo();
					if (userInfo.isLogin() && userInfo.isVip()) {
						titleView.setText("我的VIP特权");
						desView.setText("已享VIP特权");
						iconView.setImageResource(R.drawable.icon_vip_opened);
					} else {
						titleView.setText("开通VIP会员");
						desView.setText("立即开通享特权");
						iconView.setImageResource(R.drawable.icon_vip_not_open);
					}
				} else {
					titleView.setText(item.title);
					if (!StringUtils.isEmpty(item.subtitle)) {
						desView.setText(item.subtitle);
					} else {
						desView.setVisibility(View.GONE);
					}
					iconView.setImageResource(item.iconRes);
				}

				// Counters for these types are recomputed from live data on every bind, so a plain
				// redraw shows current sizes without going through refreshListCount.
				if (item.type == MenuType.ring_favorite) {
					item.number = "" + UserManager.getRingDataManager().getRingList("favorite_ring_list").size();
				} else if (item.type == MenuType.work) {
					item.number = "" + UserManager.getRingDataManager().getRingList("make_ring_list").size();
				} else if(item.type == MenuType.photo_favorite){
					item.number = ""+UserManager.getRingDataManager().getPhotoList().size();
				} else if (item.type == MenuType.collect) {
					item.number = "" + UserManager.getRingDataManager().getRingList("collect_ring_list").size();
				} else if (item.type == MenuType.ring_download) {
					item.number = "" + UserManager.getRingDataManager().getRingList("download_ring_list").size();
				} else if (item.type == MenuType.local_music) {
					// The local music count adds the two lists, for example 3 local and 2 other
					// tracks shows "5". If either list is null the previous counter is kept, and
					// without local music the counter is blanked.
					if (UserManager.getRingPlayer().hasLocalMusic()) {
						ArrayList localList = UserManager.getRingPlayer().getLocalMusicList();
						ArrayList othersList = UserManager.getRingPlayer().getLocalMusicOthers();
						// Both lists must be non-null before their sizes are added.
						if (localList != null && othersList != null) {
							item.number = "" + (localList.size() + othersList.size());
						}
					} else {
						item.number = "";
					}
				}
				// An empty counter hides the number with INVISIBLE so the row keeps its width; the
				// user row's "个人主页" text is never shown here, because position 0 uses the header
				// layout.
				if (!StringUtils.isEmpty(item.number)) {
					numberView.setText(item.number);
					numberView.setVisibility(View.VISIBLE);
				} else {
					numberView.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}
	}
}
