/*
 * Keeps a weighted rotation of search ads read from an XML cache file, which is refreshed from the
 * network at most once an hour. start() checks the saved update time and either parses the cache
 * directly or downloads it on a background task, writes the response to the cache file and parses
 * it there. Parsing fills items and a parallel list of cumulative weights. nextItem() then walks
 * positions 0 to totalWeight-1 in order and maps each one to an item by binary search, so an item
 * of weight 3 is returned three times in a row per cycle. The ready flag keeps nextItem()
 * returning null until a parse has succeeded.
 */
package app.feedad;

import android.text.TextUtils;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.StartView;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.FileUtils;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Desc:搜索广告数据
 */

public class SearchAdManager {

    private static final String TAG = "SearchAdData";

    /**
     * Preference key holding the wall-clock millis of the last successful download; an absent
     * value reads as 0, which means no download has been recorded yet.
     */
    public static final String UPDATE_TIME_KEY = "update_search_ad_time";

    private static String cacheFile = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + "search_ad.tmp";

    private ArrayList<SearchAdItem> items;
    // 每个广告按权重占据的区间终点（累计权重）
    private ArrayList<Long> weightEnds;
    /**
     * Sum of all clamped weights, equal to the last value of weightEnds; for weights 3, 1, 2 the
     * ends are 3, 4, 6 and this is 6.
     */
    private long totalWeight;
    /**
     * Count of items handed out so far; nextItem() takes it modulo totalWeight to get the current
     * position in the weight cycle.
     */
    private int itemIndex;
    /**
     * Becomes true only after loadCache() succeeds, and false when a background reload fails to
     * parse. clear() leaves it as it is, but nextItem() then returns null because totalWeight is
     * 0.
     */
    private boolean ready;

    public SearchAdManager() {
        items = new ArrayList<>();
        weightEnds = new ArrayList<>();
    }

