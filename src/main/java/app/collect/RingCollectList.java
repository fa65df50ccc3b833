/*
 * Keeps the user's collected rings as CollectData in memory and mirrors them to an XML file at a
 * path from PathUtil. loadCollects reads the file on a background thread with DataParser, sets the
 * loaded flag, then re-adds the items added before the read so ids already in the file are
 * dropped. Adds and removes change the list under one lock, post an OBSERVER_LIST_DATA event for
 * ListObserver and schedule a background rewrite of the whole file, which is refused until loading
 * has finished.
 */
package app.collect;

import com.soldaren.base.bean.CollectData;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.ListType;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.DataParser;
import com.soldaren.util.PathUtil;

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

public class RingCollectList implements DDList {
  public static final String LIST_ID = "user_collect";
  private static final String LOG_TAG = "CollectRingList";
  private ArrayList<CollectData> collects;
  private String filePath = PathUtil.getFilePath(PathUtil.COLLECT_RING_FILE_ID);
  /**
   * Zero-length array used only as the monitor guarding collects across callers and the background
   * load and save threads.
   */
  private final byte lock[] = new byte[0];
  /**
   * Gates saveToFile so the file is not overwritten with only the early entries before it has been
   * read.
   */
  private boolean loaded;

  public RingCollectList() {
    collects = new ArrayList<CollectData>();
  }

  private void notifyListChanged() {
    EventBus.getInstance().post(
        EventType.OBSERVER_LIST_DATA,
        new EventBus.Callback<ListObserver>() {
          @Override
          public void call() {
            observer.onDataUpdate(RingCollectList.this, 0);
          }
        });
  }

