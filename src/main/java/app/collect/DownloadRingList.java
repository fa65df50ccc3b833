/*
 * Keeps the user's downloaded rings in memory, each identified by rid, and persists them as an XML
 * list in the file at filePath. loadFromFile runs on a worker thread: it lets reader migrate older
 * data into that path, parses the file into ringList, sets retrieved and tells UserRingListener
 * observers the list is ready. Every mutator changes ringList under lock, notifies ListObserver
 * observers, and then rewrites the whole file on a worker through saveAsync and saveFile, which
 * takes the same lock. get and size read ringList without locking.
 */
package app.collect;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.util.DataParser;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.ringxml.DownloadRingMigrate;
import com.soldaren.util.ringxml.FileCache;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ListObserver;
import app.ui.view.UserRingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 下载铃声列表，列表数据以 xml 格式保存在本地文件中。
 */
public class DownloadRingList implements DDList {
    private static final String TAG = "DownloadRingList";

    /**
     * Fixed when the object is built, so loadFromFile and saveFile always read, migrate and
     * overwrite the same file.
     */
    private String filePath = PathUtil.getFilePath(PathUtil.DOWNLOAD_RING_FILE_ID);
    /**
     * False until the loadFromFile worker finishes, whether or not the file existed or parsed;
     * isRetrieving, isLoaded and retrieveData all read it.
     */
    private volatile boolean retrieved;
    /**
     * Zero-length array used only as a monitor; it guards every change to ringList and the whole
     * of saveFile, so a write never iterates a list another thread is changing.
     */
    private final byte[] lock = new byte[0];

    private final FileCache reader = new DownloadRingMigrate();
    private volatile ArrayList<RingData> ringList = new ArrayList<>();

    public final static String LIST_ID = "download_ring";

    /**
     * No-op; the manager calls it right after construction, and all loading happens in
     * loadFromFile.
     */
    public void initialize() {
    }

    public void close() {
    }

    /**
     * Each ListObserver receives onListDataChanged with this list and 0; mutators call it while
     * still holding lock and before queuing the save.
     */
    private void notifyDataChanged() {
        EventBus.getInstance().dispatch(EventType.OBSERVER_LIST_DATA,
                new EventBus.ObserverCallback<ListObserver>() {
                    @Override
                    public void call() {
                        this.observer.onListDataChanged(DownloadRingList.this, 0);
                    }
                });
    }

    /**
     * Writes the attribute only for non-zero values, so zero is represented by absence: a score of
     * 0 produces no score attribute, while 12 produces score="12".
     */
    private void setIntAttribute(Element ringElement, String attributeName, int value) {
        if (value != 0) {
            ringElement.setAttribute(attributeName, "" + value);
        }
    }

    /**
     * Writes the attribute only when StringUtils.isEmpty rejects the value, so empty strings leave
     * the attribute out of the ring element entirely.
     */
    private void setStringAttribute(Element ringElement, String attributeName, String value) {
        if (!StringUtils.isEmpty(value)) {
            ringElement.setAttribute(attributeName, value);
        }
    }

