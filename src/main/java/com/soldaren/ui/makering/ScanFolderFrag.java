/*
 * Lists the music folders held by UserManager and opens FolderMusicListActivity for a tapped
 * folder. The fragment never starts a scan itself. onCreateView shows the folders at once only if
 * UserManager reports the scan finished; otherwise it waits for the OBSERVER_SCAN_MUSIC event,
 * whose onActionCancel callback rebuilds the list. Each rebuild reloads UserManager's folder list
 * into the folders field and builds a filtered map list that backs a SimpleAdapter. The observer
 * lives from onCreateView to onDestroyView, so rebuilds touch listView only while the view exists.
 */
package com.soldaren.ui.makering;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.mine.LocalMusic.FolderMusicListActivity;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PathUtil;

import app.log.Logger;
import app.core.model.bean.music.MusicFolder;
import lib.core.module.manager.UserManager;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ItemActionView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanFolderFrag extends Fragment implements AdapterView.OnItemClickListener {
    private String tag = "ScanFolderFrag";
    private ListView listView;
    // Directories first, then by name ignoring case; null sorts first
    static Comparator<File> fileComparator = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            if (o1 == null || o2 == null) {
                if (o1 == null) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                if (o1.isDirectory() && o2.isDirectory()) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                } else if (o1.isDirectory() && !o2.isDirectory()) {
                    return -1;
                } else if (o2.isDirectory() && !o1.isDirectory()) {
                    return 1;
                }
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        }
    };

    private String audioExtension = ".mp3";
    private String rootPath = "";
    /**
     * Every folder from the last load, including ones whose path no longer exists.
     */
    private ArrayList<MusicFolder> folders;
    /**
     * Display rows built from folders, holding only the folders that exist on disk.
     */
    private List<Map<String, Object>> folderData;

    /**
     * Refreshes folders from UserManager and returns one map per existing folder, with keys img,
     * name and path. Example: folders A (present) and B (deleted) leave folders with size 2 but
     * return a list of size 1, while both paths are still logged.
     */
    private List<Map<String, Object>> loadFolders() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        folders = UserManager.getLocalMusicManager().getFolderList();
        for (int i = 0; i < folders.size(); ++i) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("img", R.drawable.icon_folder);
            m.put("name", folders.get(i).name);
            String path = folders.get(i).path;
            if (FileUtils.isFileExists(path)) {
                m.put("path", path);
                list.add(m);
            }
            Logger.d(tag, "path:" + folders.get(i).path);
        }
        return list;
    }

    /**
     * Scan events from the shared event bus; only onActionCancel acts, and it is the signal that a
     * scan completed.
     */
    private ItemActionView scanObserver = new ItemActionView() {
        @Override
        public void onActionStart() {
            Logger.d(tag, "scan start");
        }

        @Override
        public void onActionCancel() {
            Logger.d(tag, "scan complete");
            // Rebuilds the list now that UserManager holds fresh folder data.
            showFolders();
        }

        @Override
        public void onActionResult(String result) {

        }
    };

    /**
     * Needs listView, so it can only run after onCreateView; each call builds a new adapter rather
     * than updating the old one.
     */
    private void showFolders() {
        folderData = loadFolders();

        // Maps the name key to R.id.name, the path key to R.id.desc and the icon resource to
        // R.id.img, in matching array order.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), folderData, R.layout.listitem_local_folder, new String[]{"name", "path","img"}, new int[]{R.id.name, R.id.desc,  R.id.img   });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setSelection(0);
    }

    private List<Map<String, Object>> loadFiles(String path) {
        File dir = new File(path);

        File[] files = dir.listFiles();
        Arrays.sort(files, fileComparator);

        List<Map<String, Object>> dirlist = new ArrayList<Map<String, Object>>(files.length);
        for (File file : files) {
            Map<String, Object> m = new HashMap<String, Object>();
            if (file.isDirectory()) {
                continue;
            } else {
                int i = file.getName().lastIndexOf(".");
                String postfix = file.getName().substring(i + 1);
                if (audioExtension.contains(postfix)) {
                    m.put("name", file.getName());
                    m.put("path", file.getPath());
                    dirlist.add(m);
                }
            }
        }
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("name", "..");
        m.put("img", R.drawable.icon_folder);
        m.put("path", "返回上一级目录");
        dirlist.add(0, m);
        return dirlist;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_scan_folder, container, false);
        listView = (ListView) root.findViewById(R.id.file_list);

        rootPath = PathUtil.getDir2(PathUtil.STORAGE_ROOT_DIR_ID);
        // Folder data is only ready after a scan, so if none has finished the list stays empty
        // until scanObserver fires.
        if (UserManager.getLocalMusicManager().isScanFinished()) {
            showFolders();
        }
        // Attached after the initial check so that a later scan completion refreshes this view.
        EventBus.getInstance().attach(EventType.OBSERVER_SCAN_MUSIC, scanObserver);
        Logger.d(tag, "onCreateView");
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops a scan that finishes later from calling showFolders on a view that
        // no longer exists.
        EventBus.getInstance().detach(EventType.OBSERVER_SCAN_MUSIC, scanObserver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Built from the application context; the folder_path and title extras carry the path and
        // name of the folderData row at the clicked position.
        Intent intent = new Intent(RingDDApp.getInstance(), FolderMusicListActivity.class);
        intent.putExtra("folder_path", (String) folderData.get(i).get("path"));
        intent.putExtra("title", (String) folderData.get(i).get("name"));
        startActivity(intent);
    }
}
