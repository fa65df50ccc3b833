/*
 * The local video list screen as LocalVideoPresenter sees it.
 */
package com.soldaren.ui.video.local;

import com.soldaren.base.mvp.MvpView;

import java.util.List;

public interface LocalVideoView extends MvpView {
    void showVideos(List<LocalVideoBean> list);

    void showLoading();

    void hideLoading();

    void showEmptyView();
}
