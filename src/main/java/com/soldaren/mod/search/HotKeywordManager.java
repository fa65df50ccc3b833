/*
 * Loads the hot search keyword list once on a background thread, choosing between a server request
 * and an XML file cache by the cache's age, and keeps the result in memory. Both loaders store
 * into the shared keywords field and, on a non-empty result, set loaded and notify
 * OBSERVER_SEARCH_HOT_WORD observers; a network success also rewrites the cache. The cache file
 * uses the same key element format that parseKeywords reads, so one parser serves both sources.
 * Callers should check isLoaded before trusting getKeywords, because loading finishes
 * asynchronously.
 */
package com.soldaren.mod.search;

import android.util.Xml;

import com.soldaren.util.CacheBase;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ThreadUtils;

import app.log.Logger;

import app.ui.view.StopView;

import app.message.EventBus;
import app.message.EventType;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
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
import org.xmlpull.v1.XmlSerializer;

/**
 * 提供热搜词。这些热搜词由服务器下发。如果数据过期或者没有网络，则使用本地缓存数据。
 */
public class HotKeywordManager {
    private static final String LOG_TAG = "HotKeyword";
    /**
     * Becomes true only after a non-empty list arrives from cache or network, and is set on the
     * background thread.
     */
    private volatile boolean loaded;
    /**
     * Null until a load attempt runs; a failed attempt can leave null or an empty list here.
     */
    private volatile ArrayList<HotKeywordData> keywords;
    /**
     * True while a background load is running.
     */
    private volatile boolean loading;
    /**
     * Backed by the file hotkey.tmp inside the CacheBase cache directory.
     */
    private HotKeywordCache cache = new HotKeywordCache("hotkey.tmp");

