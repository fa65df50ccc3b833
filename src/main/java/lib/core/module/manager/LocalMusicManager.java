/*
 * The phone's own audio, read from the media store: music, the other sounds (ringtones,
 * notifications, alarms) and the folders that hold them. startScan reads the store on a worker
 * and tells OBSERVER_SCAN_MUSIC observers onActionStart when it begins, onActionCancel when the
 * lists are ready and onActionResult(message) when the read fails. The lists are replaced as a
 * whole when a scan ends, so a caller holding the old lists keeps them unchanged.
 */
package lib.core.module.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.soldaren.base.bean.RingData;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;

import app.core.model.bean.music.MusicFolder;
import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ItemActionView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LocalMusicManager {
    private static final String TAG = "LocalMusicManager";

    private volatile boolean scanning;
    private volatile boolean scanFinished;

    private ArrayList<RingData> musicList = new ArrayList<>();
    private ArrayList<RingData> ringList = new ArrayList<>();
    private ArrayList<MusicFolder> folderList = new ArrayList<>();
    private HashMap<String, ArrayList<RingData>> folderMusic = new HashMap<>();

    public void startScan() {
        if (scanning) {
            Logger.d(TAG, "startScan, already scanning");
            return;
        }
        scanning = true;
        notifyScan(0, null);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    scan(RingDDApp.getAppContext());
                    scanFinished = true;
                    notifyScan(1, null);
                } catch (Exception e) {
                    Logger.e(TAG, "scan failed: " + e.getMessage());
                    notifyScan(2, String.valueOf(e.getMessage()));
                } finally {
                    scanning = false;
                }
            }
        });
    }

    private void scan(Context context) {
        ArrayList<RingData> music = new ArrayList<>();
        ArrayList<RingData> rings = new ArrayList<>();
        LinkedHashMap<String, ArrayList<RingData>> byFolder = new LinkedHashMap<>();

        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.IS_MUSIC};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(3);
                    if (StringUtils.isEmpty(path)) {
                        continue;
                    }
                    RingData ring = new RingData();
                    ring.name = cursor.getString(0) == null ? "" : cursor.getString(0);
                    ring.artist = cursor.getString(1) == null ? "" : cursor.getString(1);
                    // the store gives milliseconds, the lists show seconds
                    ring.duration = (int) (cursor.getLong(2) / 1000);
                    ring.localPath = path;
                    ring.nameAlpha = ring.name;
                    if (cursor.getInt(4) != 0) {
                        music.add(ring);
                    } else {
                        rings.add(ring);
                    }
                    String folder = new File(path).getParent();
                    if (folder != null) {
                        ArrayList<RingData> list = byFolder.get(folder);
                        if (list == null) {
                            list = new ArrayList<>();
                            byFolder.put(folder, list);
                        }
                        list.add(ring);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        sortByName(music);
        sortByName(rings);
        ArrayList<MusicFolder> folders = new ArrayList<>();
        HashMap<String, ArrayList<RingData>> songs = new HashMap<>();
        for (String folder : byFolder.keySet()) {
            folders.add(new MusicFolder(new File(folder).getName(), folder));
            ArrayList<RingData> list = byFolder.get(folder);
            sortByName(list);
            songs.put(folder, list);
        }
        Logger.d(TAG, "scan done, music:" + music.size() + ", others:" + rings.size() + ", folders:" + folders.size());

        musicList = music;
        ringList = rings;
        folderList = folders;
        folderMusic = songs;
    }

    // 按字母索引排序：字母开头的按字母，其余（#）在最后
    private static void sortByName(ArrayList<RingData> list) {
        Collections.sort(list, new Comparator<RingData>() {
            @Override
            public int compare(RingData a, RingData b) {
                boolean letterA = a.nameAlpha.length() > 0 && StringUtils.isLetter(a.nameAlpha.charAt(0));
                boolean letterB = b.nameAlpha.length() > 0 && StringUtils.isLetter(b.nameAlpha.charAt(0));
                if (letterA != letterB) {
                    return letterA ? -1 : 1;
                }
                return a.nameAlpha.compareToIgnoreCase(b.nameAlpha);
            }
        });
    }

    // what: 0 开始，1 完成，2 出错
    private void notifyScan(final int what, final String message) {
        EventBus.getInstance().notifyObservers(EventType.OBSERVER_SCAN_MUSIC, new EventBus.ObserverCallback<ItemActionView>() {
            @Override
            public void call() {
                if (what == 0) {
                    observer.onActionStart();
                } else if (what == 1) {
                    observer.onActionCancel();
                } else {
                    observer.onActionResult(message);
                }
            }
        });
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public boolean isScanned() {
        return scanFinished;
    }

    public ArrayList<RingData> getMusicList() {
        return musicList;
    }

    public ArrayList<RingData> getRingList() {
        return ringList;
    }

    public ArrayList<MusicFolder> getFolderList() {
        return folderList;
    }

    public ArrayList<RingData> getFolderMusicList(String folderPath) {
        ArrayList<RingData> list = folderMusic.get(folderPath);
        return list != null ? list : new ArrayList<RingData>();
    }

    public boolean hasLocalMusic() {
        return musicList.size() + ringList.size() > 0;
    }

    public ArrayList<RingData> getLocalMusicList() {
        return musicList;
    }

    public ArrayList<RingData> getLocalMusicOthers() {
        return ringList;
    }
}
