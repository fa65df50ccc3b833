/*
 * Loads a list of software entries from a SoftCache on a background thread. The result is posted
 * to a Handler, which stores it, updates loading and failed, and notifies the ListObserver. load
 * runs only while no list is held, so a successful load is not repeated. getCount and getSoftData
 * treat an unloaded list as empty. parseSoftList is static and is shared with SoftCache.read.
 */
package app.feedad;

import android.os.Handler;
import android.os.Message;

import app.ui.view.ListObserver;

import com.soldaren.base.bean.MelnodexSoftData;
import com.soldaren.util.PhoneUtils;

import app.log.Logger;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FamilyData {
    private ArrayList<MelnodexSoftData> softList;
    private ListObserver listener = null;
    private boolean loading = false;
    private boolean failed = false;
    private static final String TAG = "MelnodexFamilyData";
    private SoftCache cache;
    private String cacheName;
    /**
     * These codes also reach the observer as the second argument to onDataChanged.
     */
    public static final int MSG_NET_LOADED = 0;
    public static final int MSG_FAILED = 1;
    public static final int MSG_CACHE_LOADED = 2;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs FamilyData;
     * that thread must have a Looper, and softList, loading and failed change only on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug(TAG, "Thread ID: " + Thread.currentThread().getName());
            switch (msg.what) {
                // Network and cache results are handled alike: the posted list replaces softList.
                case MSG_NET_LOADED:
                case MSG_CACHE_LOADED:
                    softList = (ArrayList<MelnodexSoftData>)msg.obj;
                    loading = false;
                    failed = false;
                    break;
                case MSG_FAILED:
                    loading = false;
                    failed = true;
                    break;
            }
            // Runs for every message, failures included, with the message code telling them apart.
            if(listener != null)
                listener.onDataChanged(null, msg.what);

        }
    };

    public FamilyData() {
        this("melnodex_family.tmp");
    }

    public FamilyData(String filename) {
        cache = new SoftCache(filename);
        cacheName = filename;
    }

    /**
     * Returns null when parsing throws or there is no root, and an empty list when there are no
     * software elements. Each intro is the element's first child value, or "" when the element has
     * no children.
     */
    public static ArrayList<MelnodexSoftData> parseSoftList(InputStream stream) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(stream);
            if(doc == null) {
                return null;
            }
            Element root = doc.getDocumentElement();
            if(root == null) {
                return null;
            }
            NodeList softNodes = root.getElementsByTagName("software");
            if(softNodes == null) {
                return null;
            }
            ArrayList<MelnodexSoftData> tmpList = new ArrayList<>();
            for(int i = 0; i < softNodes.getLength(); ++i) {
                Logger.debug(TAG, "soft " + i);
                NamedNodeMap attr = softNodes.item(i).getAttributes();
                MelnodexSoftData soft = new MelnodexSoftData();
                Node introNode = softNodes.item(i).getFirstChild();
                if(introNode != null) {
                    soft.mSoftIntro = introNode.getNodeValue();
                } else {
                    soft.mSoftIntro = "";
                }
                soft.mSoftName = PhoneUtils.getAttrValue(attr, "name");
                soft.mPicURL = PhoneUtils.getAttrValue(attr, "pic");
                soft.mSoftURL = PhoneUtils.getAttrValue(attr, "url");
                tmpList.add(soft);
            }
            return tmpList;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts the list instead of assigning it, so softList is written only on the handler's thread.
     */
    private boolean loadFromCache() {
        ArrayList<MelnodexSoftData> ret = cache.read();
        if(ret != null) {
            Logger.debug(TAG, ret.size() + " softwares in family. read from cache.");
            Message msgSucc = handler.obtainMessage(MSG_CACHE_LOADED, ret);
            handler.sendMessage(msgSucc);
            return true;
        }
        return false;
    }

    /**
     * Always false, so both load paths amount to reading the cache.
     */
    private boolean isUpdateNeeded() {
        return false;
    }

    public int getCount() {
        if(softList == null)
            return 0;
        return softList.size();
    }

    /**
     * Returns null for an unloaded list or any index outside 0 to size minus 1.
     */
    public MelnodexSoftData getSoftData(int index) {
        if(softList == null) {
            return null;
        }
        if(index >= 0 && index < softList.size()) {
            return softList.get(index);
        }
        return null;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isLoading() {
        return loading;
    }

    public void load() {
        if(softList == null) {
            loading = true;
            failed = false;
            new Thread() {
                @Override
                public void run() {
                    // 缓存过期时先检查更新，再读缓存；否则先读缓存
                    if(cache.isExpired(24 * 3600 * 1000)) {
                        if (!isUpdateNeeded()) {
                            if (!loadFromCache()) {
                                handler.sendEmptyMessage(MSG_FAILED);
                            }
                        }
                    } else {
                        if(!loadFromCache())
                            if(!isUpdateNeeded())
                            handler.sendEmptyMessage(MSG_FAILED);
                    }
                }
            }.start();
        }
    }

    /**
     * Replaces any earlier observer; passing null stops notifications.
     */
    public void setListener(ListObserver ob) {
        listener = ob;
    }
}
