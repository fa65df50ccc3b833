/*
 * Owns the user's favorite, made, collect, download and photo lists and routes each call to one of
 * them by list id. init builds the lists, sets up observers, dispatches showEmptyList, and then
 * resetLists starts each list loading. Ids a method does not handle fall through to false or null
 * rather than throwing, but a null listId throws from listId.equals. isReady combines the loaded
 * flags of four lists.
 */
package app.collect;

import com.soldaren.base.bean.CollectData;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.MakeRingData;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.WallpaperData;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.UserRingListener;

import java.util.Collection;
import java.util.List;

public class UserRingListMgrImpl implements UserRingListMgr {
    private static final String TAG = "UserRingListMgrImpl";

    private boolean initialized;
    private boolean busy;

    private FavoriteRingList favoriteList;
    // 制作列表
    private MakeRingList makeRingList;
    // 收藏夹
    private RingCollectList collectList;
    // 下载列表
    private DownloadRingList downloadList;
    private PhotoCollectList photoList;

    /**
     * Starts every list's load; downloadList.loadFromFile returns at once and finishes on a
     * worker, so its contents arrive after this returns.
     */
    private void resetLists() {
        favoriteList.init();
        makeRingList.initData();
        collectList.loadCollects();
        downloadList.loadFromFile();
        photoList.loadAsync();

        initialized = true;
        busy = true;
    }

