/*
 * Drives a photo preview screen: saving an image to the album and setting it as wallpaper through
 * one shared PhotoWallpaperLoader. Both flows go through downloadOriginal, which shows loading,
 * prefers an original-quality URL when one is cached and forwards progress to the view. The
 * wallpaper flow first reuses an image already saved under DCIM/Camera. Loading stays visible from
 * download through wallpaper application and is hidden only on a final success or failure. Every
 * view call is skipped when getView() returns null, so results arriving after the view detaches
 * update nothing but toasts.
 */
package com.soldaren.wallpaper.preview;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.soldaren.base.bean.WallpaperData;
import com.soldaren.base.mvp.MvpView;
import com.soldaren.base.mvp.Presenter;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.FileUtils;
import com.soldaren.util.OrderRecorder;
import com.soldaren.util.AppUtils;
import com.soldaren.util.PathUtil;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import app.wallpaper.origin.OriginListener;
import app.wallpaper.origin.OriginManager;

import java.io.File;

class PhotoPreviewPresenter extends Presenter<PhotoPreviewPresenter.PhotoPreviewView> {

    /**
     * storageRoot and cameraDirName build the same DCIM/Camera path in both flows, which lets
     * setPreviewWallpaper find images saved by saveToAlbum.
     */
    private final String storageRoot;
    private final String cameraDirName;
    private final String savedAlbumText;
    private PhotoWallpaperLoader downloader;

    interface PhotoPreviewView extends MvpView {
        void showLoading();
        void hideLoading();
        void showProgress(int progress);
        void showSetting();
    }

    PhotoPreviewPresenter() {
        storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        cameraDirName = "DCIM/Camera";
        savedAlbumText = "已保存至手机相册";
        downloader = new PhotoWallpaperLoader();
    }

    /**
     * A null data is ignored without touching the view.
     */
    void saveToAlbum(WallpaperData data) {
        if (data == null) {
            return;
        }
        // With storageRoot R and id 42, this gives R/DCIM/Camera/42.jpg.
        final String path = storageRoot + File.separator + cameraDirName + File.separator + data.getId() + ".jpg";
        downloadOriginal(path, data, new PhotoWallpaperLoader.DownloadCallback() {
            @Override
            public void onSuccess(final String path) {
                hideLoading();
                // Scans the path the loader reports, which on Q and later is the Pictures path
                // rather than the one built above.
                AppUtils.notifyMediaScanner(path);
                ToastUtils.show(savedAlbumText);
            }

            @Override
            public void onFailure() {
                hideLoading();
                ToastUtils.show("下载失败，请稍后重试");
            }

            @Override
            public void onProgress(int progress) {
                updateProgress(progress);
            }
        });
    }


    void setPreviewWallpaper(String category, WallpaperData data, @PhotoWallpaperLoader.PreviewMarker int target) {
        if (data == null) {
            return;
        }

        // Logged before the file check, so every attempt is recorded whichever branch follows.
        OrderRecorder.logSetPicAction(data.getId(), 0, category);
        final String origin = storageRoot + File.separator + cameraDirName
                + File.separator + data.getId() + ".jpg";
        // A copy already saved to the album is applied directly. Loading is shown here because
        // downloadOriginal is skipped.
        if (FileUtils.isFileExists(origin)) {
            showLoading();
            applySystemWallpaper(origin, target);
            return;
        }

        // Otherwise the target is a file named from the link in PathUtil's directory; on Q and
        // later the loader does not use this path.
        String path = PathUtil.getDir2(PathUtil.WALLPAPER_DIR_ID) + AppUtils.toFileName(data.getLink()) + ".jpg";
        downloadOriginal(path, data, new PhotoWallpaperLoader.DownloadCallback() {
            @Override
            public void onSuccess(String path) {
                // Loading stays shown; applySystemWallpaper hides it once the result arrives.
                applySystemWallpaper(path, target);
            }

            @Override
            public void onFailure() {
                hideLoading();
            }

            @Override
            public void onProgress(int progress) {
                updateProgress(progress);
            }
        });
    }

    /**
     * url is the local destination path; the download source is chosen below.
     */
    private void downloadOriginal(String url, @NonNull WallpaperData data, @NonNull PhotoWallpaperLoader.DownloadCallback callback) {
        showLoading();
        // 原图
        if (data.isOriginal() && OriginManager.getInstance().isCached(data.getId())) {
            OriginManager.getInstance().requestOriginalUrl(data.getId(), new OriginListener() {
                @Override
                public void onSuccess(int id, String originUrl) {
                    downloader.downloadWallpaper(url, originUrl, callback);
                }

                @Override
                public void onError(String errorMsg) {
                    downloader.downloadWallpaper(url, data.getLink(), callback);
                }
            });
        } else {
            downloader.downloadWallpaper(url, data.getLink(), callback);
        }
    }

    private void updateProgress(int progress) {
        PhotoPreviewView view = getView();
        if (view != null) {
            view.showProgress(progress);
        }
    }

    private void showLoading() {
        PhotoPreviewView view = getView();
        if (view != null) {
            view.showLoading();
        }
    }

    private void hideLoading() {
        PhotoPreviewView view = getView();
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * showSetting switches the view before the asynchronous set. Both results hide loading, toast,
     * and send an analytics event labelled success or fail.
     */
    private void applySystemWallpaper(String path, @PhotoWallpaperLoader.PreviewMarker int target) {
        PhotoPreviewView view = getView();
        if (view != null) {
            view.showSetting();
        }
        downloader.setWallpaper(path, target, new PhotoWallpaperLoader.WallpaperSetCallback() {
            @Override
            public void success() {
                hideLoading();
                ToastUtils.show("设置成功");
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "set_photo_wallpaper", "success");
            }

            @Override
            public void fail() {
                hideLoading();
                ToastUtils.show("设置失败");
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "set_photo_wallpaper", "fail");
            }
        });
    }
}
