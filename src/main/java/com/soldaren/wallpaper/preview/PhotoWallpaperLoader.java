/*
 * Downloads wallpaper images and applies them as the device wallpaper. downloadWallpaper branches
 * on SDK level: on Q and later, saveToGallery and downloadToGallery find or stream the image into
 * MediaStore Pictures; before Q, it reuses an existing local file or starts a transfer whose
 * overrides forward to the DownloadCallback. setWallpaper opens an InputStream, through MediaStore
 * on Q and later or straight from the file before that. applyWallpaperAsync then hands the stream
 * to applyWallpaper, which decodes it, crops it to the screen with centerCropToScreen and calls
 * WallpaperManager. Background results reach callbacks through postToMain, but early failures and
 * cache hits call back synchronously on the caller's thread.
 */
package com.soldaren.wallpaper.preview;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.AppUtils;
import com.soldaren.util.FileUtils;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.TaskExecutor;
import com.soldaren.util.Md5Util;
import com.soldaren.util.widget.ToastUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import app.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds no per-call state, so the one instance a presenter keeps can serve any number of downloads
 * and wallpaper sets.
 */
class PhotoWallpaperLoader {

    private static final String TAG = "PhotoViewModel";

    /**
     * onSuccess receives the local path of the finished image, which on Q and later is the
     * Pictures path built in downloadToGallery rather than the first argument of
     * downloadWallpaper.
     */
    interface DownloadCallback {
        void onFailure();
        void onSuccess(String path);
        void onProgress(int progress);
    }

    /**
     * The first argument is used as a local file path: before Q it is checked for existence and
     * reported on success. The second is the download source passed to the transfer or to
     * saveToGallery. On Q and later the first argument is not used at all.
     */
    void downloadWallpaper(String url, String name, @NonNull DownloadCallback callback) {
        // The network check comes first, so when offline the call shows a toast and fails even if
        // the file already exists locally.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.show("网络异常，请检查网络");
            callback.onFailure();
            return;
        }

