/*
 * Keeps the user's collected wallpapers in memory and mirrors them to an XML file at a path from
 * PathUtil. loadAsync reads that file on a background thread, parses it with the local wallpaper
 * loader and merges in any photos added before the read finished. Each add or remove edits the
 * list under one lock, posts an OBSERVER_LIST_DATA event for ListObserver and schedules a
 * background rewrite of the whole file. Finishing a load sets the loaded flag and posts an
 * OBSERVER_USER_RING event carrying LIST_ID.
 */
package app.collect;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.WallpaperData;
import com.soldaren.base.mvp.PageResult;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.PathUtil;
import com.soldaren.util.ringxml.FileCache;
import com.soldaren.util.ringxml.PhotoDataMigrate;
import com.soldaren.wallpaper.parser.WallpaperLoaderFactory;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ListObserver;
import app.ui.view.UserRingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PhotoCollectList implements DDList {
  private static final String LOG_TAG = "CollectPhotoList";
  private String filePath = PathUtil.getFilePath(PathUtil.COLLECT_PHOTO_FILE_ID);
  /**
   * Zero-length array used only as the monitor that guards photos between callers and the
   * background load and save threads.
   */
  private final byte lock[] = new byte[0];
  /**
   * Starts empty so adds can land before loading; loadPhotos replaces it with the parsed list and
   * merges those early entries back in.
   */
  private ArrayList<WallpaperData> photos;
  private FileCache loader;
  public static final String LIST_ID = "user_collect_photo";
  private boolean loaded;

  public PhotoCollectList() {
    loader = new PhotoDataMigrate();
    photos = new ArrayList<WallpaperData>();
  }

  /**
   * The posted callback hands this list to the observer's onDataUpdate with 0.
   */
  private void notifyListChanged() {
    EventBus.getInstance().post(
            EventType.OBSERVER_LIST_DATA,
            new EventBus.Callback<ListObserver>() {
              @Override
              public void call() {
                observer.onDataUpdate(PhotoCollectList.this, 0);
              }
            });
  }

  /**
   * Leaves an empty value out instead of writing a blank attribute; values passed through
   * String.valueOf are never empty, so those attributes are always written.
   */
  private void setAttributeIfNotEmpty(Element el, String key, String value) {
    if (!StringUtils.isEmpty(value)) {
      el.setAttribute(key, value);
    }
  }

  /**
   * Runs on a background thread via loadAsync: migrates the file, reads it whole into memory in 2
   * KB chunks, parses it and swaps the result in under the lock. An exception before the swap is
   * printed and leaves the current list in place.
   */
  private void loadPhotos() {
    loader.migrate(filePath);
    File file = new File(filePath);

    // A missing or empty file skips parsing, so the photos added before the load stay as the whole
    // list and nothing is saved.
    if (file.exists() && file.length() > 0) {

      FileInputStream inStream = null;
      ByteArrayOutputStream outStream = null;
      try {

        inStream = new FileInputStream(filePath);
        outStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[2048];
        int length;
        while ((length = inStream.read(buffer)) != -1) {
          outStream.write(buffer, 0, length);
        }
        outStream.flush();

        String xmlData = outStream.toString();

        PageResult result = (PageResult) WallpaperLoaderFactory.createLocalWallpaperLoader().parse(xmlData);
        synchronized (lock) {
          // Holds the early entries so they survive the parsed list replacing the field.
          ArrayList<WallpaperData> added = photos;
          photos = (ArrayList) result.getData();
          // No parsed data falls back to the early entries; otherwise each early entry is appended
          // only if its id is not in the file, e.g. file ids {1,2} plus early ids {2,3} gives
          // {1,2,3}, and the merged list is written back. containsId re-enters the same monitor,
          // which Java allows for the holding thread.
          if (photos == null) {
            photos = added;
          } else if (added != null && !added.isEmpty()) {
            for (WallpaperData data : added) {
              if (!containsId(data.getId())) {
                photos.add(data);
              }
            }
            saveAsync();
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (inStream != null) {
            inStream.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          if (outStream != null) {
            outStream.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    } else {
      Logger.debug(LOG_TAG, "Collect_photo.xml 不存在 或者大小为0");
    }

    // Ensures a non-null list before loaded is set.
    if (photos == null) {
      photos = new ArrayList<WallpaperData>();
    }

    loaded = true;

    // Posted after every load attempt, whether or not the file was read.
    EventBus.getInstance().post(EventType.OBSERVER_USER_RING, new EventBus.Callback<UserRingListener>() {
      @Override
      public void call() {
        observer.onUserRingChanged(0, null, LIST_ID);
      }
    });
  }

  /**
   * Rebuilds the file from the current list under the lock: one img element per photo inside a
   * list element whose num attribute is the count. Returns false after logging any failure, true
   * after writing.
   */
  private boolean savePhotos() {
    synchronized (lock) {
      try {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element nameList = document.createElement("list");
        nameList.setAttribute("num", String.valueOf(photos.size()));
        document.appendChild(nameList);

        for (int i = 0; i < photos.size(); i++) {
          WallpaperData data = photos.get(i);
          Logger.debug(LOG_TAG, "write photo = " + data.toString());
          Element item = document.createElement("img");
          setAttributeIfNotEmpty(item, "name", data.getName());
          setAttributeIfNotEmpty(item, "thumblink", data.getThumbLink());
          setAttributeIfNotEmpty(item, "link", data.getLink());
          setAttributeIfNotEmpty(item, "sharenum", String.valueOf(data.getShareNum()));
          setAttributeIfNotEmpty(item, "upnum", String.valueOf(data.getUpNum()));
          setAttributeIfNotEmpty(item, "dissnum", String.valueOf(data.getDissNum()));
          setAttributeIfNotEmpty(item, "commentnum", String.valueOf(data.getCommentNum()));
          setAttributeIfNotEmpty(item, "downnum", String.valueOf(data.getDownNum()));
          setAttributeIfNotEmpty(item, "id", String.valueOf(data.getId()));
          setAttributeIfNotEmpty(item, "author", data.getAuthor());
          setAttributeIfNotEmpty(item, "uploader", data.getUploader());
          setAttributeIfNotEmpty(item, "date", data.getDate());
          setAttributeIfNotEmpty(item, "uname", data.getUname());
          setAttributeIfNotEmpty(item, "upic", data.getUpic());
          setAttributeIfNotEmpty(item, "suid", String.valueOf(data.getSuid()));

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
      } catch (Exception e) {
        e.printStackTrace();
        Logger.error(LOG_TAG, "error msg = " + e.getMessage());
        return false;
      }
    }
    return true;
  }

  /**
   * The save waits for the lock, so it writes the list as it stands when it runs, not when it was
   * scheduled.
   */
  private void saveAsync() {
    ThreadUtils.runInBackground(new Runnable() {
      @Override
      public void run() {
        savePhotos();
      }
    });
  }

  /**
   * A photo whose id is already present is ignored without notifying or saving; the result is true
   * either way.
   */
  public boolean addPhoto(WallpaperData data) {
    synchronized (lock) {
      for (WallpaperData photo : photos) {
        if (photo.getId() == data.getId()) {
          return true;
        }
      }
      photos.add(data);
      notifyListChanged();
      saveAsync();
    }
    return true;
  }

  public boolean containsId(int id) {
    if (photos == null) {
      return false;
    }
    synchronized (lock) {
      for (WallpaperData photo : photos) {
        if (photo.getId() == id) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean removeAt(int index) {
    synchronized (lock) {
      if (index < 0 || index >= photos.size()) {
        return false;
      }
      photos.remove(index);
      notifyListChanged();
      saveAsync();
    }
    return true;
  }

  /**
   * Removes the first photo with the same id and stops at once, since continuing the for-each
   * after remove would throw ConcurrentModificationException. Returns true even when no id
   * matched.
   */
  public boolean removePhoto(WallpaperData data) {
    synchronized (lock) {
      for (WallpaperData photo : photos) {
        if (photo.getId() == data.getId()) {
          photos.remove(photo);
          notifyListChanged();
          saveAsync();
          break;
        }
      }
    }
    return true;
  }

  /**
   * Resolves every index to its photo before removing any, so all indexes refer to positions
   * before the call: for [a, b, c] and {0, 1}, a and b are picked and [c] remains, whereas
   * removing index 0 then 1 would drop a and c. An out-of-range index throws from get before
   * anything is removed.
   */
  public boolean removeByIndexes(Collection<Integer> indexes) {
    if (indexes == null || indexes.size() == 0) {
      return false;
    }
    synchronized (lock) {
      ArrayList<WallpaperData> deleteList = new ArrayList<WallpaperData>();
      for (Integer index : indexes) {
        deleteList.add(photos.get(index));
      }
      for (WallpaperData photo : deleteList) {
        photos.remove(photo);
      }
      notifyListChanged();
      saveAsync();
    }
    return true;
  }

  /**
   * Matches by the photos' equals, not by id, and notifies and saves only when something was
   * removed; any Throwable is printed and reported as false.
   */
  public boolean removeAll(List<WallpaperData> removeList) {
    synchronized (lock) {
      try {
        if (photos.removeAll(removeList)) {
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
  public ListType.LIST_TYPE getListType() {
    return ListType.LIST_TYPE.list_user_collect_photo;
  }

  /**
   * Out-of-range indexes give null instead of throwing.
   */
  @Override
  public WallpaperData get(int i) {
    if (i < 0 || i >= photos.size()) {
      return null;
    }
    return photos.get(i);
  }

  /**
   * Hands out the live list field, so changes made through it are neither announced nor saved.
   */
  public ArrayList<WallpaperData> getPhotos() {
    return photos;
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
   * The list is filled only by loadAsync; the DDList reload, retrieve, refresh and delete hooks
   * here do nothing.
   */
  @Override
  public void reloadData() {
  }

  @Override
  public boolean hasMoreData() {
    return false;
  }

  @Override
  public void retrieveData() {
  }

  public void clearCache() {
  }

  public void resetState() {
  }

  @Override
  public void del(int pos) {
  }

  @Override
  public void refreshData() {
  }

  @Override
  public boolean isRetrieving() {
    return false;
  }

  @Override
  public int size() {
    return photos.size();
  }

  public void loadAsync() {
    ThreadUtils.runInBackground( () -> loadPhotos());
  }

  public boolean isLoaded() {
    return loaded;
  }
}
