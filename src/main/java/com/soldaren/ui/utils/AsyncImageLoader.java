/*
 * Returns an ad image from a disk cache when one exists; otherwise it downloads the image on a new
 * thread, writes it to the cache and hands it back through a callback. loadAdImage derives the
 * cache file name from the URL, so downloadImage writes exactly the file a later loadAdImage looks
 * for. A cache hit is returned directly and the callback is never called. A cache miss returns
 * null, and the callback later receives the drawable, or null on failure.
 */
package com.soldaren.ui.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import app.log.Logger;
import app.log.ThrowableUtil;

import com.soldaren.util.Base64Util;
import com.soldaren.util.CacheBase;
import com.soldaren.util.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AsyncImageLoader {
    private final static String TAG = "f";

    public interface ImageLoadCallback {
        void onImageLoaded(Drawable drawable, String url);
    }

    public static Drawable loadAdImage(final String url, final ImageLoadCallback callback) {
        Drawable drawable = null;
        // The extension is everything from the last dot of the URL, lowercased; a URL with no dot
        // makes substring(-1) throw.
        String ext = url.substring(url.lastIndexOf('.')).toLowerCase();
        String savePath = CacheBase.getCacheDir();
        Logger.d(TAG, "Cache Path = " + savePath);

        if (savePath.length() != 0) {
            // The file name is the Base64 form of the URL plus its extension, so each URL maps to
            // one stable file. For example, a URL ending in .PNG gives a name ending in .png.
            savePath += Base64Util.encodeBase64String(url, "UTF-8", "mobile") + ext;
            Logger.d(TAG, url);
            Logger.d(TAG, savePath);
            File cacheFile = new File(savePath);
            // A cached file that fails to decode returns null at once, with no download attempted.
            if (cacheFile.exists() && cacheFile.canRead()) {
                Logger.d(TAG, "Cache File Exist!");
                drawable = Drawable.createFromPath(savePath);

                if (drawable == null) {
                    logError("Load AdImage from cache Failed! cachePath = " + savePath + "; url = " + url);
                }
                return drawable;
            }
        }

        // Created on the calling thread, which must have a Looper. handleMessage, and so the
        // callback, run on that thread, not on the download thread.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message message) {
                callback.onImageLoaded((Drawable) message.obj, url);
            }
        };

        final String finalSavePath = savePath;
        Thread thread = new Thread() {
            @Override
            public void run() {
                Drawable da = downloadImage(url, finalSavePath);
                Logger.d(TAG, "drawable = " + da);
                Message message = handler.obtainMessage(0, da);
                handler.sendMessage(message);
            }
        };

        thread.start();
        return null;
    }

    /**
     * With no cache path, nothing is written to disk and the drawable is decoded from the network
     * stream; otherwise it is decoded from the file written at savePath.
     */
    public static Drawable downloadImage(String url, String savePath) {
        Drawable da = null;
        Logger.d(TAG + ":loadImageFromUrl", "savePath = " + savePath);
        boolean exceptionCaught = false;
        InputStream is = null;
        OutputStream os = null;
        try
        {
            URL aURL = new URL(url);
            is = (InputStream) aURL.getContent();
            if(savePath.length() > 0)
            {
                // The whole response is held in memory before it is written.
                byte[] data = IoUtils.readAllBytes(is);

                Logger.d(TAG+":loadImageFromUrl", savePath);

                os = new FileOutputStream(savePath);
                os.write(data);
                os.close();
            }

            da = savePath.length() > 0 ? Drawable.createFromPath(savePath) : Drawable.createFromStream(is, url);
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            logError("Load AdImage from network failed, Exception caught! url = " + url + "; path = " + savePath + "\n" + ThrowableUtil.stackTraceToString(e));
            // This flag stops the null-result message from being logged a second time after an
            // exception has already been logged.
            exceptionCaught = true;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }

        if (da == null && !exceptionCaught) {
            logError("Load AdImage from network failed, da = 0! url = " + url + "; path = " + savePath);
        }
        return da;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static void logError(String msg) {
    }
}
