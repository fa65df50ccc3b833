/*
 * Loads pages of 30 wallpapers for one list, either from a per-list file cache or over HTTP, and
 * tracks paging state between calls. setArgs must run first to set the list and create the cache.
 * refresh asks for page 0 and loadNextPage for the stored next page, both through requestPage.
 * loading stays set while a request is running, and cancel makes pending HTTP callbacks return
 * without notifying the caller. Successful network pages are stamped with their page number and
 * cached, and nextPage moves to one past the last page delivered.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.base.bean.WallpaperData;
import com.soldaren.base.mvp.DataCallback;
import com.soldaren.base.mvp.PageResult;
import com.soldaren.util.PhoneUtils;
import com.soldaren.wallpaper.parser.HttpUtil;
import com.soldaren.wallpaper.parser.WallpaperListCache;
import com.soldaren.wallpaper.parser.WallpaperLoaderFactory;

import java.util.List;

public class WallpaperListModel {
    private String label;
    private int listId;
    private int nextPage;
    private boolean loading;
    /**
     * Set by cancel, cleared at the start of each request, and checked only in the network
     * callbacks.
     */
    private boolean cancelled;
    private WallpaperListCache cache;
    /**
     * Tells a refresh apart from paging; a refresh skips the fresh-cache shortcut for page 0.
     */
    private boolean refreshing;

    void setArgs(String label, int id) {
        this.label = label;
        this.listId = id;
        nextPage = 0;
        loading = false;
        cache = new WallpaperListCache();
        // Each list id gets its own cache file; for example, id 3 uses
        // wallpaper_photo_list_3.temp.
        cache.setFileName("wallpaper_photo_list_" + id + ".temp");
    }

    boolean isLoading() {
        return loading;
    }

    void refresh(final DataCallback<List<WallpaperData>> callback) {
        refreshing = true;
        requestPage(0, callback);
    }

    void loadNextPage(final DataCallback<List<WallpaperData>> callback) {
        refreshing = false;
        requestPage(nextPage, callback);
    }

    public void cancel() {
        cancelled = true;
    }

    private void requestPage(final int page, final DataCallback<List<WallpaperData>> callback) {
        cancelled = false;
        loading = true;

        // the first page comes from the local cache when offline, or when it is still fresh and no refresh was asked for
        if (!PhoneUtils.isNetworkAvailable() && page == 0 || !refreshing && !cache.isOutOfDate() && page == 0) {
            // && binds tighter than ||, so the condition above reads (offline and page 0) or (not
            // refreshing, cache fresh and page 0). If read returns null, execution falls through
            // to a network request even when offline.
            final PageResult<List<WallpaperData>> data = cache.read();
            if (data != null) {
                loading = false;
                // The cached page carries its page number, so paging resumes after it. For
                // example, a cached page 2 makes the next load ask for page 3.
                nextPage = data.getPage() + 1;
                callback.onResult(data);
                return;
            }
        }

        // List id 90001 uses the V2 request with the remote loader, and every other id uses the
        // plain request with the local loader. Both branches handle their callbacks the same way.
        if (listId == 90001) {
            HttpUtil.requestWallpaperListV2(label, 30, page, listId,
                    WallpaperLoaderFactory.createRemoteWallpaperLoader(), new HttpUtil.ResponseCallback<PageResult<List<WallpaperData>>>() {
                @Override
                public void onError(int resultCode, String msg) {
                    // loading is cleared before the cancel check, so a cancelled request never
                    // leaves the model stuck in the loading state.
                    loading = false;
                    if (cancelled) {
                        return;
                    }

                    // Errors are wrapped as a failure result carrying the message and code, so
                    // callers handle a single callback shape.
                    if (callback != null) {
                        callback.onResult(PageResult.failure(msg, resultCode));
                    }
                }

                @Override
                public void onSuccess(PageResult<List<WallpaperData>> response) {
                    loading = false;

                    if (cancelled) {
                        return;
                    }
                    if (callback != null) {
                        // The caller is notified before the response is checked, so a null
                        // response or one with a code other than 1 is still passed on. Such a
                        // response is then neither cached nor allowed to advance nextPage.
                        callback.onResult(response);
                    }

                    if (response == null || response.getCode() != 1) {
                        return;
                    }
                    // Stamping the page number lets a later cache read restore nextPage.
                    response.setPage(page);
                    nextPage = page + 1;

                    cache.write(response);
                }
            });
        } else {
            HttpUtil.requestWallpaperList(label, 30, page, listId,
                    WallpaperLoaderFactory.createLocalWallpaperLoader(), new HttpUtil.ResponseCallback<PageResult<List<WallpaperData>>>() {
                @Override
                public void onError(int resultCode, String msg) {
                    // Same order as the V2 branch: clear loading first, then honour cancellation.
                    loading = false;
                    if (cancelled) {
                        return;
                    }

                    if (callback != null) {
                        callback.onResult(PageResult.failure(msg, resultCode));
                    }
                }

                @Override
                public void onSuccess(PageResult<List<WallpaperData>> response) {
                    loading = false;

                    if (cancelled) {
                        return;
                    }
                    if (callback != null) {
                        callback.onResult(response);
                    }

                    if (response == null || response.getCode() != 1) {
                        return;
                    }
                    response.setPage(page);
                    nextPage = page + 1;

                    cache.write(response);
                }
            });
        }
    }


}