  /**
   * Writes one collect element per item inside a list element whose num attribute is the count,
   * with isNew stored as "1" or "0". Every exception is printed and returns false.
   */
  private boolean saveToFile() {
    synchronized (lock) {
      if (!loaded) {
        // the load saves what was added before it, once the file is read
        return false;
      }
      try {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element nameList = document.createElement("list");
        nameList.setAttribute("num", String.valueOf(collects.size()));
        document.appendChild(nameList);

        for (int i = 0; i < collects.size(); i++) {
          CollectData data = collects.get(i);
          Element item = document.createElement("collect");
          item.setAttribute("title", data.title);
          item.setAttribute("content", data.content);
          item.setAttribute("artist", data.artist);
          item.setAttribute("time", data.time);
          item.setAttribute("pic", data.pic);
          item.setAttribute("id", data.id);
          item.setAttribute("isnew", data.isNew ? "1" : "0");
          item.setAttribute("fav", data.favNum);
          nameList.appendChild(item);
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        DOMSource domSource = new DOMSource(document.getDocumentElement());
        File file = new File(filePath);
        if (file.exists() == false) {
          file.createNewFile();
        }
        // FileOutputStream truncates the file, so each save replaces the previous contents
        // entirely.
        try (FileOutputStream out = new FileOutputStream(file)) {
          StreamResult xmlResult = new StreamResult(out);
          transformer.transform(domSource, xmlResult);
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
   * The save waits for the lock, so it writes the list as it stands when it runs.
   */
  private void saveAsync() {
    ThreadUtils.runInBackground(new Runnable() {
      @Override
      public void run() {
        saveToFile();
      }
    });
  }

  /**
   * An item whose string id equals one already held is ignored, returning true without notifying
   * or saving.
   */
  public boolean addCollect(CollectData data) {
    synchronized (lock) {
      for (CollectData collect : collects) {
        if (collect.id.equals(data.id)) {
          return true;
        }
      }
      collects.add(data);
      notifyListChanged();
      saveAsync();
    }
    return true;
  }

  @Override
  public ListType.LIST_TYPE getListType() {
    return ListType.LIST_TYPE.list_user_collect;
  }

  /**
   * Rejects an out-of-range index with false instead of throwing.
   */
  public boolean removeAt(int index) {
    synchronized (lock) {
      if (index < 0 || index >= collects.size()) {
        return false;
      }
      collects.remove(index);
      notifyListChanged();
      saveAsync();
    }
    return true;
  }

  /**
   * Stops right after removing, since continuing the for-each would throw
   * ConcurrentModificationException; returns true even when no id matched.
   */
  public boolean removeCollect(CollectData data) {
    synchronized (lock) {
      for (CollectData collect : collects) {
        if (collect.id.equals(data.id)) {
          collects.remove(collect);
          notifyListChanged();
          saveAsync();
          break;
        }
      }
      return true;
    }
  }

  /**
   * Picks every item before removing any, so indexes refer to positions before the call; an
   * out-of-range index throws from get before anything changes.
   */
  public boolean removeByIndexes(Collection<Integer> indexes) {
    if (indexes == null || indexes.size() == 0) {
      return false;
    }
    synchronized (lock) {
      ArrayList<CollectData> deleteList = new ArrayList<CollectData>();
      for (Integer index : indexes) {
        deleteList.add(collects.get(index));
      }
      for (CollectData collect : deleteList) {
        collects.remove(collect);
      }
      notifyListChanged();
      saveAsync();
    }
    return true;
  }

  /**
   * Matches by CollectData's equals, not by id; notifies and saves only when something was
   * removed.
   */
  public boolean removeAll(List<CollectData> removeList) {
    synchronized (lock) {
      try {
        if (collects.removeAll(removeList)) {
          notifyListChanged();
          saveAsync();
        }
        return true;
      } catch (Throwable e) {
        e.printStackTrace();
        return false;
      }
    }
  }

  @Override
  public CollectData get(int i) {
    if (i < 0 || i >= collects.size()) {
      return null;
    }
    return collects.get(i);
  }

  @Override
  public String getListId() {
    return LIST_ID;
  }

  @Override
  public String getBaseURL() {
    return "";
  }

  /**
   * The list is filled only by loadCollects; these DDList hooks do nothing.
   */
  @Override
  public void reloadData() {
  }

  @Override
  public void refreshData() {
  }

  @Override
  public boolean hasMoreData() {
    return false;
  }

  public void resetState() {
  }

  @Override
  public void retrieveData() {
  }

  @Override
  public void del(int pos) {
  }

  @Override
  public boolean isRetrieving() {
    return false;
  }

  @Override
  public int size() {
    return collects.size();
  }

  public void clearCache() {
  }

  /**
   * Holds the lock for the whole read, so adds, removes and queued saves wait until it ends.
   */
  public void loadCollects() {
    ThreadUtils.runInBackground(new Runnable() {
      @Override
      public void run() {
        synchronized (lock) {
          // Sets aside the items added before the load and starts empty, so a missing or
          // unreadable file leaves only those items.
          ArrayList<CollectData> added = collects;
          collects = new ArrayList<CollectData>();
          File file = new File(filePath);

          if (file.exists() && file.length() > 0) {
            // A null result is logged and leaves the list empty.
            ListContent collect = DataParser.parseCollectListFromPath(filePath);
            if (collect != null) {
              collects = collect.data;
              Logger.debug(LOG_TAG, "user collect size:" + collects.size());
            } else {
              Logger.error(LOG_TAG, "read user collect file, return null");
            }
          } else {
            Logger.debug(LOG_TAG, "Collect_ring.xml 不存在 或者大小为0");
          }

          // Set before re-adding so the saves addCollect schedules are not refused; addCollect
          // drops ids already in the file and re-enters the held monitor without blocking. Those
          // saves run once this block releases the lock.
          loaded = true;
          for (CollectData data : added) {
            addCollect(data);
          }
        }

        // Posted outside the lock after every load attempt, whether or not the file was read.
        EventBus.getInstance().post(EventType.OBSERVER_USER_RING, new EventBus.Callback<UserRingListener>() {
          @Override
          public void call() {
            observer.onUserRingChanged(0, null, LIST_ID);
          }
        });
      }
    });
  }

  public boolean isLoaded() {
    return loaded;
  }
}