        // An empty path or source fails at once and shows no toast.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            callback.onFailure();
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            saveToGallery(name, callback);
        } else {
            // An existing file short-circuits the download, and onSuccess gets the same path
            // synchronously.
            if (FileUtils.isFileExists(url)) {
                callback.onSuccess(url);
            } else {
                // Only the three q overrides below touch the callback; the rest of the chain
                // configures the transfer from name and url.
                FileDownloader.getImpl().create(name).setPath(url, false)
                        .setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400)
                        .setListener(new FileDownloadSampleListener() {
                            @Override
                            protected void completed(BaseDownloadTask task) {
                                super.completed(task);
                                // Reports the path that was passed in, not anything read from
                                // task.
                                callback.onSuccess(url);
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                super.error(task, e);
                                callback.onFailure();
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int offset, int total) {
                                super.progress(task, offset, total);
                                // The float division avoids integer truncation; for example,
                                // offset 512 of total 2048 gives 512/2048*100 = 25. A total of 0, or
                                // -1 for an unknown length, reports 0.
                                int progress = total <= 0 ? 0 : (int)(offset / (total * 1f) * 100);
                                callback.onProgress(progress);
                            }
                        }).start();
            }
        }
    }

    /**
     * These values are the only ones PreviewMarker admits, and they select the WallpaperManager
     * flag in applyWallpaper.
     */
    public static final int TARGET_LOCK = 1; // 锁屏
    public static final int TARGET_SYSTEM = 2; // 桌面
    public static final int TARGET_ALL = 3; // 锁屏和桌面
    /**
     * SOURCE retention means the IntDef is checked only by lint; any int still compiles and runs.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TARGET_LOCK, TARGET_SYSTEM, TARGET_ALL})
    @interface PreviewMarker {
    }

    interface WallpaperSetCallback {
        void success();
        void fail();
    }

    /**
     * A missing file fails synchronously. Otherwise the opened stream is handed to
     * applyWallpaperAsync, and applyWallpaper closes it in every outcome.
     */
    void setWallpaper(String path, @PreviewMarker int target, @Nullable WallpaperSetCallback callback) {
        Logger.debug(TAG, "setWallpaper : path = " + path);
        File file = new File(path);
        if (!file.exists()) {
            Logger.error(TAG, "setWallpaper : file not exits");
            if (callback != null) {
                callback.fail();
            }
            return;
        }
        try {
            InputStream is = null;
            // On Q and later, the file is read through the MediaStore row whose DATA column equals
            // path, and the content Uri built from that row's _ID is what gets opened.
            if (android.os.Build.VERSION_CODES.Q <= android.os.Build.VERSION.SDK_INT) {
                ContentResolver resolver = RingDDApp.getInstance().getContentResolver();

                Cursor cursor = null;
                try {
                    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                            MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
                    if (cursor != null && cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        Logger.debug(TAG, "setWallpaper : content id = " + id + " , uri = " + uri);
                        is = resolver.openInputStream(uri);
                        applyWallpaperAsync(is, target, callback);
                        // Returning here skips the fail call below. The stream now belongs to
                        // applyWallpaper.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Reached when no row matches or when the query or open throws; the inner catch
                // swallows those errors.
                if (callback != null) {
                    callback.fail();
                }
            } else {
                is = new FileInputStream(file);
                // A FileNotFoundException from opening the file skips this call and lands in the
                // outer catch.
                applyWallpaperAsync(is, target, callback);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.fail();
            }
        }
    }

    /**
     * 设置壁纸
     *
     * @param is    壁纸输入流
     * @param callback 设置结果回调接口
     */
    private void applyWallpaperAsync(InputStream is, @PreviewMarker int target, @Nullable WallpaperSetCallback callback) {
        // Returns immediately; the result arrives later via postToMain from inside applyWallpaper.
        TaskExecutor.execute(() -> applyWallpaper(is, target, callback));
    }

    /**
     * Any exception, including one caused by a failed decode or crop, turns into a posted fail.
     */
    private void applyWallpaper(InputStream is, @PreviewMarker int target, WallpaperSetCallback callback) {
        Bitmap org = null;
        Bitmap target_bmp = null;
        try {
            org = BitmapFactory.decodeStream(is);
            target_bmp = centerCropToScreen(org);

            Logger.debug(TAG, "setWallpaper : org = " + org + " , target = " + target_bmp );
            WallpaperManager manager = WallpaperManager.getInstance(RingDDApp.getAppContext());
            // Asks for exactly one screen of wallpaper, matching the size centerCropToScreen
            // produces.
            manager.suggestDesiredDimensions(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            // Per-screen flags are used only on N and later for a single target. TARGET_ALL, or
            // any target before N, uses the one-argument setBitmap with no which flag. The null
            // crop hint uses the whole bitmap, and true allows backup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && target != TARGET_ALL) {
                manager.setBitmap(target_bmp, null, true, target == TARGET_LOCK ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM);
            } else {
                manager.setBitmap(target_bmp);
            }
            if (callback != null) {
                postToMain(callback::success);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "setWallpaper : error = " + e.getMessage());
            if (callback != null) {
                postToMain(callback::fail);
            }
        } finally {
            // Both bitmaps are recycled and the stream closed on every path, success or failure.
            if (target_bmp != null) {
                target_bmp.recycle();
            }
            if (org != null) {
                org.recycle();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * All background results are delivered through RingDDApp's main handler.
     */
    private void postToMain(Runnable r) {
        RingDDApp.getMainHandler().post(r);
    }


    /**
     * The display name is the MD5 of the source plus .jpg, so the same source always maps to the
     * same name. A matching row means an earlier download exists, and its DATA path is returned
     * synchronously with no network use. A miss or a query error falls through to
     * downloadToGallery.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void saveToGallery(String url, @NonNull DownloadCallback callback) {
        String name = Md5Util.getMd5(url) + ".jpg";
        ContentResolver resolver = RingDDApp.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] {name}, null);
            if (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                Logger.debug(TAG, "exportToVideoDir : has download ! path = " + path);
                callback.onSuccess(path);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 执行下载
        TaskExecutor.execute(() -> downloadToGallery(url, name, resolver, callback));
    }

    /**
     * Streams the HTTP body straight into a new pending MediaStore image under Pictures, posting
     * progress for each chunk and then success or failure.
     */
    private void downloadToGallery(String url, String name, ContentResolver resolver, DownloadCallback callback) {

        InputStream in = null;
        OutputStream out = null;

        try {
            URL downloadUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            in = connection.getInputStream();
            // -1 when the server sends no length.
            long len = connection.getHeaderFieldLong("content-length", -1);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, name);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // IS_PENDING 1 keeps the item hidden from other apps until it is cleared after the
            // copy.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            out = resolver.openOutputStream(uri);

            byte[] buffer = new byte[1024];
            int read;
            long progress = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress += read;
                // For example, with len 4096 the first 1024-byte chunk gives 1024/4096*100 = 25.
                int value = len <= 0 ? 0 : (int)((progress / (len * 1.0f)) * 100);
                Logger.debug(TAG, "downloadWallpaperQ : progress = " + value);
                // value is a fresh local in each iteration, so each posted lambda reports its own
                // chunk's percentage.
                postToMain(() -> callback.onProgress(value));
            }
            values.clear();
            // Clearing IS_PENDING publishes the finished image.
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            // Built from the Pictures directory and name to match RELATIVE_PATH and DISPLAY_NAME
            // above, not read back from the resolver.
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator + name;
            Logger.debug(TAG, "downloadWallpaperQ: path = " + path);
            AppUtils.notifyMediaScanner(path);
            postToMain(() -> callback.onSuccess(path));
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "downloadWallpaperQ: error = " + e.getMessage());
            postToMain(callback::onFailure);
        } finally {
            // The two streams close in separate tries, so a failure closing one still lets the
            // other close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据当前设备的分辨率，缩放图片，并进行居中裁剪
     *
     * @param ori 原图
     * @return 裁剪后的图片
     */
    private Bitmap centerCropToScreen(Bitmap ori) {
        // Returns null for a null input or for any exception during the crop.
        Bitmap result = null;
        try {
            if (ori == null) {
                return null;
            }

            int screenHeight = ScreenUtils.getScreenHeight();
            int screenWidth = ScreenUtils.getScreenWidth();

            int oriHeight = ori.getHeight();
            int oriWidth = ori.getWidth();
            // Both ratios are height over width; a larger ratio means a taller shape.
            float screenRatio = screenHeight / (screenWidth * 1.0f);
            float oriRatio = oriHeight / (oriWidth * 1.0f);

            float scale;
            int tmpHeight;
            int tmpWidth;
            // A taller image keeps its full width and trims height. For a 1080x1920 screen (ratio
            // 1.777…) and a 1000x2000 image: tmpHeight = 1777, scale = 1.08, startY =
            // (2000-1777)/2 = 111.
            if (oriRatio > screenRatio) {
                tmpWidth = oriWidth;
                tmpHeight = (int) (oriWidth * screenRatio);
                scale = screenWidth / (oriWidth * 1.0f);
            } else {
                // A wider image keeps its full height and trims width. For the same screen and a
                // 2000x1000 image: tmpWidth = 562, scale = 1920/1000 = 1.92, startX = (2000-562)/2
                // = 719.
                tmpHeight = oriHeight;
                tmpWidth = (int) (oriHeight / screenRatio);
                scale = screenHeight / (oriHeight * 1.0f);
            }

            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);

            // Centers the crop window. The guards keep the offsets at 0 when nothing is trimmed on
            // that axis.
            int startX = (oriWidth - tmpWidth) > 0 ? (oriWidth - tmpWidth) / 2 : 0;
            int startY = (oriHeight - tmpHeight) > 0 ? (oriHeight - tmpHeight) / 2 : 0;

            // 按比例缩放图片
            result = Bitmap.createBitmap(ori, startX, startY, tmpWidth, tmpHeight, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
