/*
 * Shows one tab's wallpapers in a two-column grid with pull-to-refresh, paging on scroll and a
 * tap-to-retry failure view, acting as its own WallpaperListView. The label and list id arguments
 * configure WallpaperListPresenter. Loads from initData, the retry view and reaching the last item
 * append pages, while a swipe refresh replaces the list. The wallpapers list is shared by
 * reference with WallpaperAdapter, so each change to it is followed by notifyDataSetChanged.
 */
package com.soldaren.wallpaper.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.base.bean.WallpaperData;
import com.soldaren.base.mvp.MvpFragment;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.wallpaper.preview.PhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

public class WallpaperListFragment extends MvpFragment<WallpaperListPresenter, WallpaperListPresenter.WallpaperListView> implements WallpaperListPresenter.WallpaperListView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    private View loadingView;
    private View failedView;
    private List<WallpaperData> wallpapers;

    /**
     * Creates the list that the adapter will share and configures the model from the arguments.
     * That model setup also resets its next page to 0.
     */
    private void prepareArgs() {
        wallpapers = new ArrayList<>();
        getPresenter().init(getArguments());
    }

    private void loadMore() {
        getPresenter().loadMore();
    }

    /**
     * These keys must match the ones read by WallpaperListPresenter.init and by the item click
     * handler.
     */
    public static WallpaperListFragment newInstance(String label, int id) {
        WallpaperListFragment fragment = new WallpaperListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("label", label);
        bundle.putInt("list_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Each call replaces wallpapers with a new empty list and reruns model setup. initView
        // hands that list to the adapter, and initData loads through the configured model.
        prepareArgs();
        return R.layout.fragment_wallpaper_list;
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.wallpaper_refresh);
        loadingView = findView(R.id.list_loading_view);
        failedView = findView(R.id.list_failed_view);
        failedView.setVisibility(View.GONE);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view again and requests the next page. After a
                // first-load failure that is still page 0, because nextPage only moves on success.
                loadingView.setVisibility(View.VISIBLE);
                failedView.setVisibility(View.GONE);
                loadMore();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().refresh();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.wallpaper_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new WallpaperAdapter(getContext(), wallpapers);
        adapter.setOnItemClickListener(new WallpaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Intent intent = new Intent(getContext(), PhotoViewActivity.class);
                intent.putExtra("current_index", pos);
                Bundle bundle = getArguments();
                if (bundle != null) {
                    // The id goes out as a string, although it is stored as an int in the
                    // arguments. Without arguments, the extra is omitted.
                    intent.putExtra("list_id", String.valueOf(bundle.getInt("list_id", 0)));
                }
                // The whole list is passed through an application-wide attribute under the key
                // wallpaper_list rather than through the intent.
                RingDDApp.getInstance().setAttribute("wallpaper_list", wallpapers);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();

                    if (manager != null) {
                        // Paging fires only when scrolling stops with the last item visible. For
                        // example, with 30 items loaded, a last visible position of 29 equals 30 -
                        // 1. With an empty list both sides are -1, so a scroll ending there also
                        // requests a page.
                        if (manager.findLastVisibleItemPosition() == wallpapers.size() - 1) {
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void appendWallpapers(List<WallpaperData> localWallpapers) {
        // Null or empty pages are ignored and leave the loading view as it was.
        if (localWallpapers == null || localWallpapers.isEmpty()) {
            return;
        }

        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }

        wallpapers.addAll(localWallpapers);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected WallpaperListPresenter createPresenter() {
        return new WallpaperListPresenter();
    }

    public void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoadError() {
        // With items already shown, an error only produces a toast. With nothing shown, the
        // loading view is swapped for the failure view so the user can tap to retry.
        stopRefreshing();
        if (wallpapers != null && !wallpapers.isEmpty()) {
            ToastUtils.show("加载失败，请稍后重试");
        } else {
            loadingView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWallpapers(List<WallpaperData> newWallpapers) {
        stopRefreshing();
        // An empty refresh result keeps the old items instead of clearing them.
        if (newWallpapers == null || newWallpapers.isEmpty()) {
            return;
        }

        wallpapers.clear();
        wallpapers.addAll(newWallpapers);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        stopRefreshing();
        // Reached when the presenter finds a request already running. The refresh spinner is
        // dismissed and the new request is dropped.
        ToastUtils.show("加载中，请稍后再试");
    }

    @Override
    protected void initData() {
        getPresenter().loadMore();
    }

    @Override
    protected WallpaperListPresenter.WallpaperListView getMvpView() {
        return this;
    }
}