    public void release() {
        favoriteList.unregisterObservers();
        photoList.resetState();

        makeRingList.unregisterObservers();

        downloadList.close();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Every list field is null until this runs, so methods that delegate to a list throw
     * NullPointerException if called first; findRing alone checks for null.
     */
    public void init() {
        favoriteList = new FavoriteRingList();
        makeRingList = new MakeRingList();
        collectList = new RingCollectList();
        downloadList = new DownloadRingList();
        photoList = new PhotoCollectList();

        favoriteList.registerObservers();
        makeRingList.registerObservers();

        downloadList.initialize();

        initialized = true;
        busy = false;
        // Observers are told to show empty lists before any loading starts, so the UI starts empty
        // and each list reports its data later.
        EventBus.getInstance().dispatch(EventType.OBSERVER_USER_RING,
                new EventBus.ObserverCallback<UserRingListener>() {
                    @Override
                    public void call() {
                        this.observer.showEmptyList();
                    }
                });

        resetLists();
    }

    @Override
    public boolean isSupported(String listId) {
        return false;
    }

    /**
     * Favorite, make and download ids delegate. A make add with data that is not MakeRingData is
     * logged and returns false, and collect, photo or unknown ids return false. For download, a
     * duplicate rid still yields true.
     */
    public boolean addRingToList(RingData ringData, String listId) {
        boolean result = false;
        if (listId.equals(FAVORITE_LIST_ID)) {
            result = favoriteList.addRing(ringData);
        } else if (listId.equals(MAKE_LIST_ID)) {
            if (ringData instanceof MakeRingData) {
                result = makeRingList.addRing((MakeRingData) ringData);
            } else {
                Logger.e(TAG, "add make ring, but data is not makeringdata type");
            }
        } else if (listId.equals(DOWNLOAD_LIST_ID)) {
            result = downloadList.addRing(ringData);
        }

        return result;
    }

    /**
     * Only favorite and make ids are handled; the download id returns false without touching
     * downloadList.
     */
    public boolean deleteRing(String listId, int index) {
        if (listId.equals(FAVORITE_LIST_ID)) {
            return favoriteList.removeAt(index);
        } else if (listId.equals(MAKE_LIST_ID)) {
            return makeRingList.deleteRing(index);
        }

        return false;
    }

    public boolean isCollected(int index) {
        return photoList.containsId(index);
    }

    @Override
    public boolean removeCollectsAt(Collection<Integer> indices) {
        return collectList.removeByIndexes(indices);
    }


    public boolean addPhoto(WallpaperData photoData) {
        return photoList.addPhoto(photoData);
    }

    public boolean removePhotos(Collection<Integer> indices) {
        return photoList.removeByIndexes(indices);
    }


    public boolean addCollect(CollectData collectData) {

        return collectList.addCollect(collectData);
    }

    /**
     * The photo id is not mapped and returns null here; getPhotoList exposes that list.
     */
    public DDList getList(String listId) {
        DDList ret = null;
        if (listId.equals(FAVORITE_LIST_ID)) {
            ret = favoriteList;
        } else if (listId.equals(MAKE_LIST_ID)) {
            ret = makeRingList;
        } else if (listId.equals(COLLECT_LIST_ID)) {
            ret = collectList;
        } else if (listId.equals(DOWNLOAD_LIST_ID)) {
            ret = downloadList;
        }
        return ret;
    }

    @Override
    public boolean removeWallpaperAt(int position) {
        return photoList.removeAt(position);
    }

    public boolean removeWallpaper(WallpaperData photo) {
        return photoList.removePhoto(photo);
    }

    public boolean hasRing(RingData ringData, String listId) {
        if (listId.equals(FAVORITE_LIST_ID)) {
            return favoriteList.containsRing(ringData);
        } else if (listId.equals(MAKE_LIST_ID)) {
            return makeRingList.hasRing(ringData);
        }

        return false;
    }

    @Override
    public boolean removeCollectAt(int position) {
        return collectList.removeAt(position);
    }

    public boolean addPhotos(List<WallpaperData> photoList) {
        boolean added = false;
        for (WallpaperData photo : photoList) {
            added |= this.photoList.addPhoto(photo);
        }
        return added;
    }

    public boolean removeCollect(CollectData collectData) {
        return collectList.removeCollect(collectData);
    }

    /**
     * Make is checked before favorite; every other id, including download, returns false.
     */
    public boolean removeRingsAt(String listId, Collection<Integer> indices) {
        if (listId.equals(MAKE_LIST_ID)) {
            return makeRingList.deleteRings(indices);
        }

        if (listId.equals(FAVORITE_LIST_ID)) {
            return favoriteList.removeByIndices(indices);
        }

        return false;
    }

    public boolean addRings(String listId, List<RingData> ringList) {
        if (listId.equals(MAKE_LIST_ID)) {
            return false;
        }

        if (listId.equals(FAVORITE_LIST_ID)) {
            boolean added = false;
            for (RingData ring : ringList) {
                added |= favoriteList.addRing(ring);
            }
            return added;
        }

        return false;
    }

    /**
     * For the download id, removal also deletes the ring's downloaded file, and the result is
     * always true.
     */
    public boolean removeFromList(String listId, RingData ringData) {
        if (listId.equals(FAVORITE_LIST_ID)) {
            return favoriteList.removeRingData(ringData);
        } else if (listId.equals(MAKE_LIST_ID)) {
            if (ringData instanceof MakeRingData) {
                return makeRingList.deleteRing(ringData);
            } else {
                Logger.e(TAG, "del make ring, but data is not makeringdata type");
            }
        } else if (listId.equals(DOWNLOAD_LIST_ID)) {
            return downloadList.removeRing(ringData);
        }

        return false;
    }

    @Override
    public DDList getCollectList() {
        return collectList;
    }

    /**
     * The this. prefix is needed because the parameter shadows the collectList field.
     */
    public boolean removeCollects(List<CollectData> collectList) {
        return this.collectList.removeAll(collectList);
    }

    /**
     * downloadList is not consulted, so this can report ready while its load is still running.
     */
    public boolean isReady() {
        boolean ready = favoriteList.isDataLoaded() &&
                makeRingList.isInitialized() &&
                collectList.isLoaded() && photoList.isLoaded();

        return ready;
    }

    @Override
    public DDList getPhotoList() {
        return photoList;
    }

    @Override
    public boolean isInList(String rid, String listId) {
        if (listId.equals(FAVORITE_LIST_ID)) {
            return favoriteList.containsRid(rid);
        } else if (listId.equals(MAKE_LIST_ID)) {
            return makeRingList.hasRid(rid);
        }

        return false;
    }

    /**
     * Searches only the make list; returns null before init or while that list is empty, without
     * consulting any other list.
     */
    @Override
    public RingData findRing(String ringId) {
        if (makeRingList != null && makeRingList.size() > 0) {
            return makeRingList.getRingByRid(ringId);
        } else {
            return null;
        }
    }
}
