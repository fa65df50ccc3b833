/*
 * Holds banner ad entries read from a cached XML file, along with a display height. loadCache
 * reads the file's root element: its "height" attribute sets the height, falling back to 100 if it
 * can't be parsed. Each "banner" child whose method is one of the four TYPE_ values becomes a
 * BannerItem in adList, and other entries are dropped. dataReady turns true only after a parse
 * finishes without an exception. refresh goes through checkUpdate to fetchFromNet whatever update
 * time is stored.
 */
package app.feedad;

import app.log.Logger;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PrefsHelper;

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
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BannerAd {
    private static final String TAG = "BannerAdData";
    /**
     * checkUpdate reads this same key as a literal string, so the two must be kept identical.
     */
    public static final String KEY_UPDATE_TIME = "update_banner_ad_time";
    /**
     * getAdList returns this list itself, so callers see later clear and loadCache changes in
     * place.
     */
    private ArrayList<BannerItem> adList = new ArrayList<>();
    private int height;

    /**
     * The only method values loadCache keeps: a banner with any other method, or with none, is
     * skipped.
     */
    public static final String TYPE_DOWN = "down";
    public static final String TYPE_LIST = "list";
    public static final String TYPE_WEB = "web";
    public static final String TYPE_SEARCH = "search";

    // 缓存是否准备好
    private boolean dataReady;
    /**
     * Built once when the class loads, so later changes to what PathUtil returns are not picked
     * up.
     */
    private static String cacheFilePath = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + "banner_ad.tmp";

    /**
     * An inner class, so each instance is tied to a BannerAd; every field starts as an empty
     * string.
     */
    public class BannerItem{
        public String method = "";
        public String title = "";
        public String tips = "";
        public String keyword = "";
        public String pic = "";
        public String url = "";
        public String listId = "";
    }

    public BannerAd() {
        loadCache();
    }

    private boolean loadCache() {
        File tmpfile = new File(cacheFilePath);

        // A missing file returns false without touching adList, height or dataReady.
        if (!tmpfile.exists()) {
            Logger.debug(TAG, "banner_ad.tmp not exist, 不显示广告");
            return false;
        }

        DocumentBuilder db = null;
        InputStream input = null;
        try {
            input = new FileInputStream(cacheFilePath);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            db = dbf.newDocumentBuilder();
            Document doc = db.parse(input);
            Element root = doc.getDocumentElement();
            if (root == null)
                return false;

            // getAttribute gives "" for an absent attribute, so parseInt throws and the height
            // falls back to 100; for example height="60" gives 60, and height="abc" gives 100.
            String height = root.getAttribute("height");
            try {
                this.height = Integer.parseInt(height);
            } catch (Exception e) {
                e.printStackTrace();
                this.height = 100;
            }

            Logger.debug(TAG, "ad height:" + height);
            NodeList nodeList;
            nodeList = root.getElementsByTagName("banner");

            if (nodeList == null)
                return false;

            // Previous entries are cleared only once the root is found; an exception partway
            // through the loop leaves a partial list and dataReady unchanged.
            adList.clear();
            for (int i = 0; i < nodeList.getLength(); ++i) {
                BannerItem item = new BannerItem();
                NamedNodeMap attr = nodeList.item(i).getAttributes();
                item.method = PhoneUtils.getAttrValue(attr, "method");
                // For example method="web" is kept with all its attributes, while method="video"
                // produces no item.
                if (item.method.equals(BannerAd.TYPE_DOWN) || item.method.equals(BannerAd.TYPE_WEB) ||
                        item.method.equals(BannerAd.TYPE_SEARCH) || item.method.equals(BannerAd.TYPE_LIST)) {
                    item.title = PhoneUtils.getAttrValue(attr, "title");
                    item.keyword = PhoneUtils.getAttrValue(attr, "keyword");
                    item.pic = PhoneUtils.getAttrValue(attr, "pic");
                    item.url = PhoneUtils.getAttrValue(attr, "url");
                    item.tips = PhoneUtils.getAttrValue(attr, "tips");
                    item.listId = PhoneUtils.getAttrValue(attr, "listid");
                    this.adList.add(item);
                }
            }
            Logger.debug(TAG, "read success, list size:" + adList.size());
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
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }

        // dataReady is set only here, and clear never resets it.
        dataReady = true;
        return true;
    }

    private void checkUpdate() {
        // A stored time of 0, the default, means no update has been recorded.
        long timeLastUpdate = PrefsHelper.getLong(RingDDApp.getAppContext(), "update_banner_ad_time", 0);
        if (timeLastUpdate != 0) {
            Logger.debug(TAG, "timeLastUpdate = " + timeLastUpdate);
            Logger.debug(TAG, "current time = " + System.currentTimeMillis());
            fetchFromNet();
        } else {
            Logger.debug(TAG, "no cache, read from net");
            fetchFromNet();
        }
    }

    public ArrayList<BannerItem> getAdList() {
        return this.adList;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Goes straight through checkUpdate and does not reread the cache file itself.
     */
    public void refresh() {
        checkUpdate();
    }

    public boolean isDataReady() {
        Logger.debug(TAG, "isDataReady:" + dataReady);
        return dataReady;
    }

    /**
     * Empties the shared list but keeps height and dataReady, so isDataReady can report true with
     * no items.
     */
    public void clear() {
        if (adList != null) {
            adList.clear();
        }
    }

    private void fetchFromNet() {
    }
}
