/*
 * Mediates between the list fragment and WallpaperListModel. It configures the model from the
 * fragment's arguments and turns page results into appendWallpapers when paging or showWallpapers
 * when refreshing. Failures are reported through showLoadError. A request made while another is
 * loading is refused with showLoading, and detaching the view cancels the model's pending
 * callbacks and drops the model.
 */
package com.soldaren.wallpaper.list;

import android.os.Bundle;

import com.soldaren.base.bean.WallpaperData;
import com.soldaren.base.mvp.Presenter;
import com.soldaren.base.mvp.DataCallback;
import com.soldaren.base.mvp.MvpView;
import com.soldaren.base.mvp.PageResult;

import java.util.List;

class WallpaperListPresenter extends Presenter<WallpaperListPresenter.WallpaperListView> {
    private WallpaperListModel model = new WallpaperListModel();

    interface WallpaperListView extends MvpView {
        void appendWallpapers(List<WallpaperData> localWallpapers);

        void showLoadError();

        void showWallpapers(List<WallpaperData> newWallpapers);

        void showLoading();
    }

    @Override
    public void detachView(WallpaperListView view) {
        super.detachView(view);

        if (model != null) {
            model.cancel();
        }
        model = null;
    }

    void init(Bundle args) {
        // Defaults apply when there are no arguments, and per key when one key is absent: the
        // first fixed tab label and list id 0.
        String label = "最热";
        int id = 0;
        if (args != null) {
            label = args.getString("label", "最热");
            id = args.getInt("list_id", 0);
        }

        model.setArgs(label, id);
    }

    void loadMore() {
        // The model sets its loading flag when a request starts, so this check keeps scroll, retry
        // and refresh from overlapping.
        if (model.isLoading()) {
            getView().showLoading();
            return;
        }

        model.loadNextPage(new DataCallback<List<WallpaperData>>() {
            @Override
            public void onResult(PageResult<List<WallpaperData>> result) {
                // code 1 marks a successful result
                if (result == null || result.getCode() != 1) {
                    getView().showLoadError();
                    return;
                }

                getView().appendWallpapers(result.getData());
            }
        });
    }

    void refresh() {
        if (model.isLoading()) {
            getView().showLoading();
            return;
        }

        model.refresh(new DataCallback<List<WallpaperData>>() {
            @Override
            public void onResult(PageResult<List<WallpaperData>> result) {
                // Any failure, including a null result, goes to showLoadError. The fragment shows
                // it as a toast or as the retry view, depending on whether items are already
                // shown.
                if (result == null || result.getCode() != 1) {
                    getView().showLoadError();
                    return;
                }

                getView().showWallpapers(result.getData());
            }
        });
    }
}