    // 将铃声列表写入 xml 文件
    private boolean saveFile() {
        // The lock covers building the DOM and writing it, so adds or removes made meanwhile wait
        // and land in the next save. Any exception is printed and turns into false; only a
        // completed transform returns true.
        synchronized (lock) {
            try {
                DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = dbfactory.newDocumentBuilder();
                Document document = documentBuilder.newDocument();
                Element listElement = document.createElement("list");

                listElement.setAttribute("num", String.valueOf(ringList.size()));
                document.appendChild(listElement);

                for (int i = 0; i < ringList.size(); i++) {
                    RingData ring = ringList.get(i);
                    Element ringElement = document.createElement("ring");
                    // name, artist and rid are set unconditionally, so every ring element carries
                    // them, while the remaining fields go through the helpers and drop zero or
                    // empty values.
                    ringElement.setAttribute("name", ring.name);
                    ringElement.setAttribute("artist", ring.artist);
                    setStringAttribute(ringElement, "uid", ring.uid);
                    setIntAttribute(ringElement, "duration", ring.duration);
                    setIntAttribute(ringElement, "score", ring.score);
                    setIntAttribute(ringElement, "playcnt", ring.playcnt);
                    ringElement.setAttribute("rid", ring.rid);

                    setStringAttribute(ringElement, "bdurl", ring.baiduURL);

                    setIntAttribute(ringElement, "hbr", ring.getHighAACBitrate());
                    setStringAttribute(ringElement, "hurl", ring.getHighAACURL());
                    setIntAttribute(ringElement, "lbr", ring.getLowAACBitrate());
                    setStringAttribute(ringElement, "lurl", ring.getLowAACURL());
                    setIntAttribute(ringElement, "mp3br", ring.getMp3Bitrate());
                    setStringAttribute(ringElement, "mp3url", ring.getMp3URL());
                    setIntAttribute(ringElement, "isnew", ring.isNew);

                    setStringAttribute(ringElement, "cid", ring.cid);
                    setStringAttribute(ringElement, "valid", ring.valid);
                    setIntAttribute(ringElement, "hasmedia", ring.hasmedia);
                    setStringAttribute(ringElement, "singerId", ring.singerId);

                    setStringAttribute(ringElement, "ctcid", ring.ctcid);
                    setStringAttribute(ringElement, "ctvalid", ring.ctvalid);
                    setIntAttribute(ringElement, "cthasmedia", ring.cthasmedia);
                    setIntAttribute(ringElement, "ctvip", ring.ctVip);
                    setStringAttribute(ringElement, "wavurl", ring.ctWavUrl);

                    setIntAttribute(ringElement, "cuvip", ring.cuvip);
                    setStringAttribute(ringElement, "cuftp", ring.cuftp);
                    setStringAttribute(ringElement, "cucid", ring.cucid);
                    setStringAttribute(ringElement, "cusid", ring.cusid);
                    setStringAttribute(ringElement, "cuurl", ring.cuurl);
                    setStringAttribute(ringElement, "cuvalid", ring.cuvalid);

                    setIntAttribute(ringElement, "hasshow", ring.hasshow);
                    setIntAttribute(ringElement, "ishot", ring.isHot);

                    setStringAttribute(ringElement, "head_url", ring.userHead);
                    setIntAttribute(ringElement, "comment_num", ring.commentNum);

                    setStringAttribute(ringElement, "date", ring.date);

                    listElement.appendChild(ringElement);
                }

                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
                transformer.setOutputProperty(OutputKeys.METHOD, "xml");

                // Only the root list element is serialized, as UTF-8, indented and marked
                // standalone.
                DOMSource domSource = new DOMSource(document.getDocumentElement());
                File destFile = new File(filePath);
                // FileOutputStream on an existing file truncates it, so each save replaces the old
                // contents with the full current list rather than appending.
                if (!destFile.exists()) {
                    destFile.createNewFile();
                }

                FileOutputStream outputStream = new FileOutputStream(destFile);
                try {
                    StreamResult xmlResult = new StreamResult(outputStream);
                    transformer.transform(domSource, xmlResult);
                } finally {
                    outputStream.close();
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                return false;
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
                return false;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (TransformerException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Runs saveFile on a ThreadUtils worker and ignores its boolean result. Callers invoke this
     * while holding lock, so the worker's saveFile waits until the caller leaves its synchronized
     * block and then writes the finished state.
     */
    private void saveAsync() {
        ThreadUtils.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        saveFile();
                    }
                });
    }

    /**
     * A ring whose rid equals one already present is a duplicate: nothing is added, notified or
     * saved. The result is true either way, so adding rid "7" twice leaves one entry and both
     * calls report true.
     */
    public boolean addRing(RingData ring) {
        boolean exist = false;
        synchronized (lock) {
            for (RingData ring1 : ringList) {
                if (ring1.rid.equals(ring.rid)) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                ringList.add(ring);
                notifyDataChanged();
                saveAsync();
            }
        }

        return true;
    }

    @Override
    public String getListId() {
        return LIST_ID;
    }

    @Override
    public ListType.LIST_TYPE getListType() {
        return ListType.LIST_TYPE.list_user_download;
    }

    @Override
    public String getBaseURL() {
        return "";
    }

    /**
     * Rejects out-of-range positions with false before touching the list; with three rings,
     * positions 0 to 2 remove and save, while 3 or -1 return false.
     */
    public boolean removeAt(int position) {
        synchronized (lock) {
            if (position < 0 || position >= ringList.size()) {
                return false;
            }

            ringList.remove(position);
            notifyDataChanged();
            saveAsync();
        }
        return true;
    }

    @Override
    public boolean hasMoreData() {
        return false;
    }

    @Override
    public boolean isRetrieving() {
        return !retrieved;
    }

    /**
     * Removes the first ring with a matching rid, then deletes its downloaded file, named by
     * PhoneUtils.getDownloadFileName, in the directory from PathUtil.getDir2. Returns true whether
     * or not a match was found.
     */
    public boolean removeRing(RingData ring) {
        synchronized (lock) {
            for (RingData ring1 : ringList) {
                if (ring1.rid.equals(ring.rid)) {
                    ringList.remove(ring1);
                    notifyDataChanged();
                    saveAsync();
                    // remove files
                    String downloadDir = PathUtil.getDir2(PathUtil.DOWNLOAD_DIR_ID);
                    FileUtils.deleteRecursively(downloadDir + PhoneUtils.getDownloadFileName(ring));
                    // Leaving the for-each right after removing from ringList stops the iterator
                    // from advancing over a modified ArrayList, which would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
            return true;
        }
    }

    /**
     * Null or empty indices return false. All indices are resolved to rings before any removal, so
     * earlier removals don't shift later positions: on [A, B, C] with {0, 2} it collects A and C
     * and leaves [B]. An index outside the list throws from ringList.get before anything is
     * removed.
     */
    public boolean removeIndices(Collection<Integer> indices) {
        if (indices == null || indices.size() == 0) {
            return false;
        }

        synchronized (lock) {
            ArrayList<RingData> tmpList = new ArrayList<>();
            for (Integer pos : indices) {
                tmpList.add(ringList.get(pos));
            }

            for (RingData ringData : tmpList) {
                ringList.remove(ringData);
            }
            notifyDataChanged();
            saveAsync();
        }

        return true;
    }

    /**
     * Notifies and saves only when removeAll reports a change. Any Throwable from removeAll yields
     * false; otherwise the result is true even when none of the given rings were present.
     */
    public boolean removeRings(List<RingData> originalList) {
        synchronized (lock) {
            try {
                if (ringList.removeAll(originalList)) {
                    notifyDataChanged();
                    saveAsync();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Reads without the lock; out-of-range positions return null instead of throwing.
     */
    @Override
    public RingData get(int position) {
        if (position < 0 || position >= ringList.size()) {
            return null;
        } else {
            return ringList.get(position);
        }
    }

    /**
     * Returns immediately; the worker migrates, parses and then marks the list retrieved. A
     * missing file or a null parse leaves ringList unchanged and is only logged, but retrieved is
     * still set and UserRingListener observers still get showRingList(0, null, LIST_ID).
     */
    public void loadFromFile() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {

                reader.migrate(filePath);

                File file = new File(filePath);
                if (file.exists()) {
                    ListContent<RingData> listContent = DataParser.parseRingListFromPath(filePath);
                    if (listContent != null) {
                        synchronized (lock) {
                            if (!ringList.isEmpty()) {
                                saveAsync();
                            }
                            for (RingData added : ringList) {
                                boolean found = false;
                                for (RingData loaded : listContent.data) {
                                    if (loaded.rid.equals(added.rid)) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    listContent.data.add(added);
                                }
                            }
                            ringList = listContent.data;
                        }
                        Logger.d(TAG, "download ring size:" + ringList.size());
                    } else {
                        Logger.e(TAG, "read download file, return null");
                    }
                } else {
                    Logger.d(TAG, "download_ring.xml 不存在");
                }

                retrieved = true;
                EventBus.getInstance().dispatch(EventType.OBSERVER_USER_RING,
                        new EventBus.ObserverCallback<UserRingListener>() {
                            @Override
                            public void call() {
                                this.observer.showRingList(0, null, LIST_ID);
                            }
                        });
            }
        });
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void refreshData() {

    }

    /**
     * Before loading finishes this does nothing, since loadFromFile announces completion itself;
     * afterwards each ListObserver gets onListDataChanged for this list.
     */
    @Override
    public void retrieveData() {
        if (retrieved) {
            EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA,
                    new EventBus.ObserverCallback<ListObserver>() {
                        @Override
                        public void call() {
                            this.observer.onListDataChanged(DownloadRingList.this, 0);
                        }
                    });
        }
    }

    public boolean isLoaded() {
        return retrieved;
    }

    @Override
    public int size() {
        return ringList.size();
    }

    /**
     * Does nothing; removals go through removeAt, removeRing, removeIndices or removeRings.
     */
    @Override
    public void del(int pos) {

    }
}
