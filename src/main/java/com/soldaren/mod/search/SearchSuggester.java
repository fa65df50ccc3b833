/*
 * Fetches search suggestions for a typed key and delivers them to a listener through a Handler on
 * the calling thread. Each key has its own cache file holding the raw response; a cache under a
 * day old is parsed and posted at once, otherwise the server is queried on a background thread and
 * a non-empty reply is cached and posted. Responses are JSON arrays of strings.
 */
package com.soldaren.mod.search;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.log.Logger;

import com.soldaren.util.CacheBase;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class SearchSuggester {
    private static final String LOG_TAG = "SearchSuggestData";
    /**
     * Message code for posted results; handleMessage does not check it.
     */
    private static final int SEARCH_SUGGEST_DONE = 11;

    public interface SuggestListener {
        void onSuggestData(String key, String[] suggestions);
    }

    /**
     * Returns null for empty input, an empty array, a top-level value that is not an array (the
     * failed cast is caught), or malformed JSON; for example ["ab","abc"] gives {"ab","abc"}.
     */
    private String[] parseSuggestions(String xmlData) {
        if (TextUtils.isEmpty(xmlData)) {
            return null;
        }

        JSONTokener parser = new JSONTokener(xmlData);
        try {
            JSONArray suggests = (JSONArray) parser.nextValue();
            if (suggests != null && suggests.length() > 0) {
                String[] results = new String[suggests.length()];
                for (int i = 0; i < suggests.length(); i++) {
                    results[i] = suggests.optString(i);
                }
                return results;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void requestSuggestions(final String key, final SuggestListener listener) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, and the listener runs there.
        final Handler uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listener.onSuggestData(key, (String[]) msg.obj);
            }
        };

        // The file name uses key.hashCode(), so two keys with equal hash codes share one cache
        // file.
        final SuggestCache cache = new SuggestCache("suggest_" + key.hashCode() + ".tmp");
        if (!cache.isExpired(24 * 3600 * 1000)) {
            Logger.debug(LOG_TAG, "缓存未过期，使用缓存数据, key:" + key);
            // Cached results also go through the handler, so the listener is never called inside
            // requestSuggestions, and a null parse result is passed on as is.
            uiHandler.sendMessage(uiHandler.obtainMessage(SEARCH_SUGGEST_DONE, parseSuggestions(cache.read())));
            return;
        }
        Logger.debug(LOG_TAG, "缓存过期或者尚未缓存，请求数据, key:" + key);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String xmlData = HttpRequestHelper.getSearchSuggest(key);
                if (!TextUtils.isEmpty(xmlData)) {
                    cache.write(xmlData);
                    uiHandler.sendMessage(uiHandler.obtainMessage(SEARCH_SUGGEST_DONE, parseSuggestions(xmlData)));
                } else {
                    // On an empty reply the listener is never called and the cache stays
                    // unchanged.
                    Logger.warn(LOG_TAG, "no suggest data, key:" + key);
                }
            }
        });
    }

    private static class SuggestCache extends CacheBase<String> {
        public SuggestCache(String filename) {
            super(filename);
        }

        @Override
        public String read() {
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(cacheDir + fileName);

                // The whole file is read in 1024-byte chunks before it is decoded.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int readLen;
                while ((readLen = fis.read(buffer)) > 0) {
                    out.write(buffer, 0, readLen);
                }
                if (out.size() <= 0) {
                    return null;
                } else {
                    return out.toString();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream on every path, including the early null return.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        public void write(String data) {
            FileUtils.writeTextFile(cacheDir + fileName, data);
        }
    }
}
