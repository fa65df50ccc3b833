/*
 * Loads the phone's videos from the MediaStore on a worker thread, newest first, and hands them to
 * LocalVideoView on the main thread: loading, then the list, or the empty view when none is found.
 */
package com.soldaren.ui.video.local;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.soldaren.base.mvp.Presenter;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoPresenter extends Presenter<LocalVideoView> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final DataCallback<LocalVideoBean> callback = new DataCallback<LocalVideoBean>() {
        @Override
        public void onLoadStart() {
            if (getView() != null) {
                getView().showLoading();
            }
        }

        @Override
        public void onDataLoaded(List<LocalVideoBean> data) {
            LocalVideoView view = getView();
            if (view == null) {
                return;
            }
            view.hideLoading();
            if (data.isEmpty()) {
                view.showEmptyView();
            } else {
                view.showVideos(data);
            }
        }

        @Override
        public void onLoadFailed() {
            if (getView() != null) {
                getView().hideLoading();
                getView().showEmptyView();
            }
        }
    };

    public void loadLocalVideos(Context context) {
        final Context appContext = context.getApplicationContext();
        callback.onLoadStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalVideoBean> videos = queryVideos(appContext);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videos == null) {
                            callback.onLoadFailed();
                        } else {
                            callback.onDataLoaded(videos);
                        }
                    }
                });
            }
        }).start();
    }

    private static List<LocalVideoBean> queryVideos(Context context) {
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION};
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        } catch (SecurityException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        List<LocalVideoBean> videos = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                LocalVideoBean bean = new LocalVideoBean();
                bean.setId(cursor.getInt(0));
                bean.setPath(cursor.getString(1));
                // Glide draws a frame of the video file itself as the cell's picture.
                bean.setThumbPath(bean.getPath());
                bean.setWidth(cursor.getInt(2));
                bean.setHeight(cursor.getInt(3));
                bean.setDuration(cursor.getInt(4));
                videos.add(bean);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }
}