    //加载本地数据
    private boolean loadCache() {
        // Without a cache file no ads are shown; when the cache is fresh, refreshIfNeeded() falls
        // back to a download in this case.
        if (!new File(cacheFile).exists()) {
            Logger.debug(TAG, "cache file not exist, 不显示广告");
            return false;
        }

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // 禁止DOCTYPE声明，防止外部实体注入
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持该特性时沿用默认设置
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputStream is = new FileInputStream(cacheFile);
            Document doc;
            try {
                doc = builder.parse(is);
            } finally {
                is.close();
            }

            Element root = doc.getDocumentElement();
            if (root == null) {
                return false;
            }

            NodeList nodeList = root.getElementsByTagName("item");
            if (nodeList == null) {
                return false;
            }

            // The lists are reset only once the document has parsed and has a root, so a file that
            // fails to parse before this point leaves the previous items in place.
            items.clear();
            weightEnds.clear();
            totalWeight = 0;
            for (int i = 0; i < nodeList.getLength(); i++) {
                SearchAdItem ad = new SearchAdItem();
                Node node = nodeList.item(i);
                NamedNodeMap attrs = node.getAttributes();
                ad.appName = PhoneUtils.getAttributeValue(attrs, "app");
                ad.packageName = PhoneUtils.getAttributeValue(attrs, "packagename");
                ad.description = PhoneUtils.getAttributeValue(attrs, "des");
                ad.icon = PhoneUtils.getAttributeValue(attrs, "icon");
                ad.weight = PhoneUtils.getAttributeValue(attrs, "weight");
                ad.downloadUrl = PhoneUtils.getAttributeValue(attrs, "download");

                items.add(ad);
                // 根据Weight 添加
                totalWeight += Math.max(NumberUtils.parseIntOrDefault(ad.weight, 1), 1);
                // parseIntOrDefault is given 1 as its fallback, and a weight of zero or less is
                // raised to 1, so every item keeps at least one position. The running total stored
                // here is this item's exclusive end; for example, weights "3" and "0" give ends 3
                // and 4.
                weightEnds.add(totalWeight);
            }
            Logger.debug(TAG, "read success, list size:" + totalWeight);
        } catch (IOException e) {
            Logger.debug(TAG, "load cache exception");
            Logger.logException(e);
            return false;
        } catch (SAXException e) {
            Logger.debug(TAG, "load cache exception");
            Logger.logException(e);
            return false;
        } catch (ParserConfigurationException e) {
            Logger.debug(TAG, "load cache exception");
            Logger.logException(e);
            return false;
        } catch (DOMException e) {
            Logger.debug(TAG, "load cache exception");
            Logger.logException(e);
            return false;
        } catch (Exception e) {
            Logger.debug(TAG, "load cache exception");
            Logger.logException(e);
            return false;
        }
        // Reached only when every item has been read; any exception above returns false without
        // setting ready.
        ready = true;
        return true;
    }

    //从网络加载数据
    private void fetchFromNetwork() {
        // Runs the download and the reparse off the calling thread. The result is visible only
        // through ready and the event subscription, not through a return value.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String response = HttpRequestHelper.getSearchAd();
                // A null, empty or whitespace-only response leaves the existing cache file and
                // update time untouched, so the reparse below falls back to the older cached data.
                if (!StringUtils.isEmpty(response) && !TextUtils.isEmpty(response.trim())) {
                    FileUtils.writeTextFile(cacheFile, response.trim());
                    Logger.debug(TAG, "loadFromNetwork, write to local cache file");

                    // The timestamp is written only after a non-blank response has been saved, so
                    // a failed download makes the next start() try again.
                    long currentTime = System.currentTimeMillis();
                    PrefsHelper.putLong(RingDDApp.getAppContext(), UPDATE_TIME_KEY, currentTime);
                }
                // Parsing runs even when nothing new was written, so a stale but readable cache
                // still yields ads.
                if (loadCache()) {
                    // On success, a callback is registered for OBSERVER_SEARCH_AD that tells the
                    // StartView observer the ads are ready.
                    EventBus.getInstance().subscribe(EventType.OBSERVER_SEARCH_AD, new EventBus.ObserverCallback<StartView>() {
                        @Override
                        public void onStartLoad() {
                            observer.onSearchAdReady();
                        }
                    });
                    ready = true;
                } else {
                    ready = false;
                }
            }
        });
    }

    private void refreshIfNeeded() {
        long timeLastUpdate = PrefsHelper.getLong(RingDDApp.getAppContext(), UPDATE_TIME_KEY, 0);
        // A saved time older than 60 * 60 * 1000 ms triggers a download. A younger cache is parsed
        // in place, and only a failed parse falls back to a download. For example, an update 30
        // minutes ago reads the file, while one 61 minutes ago downloads.
        if (timeLastUpdate != 0) {
            Logger.debug(TAG, "timeLastUpdate = " + timeLastUpdate);
            Logger.debug(TAG, "current time = " + System.currentTimeMillis());
            // 一小时更新一次，单位ms
            if (System.currentTimeMillis() - timeLastUpdate > 60 * 60 * 1000L) {
                Logger.debug(TAG, "cache out of data, download new data");
                fetchFromNetwork();
            } else {
                if (!loadCache()) {
                    Logger.debug(TAG, "cache is available, but read failed, download new data");
                    fetchFromNetwork();
                }
            }
        } else {
            Logger.debug(TAG, "no cache, read from net");
            fetchFromNetwork();
        }
    }


    /**
     * Holds one ad's XML attributes, all kept as strings that start empty; weight is parsed only
     * when the rotation is built.
     */
    public static class SearchAdItem {
        public String appName = "", packageName = "", description = "", icon = "", weight = "", downloadUrl = "";

        @Override
        public SearchAdItem clone() {
            SearchAdItem ad = new SearchAdItem();
            ad.appName = appName;
            ad.packageName = packageName;
            ad.description = description;
            ad.icon = icon;
            ad.weight = weight;
            ad.downloadUrl = downloadUrl;
            return ad;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("app:" + appName)
                    .append(", packagename:" + packageName)
                    .append(", des:" + description)
                    .append(", icon:" + icon)
                    .append(", weight:" + weight)
                    .append(", download:" + downloadUrl);
            return sb.toString();
        }
    }

    /**
     * Returns null until ready, or when totalWeight is 0. Otherwise it maps itemIndex modulo
     * totalWeight to an item and advances the index. With ends 3, 4, 6, successive calls return
     * items 0, 0, 0, 1, 2, 2 and then repeat.
     */
    public SearchAdItem nextItem() {
        if (!ready) {
            return null;
        }

        // Any exception from the lookup is printed and turned into a null result.
        try {
            long size = totalWeight;
            if (size > 0) {
                SearchAdItem ad = items.get(indexForPosition(itemIndex % size));
                ++itemIndex;
                return ad;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Binary search for the first entry in weightEnds greater than pos, which is the item whose
     * range contains pos. With ends 3, 4, 6 and pos 3: mid 1 has end 4 > 3, so high becomes 1; mid
     * 0 has end 3, not > 3, so low becomes 1, and item 1 is returned. The search requires
     * weightEnds to be ascending, which the positive weights ensure. A pos at or above the total
     * returns the last index.
     */
    private int indexForPosition(long pos) {
        int low = 0;
        int high = weightEnds.size() - 1;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (weightEnds.get(mid) > pos) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
        return low;
    }

    /**
     * Must be called before isReady() or nextItem() can report any data.
     */
    public void start() {
        refreshIfNeeded();
    }

    public boolean isReady() {
        Logger.debug(TAG, "isDataReady:" + ready);
        return ready;
    }

    /**
     * Empties both lists and zeroes the total together, so nextItem() never indexes into the
     * cleared list; itemIndex and ready are kept.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        if (weightEnds != null) {
            weightEnds.clear();
        }
        totalWeight = 0;
    }

}
