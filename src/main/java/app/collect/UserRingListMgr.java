/*
 * Declares how callers reach the user's ring, collect and wallpaper lists: string list ids select
 * a list, each operation reports success as a boolean, and getList, getCollectList and
 * getPhotoList expose the lists themselves as DDList.
 */
package app.collect;

import com.soldaren.base.bean.CollectData;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.WallpaperData;

import app.core.module.manager.BaseList;

import java.util.Collection;
import java.util.List;

public interface UserRingListMgr extends BaseList {

    // 各列表的 list id

    String FAVORITE_LIST_ID = "favorite_ring_list";
    // 制作列表
    String MAKE_LIST_ID = "make_ring_list";
    // 收藏夹
    String COLLECT_LIST_ID = "collect_ring_list";
    // 壁纸列表
    String PHOTO_LIST_ID = "collect_photo_list";
    // 下载列表
    String DOWNLOAD_LIST_ID = "download_ring_list";

    boolean isSupported(String listId);

    boolean hasRing(RingData ringData, String listId);

    boolean removeCollect(CollectData collectData);

    boolean removeFromList(String listId, RingData ringData);

    boolean removeCollectAt(int position);

    boolean removeCollectsAt(Collection<Integer> indices);

    boolean removeRingsAt(String listId, Collection<Integer> indices);

    boolean addRings(String listId, List<RingData> ringList);

    boolean removeCollects(List<CollectData> collectList);

    boolean deleteRing(String listId, int position);

    boolean addRingToList(RingData ringData, String listId);

    boolean addPhotos(List<WallpaperData> photoList);

    boolean removeWallpaperAt(int position);

    boolean removeWallpaper(WallpaperData photo);

    boolean addPhoto(WallpaperData photoData);

    boolean removePhotos(Collection<Integer> indices);

    boolean addCollect(CollectData collectData);

    boolean isCollected(int photoId);

    // 通过id获取list
    DDList getList(String listId);

    DDList getCollectList();

    DDList getPhotoList();

    boolean isInitialized();

    boolean isReady();

    /**
     * Takes the ring id first and the list id second, the reverse of the listId-first order used
     * by removeFromList and deleteRing.
     */
    boolean isInList(String rid, String listId);

    /**
     * Looks up by ring id alone, with no list id.
     */
    RingData findRing(String ringId);

    // 以下为调用方使用的名称，各自对应上面的一个方法

    default boolean addToList(RingData ringData, String listId) {
        return addRingToList(ringData, listId);
    }

    // 铃声列表（收藏、制作、下载），其中每项是 RingData
    @SuppressWarnings("unchecked")
    default DDList<RingData> getRingList(String listId) {
        return getList(listId);
    }

    // 壁纸收藏
    default boolean addCollect(WallpaperData photo) {
        return addPhoto(photo);
    }

    default boolean removeCollect(WallpaperData photo) {
        return removeWallpaper(photo);
    }
}
