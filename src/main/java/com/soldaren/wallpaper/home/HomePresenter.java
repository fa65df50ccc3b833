/*
 * Fetches the home screen's tab list from HomeTabModel and hands it to the attached HomeView. A
 * result code of 1 shows the tabs and any other code shows the error state.
 */
package com.soldaren.wallpaper.home;

import com.soldaren.base.bean.PhotoTabData;
import com.soldaren.base.mvp.Presenter;
import com.soldaren.base.mvp.DataCallback;
import com.soldaren.base.mvp.MvpView;
import com.soldaren.base.mvp.PageResult;

import java.util.List;

class HomePresenter extends Presenter<HomePresenter.HomeView> {
    private HomeTabModel model = new HomeTabModel();

    interface HomeView extends MvpView {
        void showError();

        void showTabs(List<PhotoTabData> tabs);
    }

    void fetchTabs() {
        // getView() is called inside the callback, so a view must be attached when the model
        // reports. With HomeTabModel that happens synchronously, inside fetchTabs itself.
        model.loadTabs(new DataCallback<List<PhotoTabData>>() {
            @Override
            public void onResult(PageResult<List<PhotoTabData>> result) {
                // code 1 marks a successful result
                if (result.getCode() == 1) {
                    getView().showTabs(result.getData());
                } else {
                    getView().showError();
                }
            }
        });
    }
}
