/*
 * Shows a two-column staggered grid of videos backed by a DDList chosen from the list type in the
 * fragment arguments. getLayoutId registers two MessageManager observers and builds the list
 * before the view exists; initView wires the adapter, pull-to-refresh and back-to-top button;
 * initData asks the list for its next page. Results arrive asynchronously through
 * listDataObserver, which updates the adapter and the loading, failed and refreshing states, and
 * onDestroyView detaches both observers. Taps open VideoPlayActivity with the shared list, and the
 * player's result scrolls the grid back to the item last shown.
 */
package com.soldaren.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import app.log.Logger;
import app.message.EventType;
import app.message.MessageManager;
import app.ui.view.ListObserver;
import app.ui.view.RefreshView;
import lib.core.module.manager.UserManager;
import app.list.ConcernRingList;
import app.list.RingList;

import com.melnodex.duonewslib.base.BaseFragment;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.mine.UserMainPageActivity;
import com.soldaren.ui.video.adapter.VideoHomeAdapter;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.widget.ToastUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频首页 Fragment
 */
public class VideoHomeFragment extends BaseFragment {

  public static final String KEY_LIST_TYPE = "list_type";

  public static final String TYPE_COMMON = "common";

  public static final String TYPE_ADMIN = "admin";

  public static final String TYPE_ADMIN_HOT_NEW = "admin_hot_new";

  public static final String TYPE_FOLLOW = "follow";

  public static final String TYPE_FAVORITE = "favorite";

  public static final String TYPE_CALL_SHOW = "call_show";

  public static final String TYPE_WALLPAPER = "wallpaper";

  public static final String TYPE_RINGTONE = "ringtone";

  public static final String TYPE_SEARCH = "search";

  @Retention(RetentionPolicy.SOURCE)
  @interface ListTypeDef {

  }

  private StaggeredGridLayoutManager layoutManager;

  protected RecyclerView recyclerView;

  private SwipeRefreshLayout refreshLayout;

  private ImageView quickTopButton;

  private View loadingView;

  private ViewStub failedViewStub;

  private View failedView;

  protected DDList dataList;

  protected VideoHomeAdapter videoAdapter;

  protected String listType = TYPE_COMMON;

  // 数据加载成功后是否滑动至顶部
  protected boolean scrollToTopPending = false;


  public VideoHomeFragment() {

  }

  /**
   * Must run before initDataList, because listType decides which list is built; with no arguments
   * or no KEY_LIST_TYPE entry, listType stays TYPE_COMMON.
   */
  private void loadArguments() {
    Bundle args = getArguments();
    if (args != null) {
      listType = args.getString(KEY_LIST_TYPE, TYPE_COMMON);
    }
  }

  /**
   * A null bundle leaves the fragment without arguments, so it falls back to the common home list.
   */
  @NonNull
  public static VideoHomeFragment newInstanceFromBundle(Bundle args) {
    VideoHomeFragment fragment = new VideoHomeFragment();
    if (args != null) {
      fragment.setArguments(args);
    }
    return fragment;
  }

  @NonNull
  public static VideoHomeFragment newInstance(@ListTypeDef String listType) {
    Bundle args = new Bundle();
    args.putString(KEY_LIST_TYPE, listType);
    return newInstanceFromBundle(args);
  }

  /**
   * Called through the adapter's listener when more items are needed; it only fetches while the
   * list reports more data.
   */
  final void onLoadMore() {
    initData();
  }

