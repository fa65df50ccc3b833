/*
 * Non-instantiable factory returning a new WallpaperListXmlParser or WallpaperListJsonParser on
 * each call, both typed as parsers producing a PageResult of WallpaperData lists.
 */
package com.soldaren.wallpaper.parser;

import com.soldaren.base.bean.WallpaperData;
import com.soldaren.base.mvp.PageResult;

import java.util.List;

public class WallpaperLoaderFactory {

    private WallpaperLoaderFactory() {

    }

    public static ResponseParser<PageResult<List<WallpaperData>>> createLocalWallpaperLoader() {
        return new WallpaperListXmlParser();
    }

    public static ResponseParser<PageResult<List<WallpaperData>>> createRemoteWallpaperLoader() {
        return new WallpaperListJsonParser();
    }
}