    /**
     * Builds a list from each key element's txt, new and trend attributes, passing 0 as the
     * default for new and trend; returns null on any listed parse or DOM failure, and an empty
     * list when no key elements exist.
     */
    private ArrayList<HotKeywordData> parseKeywords(InputStream is) {
        try {
            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            try {
                // Rejecting DOCTYPE declarations stops the parser from reading a DTD from the
                // input.
                documentFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // 部分解析器不支持该特性
            }
            DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(is);
            if (null == document) {
                Logger.debug(LOG_TAG, "parse error");
                return null;
            }
            Element root = document.getDocumentElement();
            if (null == root) {
                Logger.debug(LOG_TAG, "cannot find root node");
                return null;
            }
            // Matches key elements at any depth below the root, not only direct children.
            NodeList nodes = root.getElementsByTagName("key");
            if (null == nodes) {
                Logger.debug(LOG_TAG, "cannot find node named \"key\"");
                return null;
            }
            ArrayList<HotKeywordData> data = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                NamedNodeMap attrs = node.getAttributes();
                HotKeywordData keyword = new HotKeywordData();
                keyword.mKeyword = PhoneUtils.getNodeAttribute(attrs, "txt");
                keyword.mNew = PhoneUtils.getNodeAttributeInt(attrs, "new", 0);
                keyword.mTrend = PhoneUtils.getNodeAttributeInt(attrs, "trend", 0);
                data.add(keyword);
            }
            return data;
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        } catch (SAXException e) {
            Logger.logException(e);
            return null;
        } catch (ParserConfigurationException e) {
            Logger.logException(e);
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.logException(e);
            return null;
        } catch (DOMException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Replaces keywords with the cached list; an unreadable or empty cache returns false so the
     * caller can fall back to the network.
     */
    private boolean loadFromCache() {
        keywords = cache.read();
        if (keywords == null || keywords.size() <= 0) {
            Logger.warn(LOG_TAG, "cache is not valid");
            return false;
        }

        Logger.debug(LOG_TAG, keywords.size() + " keywords. read from cache.");

        loaded = true;
        EventBus.getInstance().notifyObservers(EventType.OBSERVER_SEARCH_HOT_WORD, new EventBus.ObserverCallback<StopView>() {
            @Override
            public void call() {
                observer.onHotWordLoaded();
            }
        });
        return true;
    }

    /**
     * A null response or an empty parse returns false and leaves the cache file untouched.
     */
    private boolean loadFromNetwork() {
        // 服务器拉取
        String xmlData = HttpRequestHelper.getHotKeywords();
        if (xmlData != null) {

            // getBytes encodes with the platform default charset before the parser decodes the
            // bytes.
            keywords = parseKeywords(new ByteArrayInputStream(xmlData.getBytes()));
            if (keywords != null && keywords.size() > 0) {
                Logger.debug(LOG_TAG, keywords.size() + " keywords.");
                cache.write(keywords);

                loaded = true;
                EventBus.getInstance().notifyObservers(EventType.OBSERVER_SEARCH_HOT_WORD, new EventBus.ObserverCallback<StopView>() {
                    @Override
                    public void call() {
                        observer.onHotWordLoaded();
                    }
                });
                return true;
            }
        }

        return false;
    }

    public ArrayList<HotKeywordData> getKeywords() {
        return keywords;
    }

    /**
     * Returns 0 before any load instead of failing on the null list.
     */
    public int getKeywordCount() {
        if (keywords == null) {
            return 0;
        } else {
            return keywords.size();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 加载热搜词。根据缓存更新时间来决定是否向网络请求数据。
     * 如果缓存未过期，则直接从缓存读取数据。
     * 如果缓存已经过期，则先向网络请求数据，如果网络获取不到数据，则还是依次缓存读取数据。
     */
    public void loadKeywords() {
        // Any earlier attempt that left a list, even an empty one, makes later calls return here
        // without loading.
        synchronized (this) {
            if (keywords != null || loading) {
                return;
            }
            loading = true;
        }

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                // 6 * 3600 * 1000 is six hours in milliseconds: a stale cache prefers the network
                // and falls back to the cache, a fresh one does the reverse, so old data is still
                // shown when offline.
                if (cache.isExpired(6 * 3600 * 1000)) {
                    // 向网络请求，如果请求不到
                    if (!loadFromNetwork()) {
                        loadFromCache();
                    }
                } else {
                    // 从缓存读取，如果缓存没有读取到
                    if (!loadFromCache()) {
                        loadFromNetwork();
                    }
                }
                } finally {
                    loading = false;
                }
            }
        });
    }

    /**
     * Non-static so read can call the outer parseKeywords, making read and write a round trip
     * through the same XML format.
     */
    class HotKeywordCache extends CacheBase<ArrayList<HotKeywordData>> {
        HotKeywordCache() {

        }

        HotKeywordCache(String filename) {
            super(filename);
        }

        @Override
        public ArrayList<HotKeywordData> read() {

            // A missing file yields null, which loadFromCache treats as an invalid cache.
            FileInputStream in = null;
            try {
                in = new FileInputStream(cacheDir + fileName);
                ArrayList<HotKeywordData> temp = parseKeywords(in);
                return temp;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        public void write(ArrayList<HotKeywordData> data) {
            // A null list leaves the existing file as it is.
            if (data == null) {
                return;
            }
            // 存储热搜词
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            try {
                xmlSerializer.setOutput(writer);
                xmlSerializer.startDocument("UTF-8", true);
                xmlSerializer.startTag("", "root");
                // The num attribute records the count, but parseKeywords never reads it; the count
                // comes from the key elements.
                xmlSerializer.attribute("", "num", String.valueOf(data.size()));
                for (int i = 0; i < data.size(); i++) {
                    HotKeywordData keyword = data.get(i);
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.attribute("", "txt", keyword.mKeyword);
                    xmlSerializer.attribute("", "new", "" + keyword.mNew);
                    xmlSerializer.attribute("", "trend", "" + keyword.mTrend);
                    xmlSerializer.endTag("", "key");
                }
                xmlSerializer.endTag("", "root");
                xmlSerializer.endDocument();

                // Written only after the whole document serializes, so an exception during
                // serialization skips the write.
                FileUtils.writeTextFile(cacheDir + fileName, writer.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