  /**
   * The stub is inflated at most once and the result kept in failedView, because a ViewStub can be
   * inflated only a single time. Tapping the failed view retries through initData and hides itself
   * until the next failure.
   */
  private void showFailedView() {
    if (failedView == null) {
      failedView = failedViewStub.inflate().findViewById(R.id.list_failed_view);
      failedView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          initData();
          failedView.setVisibility(View.GONE);
        }
      });
    }
    if (failedView != null && failedView.getVisibility() == View.GONE) {
      failedView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Positions outside the list are ignored; otherwise the author's page opens for the item's uid
   * with video_first set to true.
   */
  private void openUserMainPage(int position) {
    if (position >= 0 && position < dataList.size()) {
      RingData data = (RingData) dataList.get(position);
      if (data != null) {
        Intent intent = new Intent(activity, UserMainPageActivity.class);
        intent.putExtra("tuid", data.uid);
        intent.putExtra("video_first", true);
        activity.startActivity(intent);
      }
    }
  }

  /**
   * Every list posts to the same OBSERVER_LIST_DATA event, so updates are matched to this
   * fragment's list by id before the grid changes. The pull-to-refresh spinner is stopped before
   * that id check, for any update with non-null lists.
   */
  private ListObserver listDataObserver = new ListObserver() {
    @Override
    public void onDataUpdate(DDList list, final int result) {
      if (list != null && dataList != null) {
        if (refreshLayout != null) {
          refreshLayout.setRefreshing(false);
        }
        if (list.getListId().equals(dataList.getListId())) {
          Logger.d(tag, "onDataUpdate in, id:" + dataList.getListId());
          // 1：首次加载失败；2、4：加载失败；0、5、6：加载成功
          switch (result) {
            case 1:
              Logger.d(tag, "show failed now. listid:" + list.getListId());
              if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
              }
              hideLoading();
              showFailedView();
              break;
            // A failure while data is already shown only toasts and redraws; the grid keeps its
            // items and the loading view is left as it is.
            case 2:
            case 4:
              ToastUtils.show("获取失败");
              if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
              }
              break;

            case 0:
            case 5:
            case 6:
              hideLoading();
              if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
              }
              // The flag is cleared first, so only the first successful load after it is set
              // scrolls smoothly to the top.
              if (scrollToTopPending) {
                scrollToTopPending = false;
                if (recyclerView != null) {
                  recyclerView.smoothScrollToPosition(0);
                }
              }
              break;
          }
        }
      }
    }
  };


  private RefreshView videoRefreshObserver = new RefreshView() {
    @Override
    public void onRefreshComplete() {
      scrollToTop();
    }
  };

  private void hideLoading() {
    loadingView.setVisibility(View.GONE);
  }

  private void showLoading() {
    loadingView.setVisibility(View.VISIBLE);
  }

  /**
   * Besides returning the layout, this attaches both observers and builds the data list, so
   * dataList exists before initView wraps it in the adapter; the matching detach is in
   * onDestroyView.
   */
  @Override
  protected int getLayoutId() {
    MessageManager.getInstance().attachObserver(EventType.OBSERVER_LIST_DATA, this.listDataObserver);
    MessageManager.getInstance().attachObserver(EventType.OBSERVER_VIDEO_REFRESH, this.videoRefreshObserver);
    loadArguments();
    initDataList();
    return R.layout.fragment_video_home;
  }

  /**
   * A list is built only when none is set, so one passed through setDataList beforehand is kept.
   * The feed types read the video_watch_filter and video_duplicate_filter switches from
   * ConfigManager and pass them to RingList.
   */
  protected void initDataList() {
    if (dataList == null) {
      if (TYPE_ADMIN.equals(listType)) {
        // Feed lists get a cache expiry of 10 × 60 × 1000 = 600,000 ms, that is ten minutes.
        dataList = new RingList(ListType.LIST_TYPE.list_admin_video, "admin_video_list", true);
        ((RingList) dataList).setCacheExpire(10 * 60 * 1000L);
      } else if (TYPE_ADMIN_HOT_NEW.equals(listType)) {
        dataList = new RingList(ListType.LIST_TYPE.list_admin_hot_video, "admin_video_hot_list", true);
        ((RingList) dataList).setCacheExpire(10 * 60 * 1000L);
      } else if (TYPE_FOLLOW.equals(listType)) {
        // The follow and favorite lists are keyed by the current user's uid and set no cache
        // expiry.
        dataList = new ConcernRingList(UserManager.getInstance().getUserInfo().getUid(), ConcernRingList.Source.video);
      } else if (TYPE_FAVORITE.equals(listType)) {
        dataList = new RingList(ListType.LIST_TYPE.list_user_video_fav, UserManager.getInstance().getUserInfo().getUid(), false);
      } else if (TYPE_CALL_SHOW.equals(listType)) {
        boolean pureMode = ConfigManager.getInstance().getBoolean("video_watch_filter");
        boolean dedupeMode = ConfigManager.getInstance().getBoolean("video_duplicate_filter");   // 是否过滤重复内容
        dataList = new RingList(ListType.LIST_TYPE.list_call_show_video, "call_show_list", true, dedupeMode, pureMode);
        ((RingList) dataList).setCacheExpire(10 * 60 * 1000L);
      } else if (TYPE_WALLPAPER.equals(listType)) {
        boolean pureMode = ConfigManager.getInstance().getBoolean("video_watch_filter");
        boolean dedupeMode = ConfigManager.getInstance().getBoolean("video_duplicate_filter");   // 是否过滤重复内容
        dataList = new RingList(ListType.LIST_TYPE.list_wallpaper_video, "video_wallpaper", true, dedupeMode, pureMode);
        ((RingList) dataList).setCacheExpire(10 * 60 * 1000L);
      } else if (TYPE_RINGTONE.equals(listType)) {
        boolean pureMode = ConfigManager.getInstance().getBoolean("video_watch_filter");
        boolean dedupeMode = ConfigManager.getInstance().getBoolean("video_duplicate_filter");   // 是否过滤重复内容
        dataList = new RingList(ListType.LIST_TYPE.list_ringtone_video, "video_ringtone", true, dedupeMode, pureMode);
        ((RingList) dataList).setCacheExpire(10 * 60 * 1000L);
      } else {
        // Any other value, including TYPE_COMMON and TYPE_SEARCH, falls through to the home list.
        boolean pureMode = ConfigManager.getInstance().getBoolean("video_watch_filter");
        boolean dedupeMode = ConfigManager.getInstance().getBoolean("video_duplicate_filter");   // 是否过滤重复内容
        dataList = new RingList(ListType.LIST_TYPE.list_video_home, "video_home_list", true, dedupeMode, pureMode);
        ((RingList) dataList).setCacheExpire(10 * 60 * 1000L);
      }
    }
  }

  /**
   * Does nothing until the fragment is visible, prepared and has loaded once, and needs the
   * refresh layout from initView. It hides the back-to-top button, jumps to position 0 without
   * animation, shows the spinner and reloads; listDataObserver stops the spinner when the data
   * arrives.
   */
  public void scrollToTop() {
    if (isDetached()) {
      return;
    }
    if (visible && prepared && hasLoadedOnce && videoAdapter != null && dataList != null) {
      if (refreshLayout != null) {
        if (quickTopButton != null && quickTopButton.getVisibility() == View.VISIBLE) {
          quickTopButton.setVisibility(View.GONE);
        }
        scrollListToTop();
        refreshLayout.setRefreshing(true);
        dataList.reloadData();
      }
    }
  }

  protected void scrollListToTop() {
    if (layoutManager != null) {
      layoutManager.scrollToPosition(0);
    }
  }

  /**
   * Label sent to the player as the from extra; unknown types report home_list.
   */
  protected String getFromSource() {
    if (TYPE_ADMIN.equals(listType)) {
      return "admin_video_list";
    } else if (TYPE_FOLLOW.equals(listType)) {
      return "follow_video_list";
    } else if (TYPE_FAVORITE.equals(listType)) {
      return "fav_video_channel";
    } else if (TYPE_CALL_SHOW.equals(listType)) {
      return "call_show_list";
    } else if (TYPE_WALLPAPER.equals(listType)) {
      return "wallpaper";
    } else if (TYPE_RINGTONE.equals(listType)) {
      return "video_ringtone";
    } else if (TYPE_ADMIN_HOT_NEW.equals(listType)) {
      return "admin_hot_new_list";
    } else if (TYPE_SEARCH.equals(listType)) {
      return "search";
    } else {
      return "home_list";
    }
  }

  /**
   * Set this before getLayoutId runs to keep initDataList from building its own list.
   */
  public void setDataList(RingList dataList) {
    this.dataList = dataList;
  }

  private final int playRequestCode = 5;

  /**
   * The list reaches the player through the application's attribute store under video_list rather
   * than the Intent, with the tapped position and source label as extras; request code 5 lets
   * onActivityResult recognise the reply.
   */
  final void playVideo(int position) {
    Intent intent = new Intent(getContext(), VideoPlayActivity.class);
    RingDDApp.getInstance().setAttribute("video_list", dataList);
    intent.putExtra("select_pos", position);
    intent.putExtra("from", getFromSource());
    startActivityForResult(intent, playRequestCode);
  }

  /**
   * Only a reply with result code 6 and data is handled: all items are rebound with payload 1,
   * then the grid jumps to the returned select_pos shifted by adCountBefore for that index. A
   * missing select_pos counts as 0.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == playRequestCode && resultCode == 6 && data != null) {
      int position = data.getIntExtra("select_pos", 0);
      videoAdapter.notifyItemRangeChanged(0, videoAdapter.getItemCount(), 1);
      recyclerView.scrollToPosition(position + videoAdapter.adCountBefore(position));
    }
  }

  @Override
  protected void initView() {
    refreshLayout = (SwipeRefreshLayout) findView(R.id.fragment_video_home_srl);
    // 设置下拉刷新监听
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Skips the reload while a fetch is already running, so pulling during loading starts no
        // second request; the spinner is stopped when that fetch's update reaches
        // listDataObserver.
        if (dataList != null && !dataList.isRetrieving()) {
          dataList.reloadData();
        }
      }
    });
    loadingView = findView(R.id.list_loading_view);
    quickTopButton = (ImageView) findView(R.id.quick_top);
    quickTopButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        scrollToTop();
      }
    });
    failedViewStub = (ViewStub) findView(R.id.failed_view_stub);

    videoAdapter = new VideoHomeAdapter(getContext(), dataList, false);
    videoAdapter.setListener(new VideoListListener(this));
    recyclerView = (RecyclerView) findView(R.id.fragment_video_home_rv);
    layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    // With GAP_HANDLING_NONE the layout manager does not rebalance columns itself, so span
    // assignments are invalidated on each scroll state change to let the next layout close gaps.
    layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(videoAdapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        layoutManager.invalidateSpanAssignments();
        // 滑过20个条目后显示返回顶部按钮
        int[] firstItems = layoutManager.findFirstVisibleItemPositions(null);
        // Only the first column's top position is checked: 21 or more shows the button, 20 or less
        // hides it.
        if (firstItems != null && firstItems.length > 0 && firstItems[0] > 20) {
          if (quickTopButton.getVisibility() == View.GONE) {
            quickTopButton.setVisibility(View.VISIBLE);
          }
        } else {
          if (quickTopButton.getVisibility() == View.VISIBLE) {
            quickTopButton.setVisibility(View.GONE);
          }
        }
      }
    });
  }

  /**
   * Releases the adapter's ads and detaches the observers attached in getLayoutId, so list events
   * no longer reach this fragment once its view is gone.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (videoAdapter != null) {
      videoAdapter.destroyAds();
    }
    MessageManager.getInstance().detachObserver(EventType.OBSERVER_LIST_DATA, this.listDataObserver);
    MessageManager.getInstance().detachObserver(EventType.OBSERVER_VIDEO_REFRESH, this.videoRefreshObserver);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (videoAdapter != null) {
      videoAdapter.resumeAds();
    }
  }

  /**
   * The loading view appears only for an empty list, so paging at the bottom does not cover
   * existing items; once the list has no more data, no request is made.
   */
  @Override
  protected void initData() {
    if (dataList.size() == 0) {
      // 没有数据时才显示加载中
      showLoading();
    }
    if (dataList.hasMoreData()) {
      dataList.retrieveData();
    }
  }
}
