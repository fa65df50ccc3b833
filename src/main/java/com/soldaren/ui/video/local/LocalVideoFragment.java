/*
 * Shows scanned local videos in a two-column staggered grid as the view half of an MVP pair.
 * initView builds the list, and initData asks LocalVideoPresenter to load the videos. The
 * presenter reports back through showLoading, hideLoading, showVideos or showEmptyView. Tapping an
 * item opens LocalVideoPlayActivity with that bean.
 */
package com.soldaren.ui.video.local;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.soldaren.base.mvp.MvpFragment;
import com.soldaren.duoshow.R;

import java.util.List;

public class LocalVideoFragment extends MvpFragment<LocalVideoPresenter, LocalVideoView> implements LocalVideoView {
    private RecyclerView recyclerView;
    private LocalVideoAdapter adapter;
    private View loadingView;
    private View failedView;
    private StaggeredGridLayoutManager layoutManager;

    @Override
    public void showVideos(List<LocalVideoBean> list) {
        adapter.addVideos(list);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        // A ViewStub can be inflated only once, so the empty view is inflated on the first call
        // and cached. Later calls just make it visible again. Its text is set to a message saying
        // no local videos were found.
        if (failedView == null) {
            ViewStub viewStub = (ViewStub) findView(R.id.failed_view_stub);
            failedView = viewStub.inflate();
            TextView emptyText = (TextView) failedView.findViewById(R.id.list_failed_text);
            emptyText.setText("没有扫描到本地视频");
        }
        failedView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_video;
    }

    @Override
    protected LocalVideoPresenter createPresenter() {
        return new LocalVideoPresenter();
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.local_video_list);
        loadingView = findView(R.id.list_loading_view);
        // Two vertical columns with GAP_HANDLING_NONE, so the layout manager does not move items
        // to close gaps on its own.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LocalVideoAdapter(getContext());
        adapter.setItemClickListener(new LocalVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LocalVideoBean videoBean) {
                Context context = getContext();
                // Guards against a detached fragment, where getContext() is null, and against a
                // null bean from the adapter.
                if (context != null && videoBean != null) {
                    LocalVideoPlayActivity.start2(getContext(), videoBean);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With automatic gap handling off, recomputing span assignments on each
                // scroll-state change lets the grid reassign items to columns and close gaps left
                // by differing item heights.
                layoutManager.invalidateSpanAssignments();
            }
        });
    }

    @Override
    protected void initData() {
        Context context = getContext();
        // Skips loading while the fragment has no context, so the presenter never gets a null one.
        if (context != null) {
            getPresenter().loadLocalVideos(context);
        }
    }

    @Override
    protected LocalVideoView getMvpView() {
        return this;
    }
}
