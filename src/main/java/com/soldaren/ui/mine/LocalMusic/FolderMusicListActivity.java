/*
 * Shows the songs of one local folder and plays them on tap. onCreate reads the folder path and
 * title from the launching Intent and asks the local music manager for that folder's songs. It
 * wraps those songs in a fixed, non-paging DDList and hands that list to a LocalMusicAdapter,
 * which is attached there and detached in onDestroy. A tap passes the same DDList and the tapped
 * row's id to the player service, which plays the list from that index.
 */
package com.soldaren.ui.mine.LocalMusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.utils.LocalMusicAdapter;
import com.soldaren.ui.utils.StateListAdapter;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.widget.IndexListView;

import app.log.Logger;
import lib.core.module.manager.UserManager;

import java.util.ArrayList;

public class FolderMusicListActivity extends BaseFragmentActivity{
    private String TAG = "FolderMusicListActivity";

    /**
     * Created in the constructor, so it is never null. onCreate only replaces its items, so the
     * adapter and the player both work on this one object.
     */
    private FolderMusicList dataList;

    private IndexListView listView;
    private LocalMusicAdapter adapter;
    private ArrayList<RingData> musicList;

    public FolderMusicListActivity() {
        this.dataList = new FolderMusicList();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_music_list);

        StatusBarUtil.setColor(this, ColorUtils.getColor2(R.color.bkg_green), 0);

        // 顶部title
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderMusicListActivity.this.finish();
            }
        });
        listView = findViewById(R.id.lv_music_list);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new ItemClickListener());;


        // The empty defaults cover a missing Intent. An Intent that lacks these extras still
        // yields null from getStringExtra.
        String folderPath = "";
        String title = "";
        Intent intent = getIntent();
        if (intent != null) {
            folderPath = intent.getStringExtra("folder_path");
            title = intent.getStringExtra("title");
        }

        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);


        musicList = UserManager.getLocalMusicManager().getFolderMusicList(folderPath);
        Logger.d(TAG, "folder path:" + folderPath);
        Logger.d(TAG, "list size:" + musicList.size());
        // The folder's list becomes the DDList's backing list itself, so del on dataList also
        // removes the entry from musicList.
        dataList.items = musicList;

        adapter = new LocalMusicAdapter(this);
        adapter.setList(dataList);
        listView.setAdapter(adapter);
        // The list is already complete here, so the adapter goes straight to its content state and
        // is redrawn. attach is paired with detach in onDestroy.
        adapter.setListState(StateListAdapter.ListState.LIST_CONTENT);
        adapter.notifyDataSetChanged();
        adapter.attach();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guarded because adapter is only assigned near the end of onCreate.
        if (adapter != null) {
            adapter.detach();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * An in-memory DDList over the folder's songs. Retrieval, refresh and reload do nothing, and
     * it never reports more data or a retrieval in progress. Its base URL is empty.
     */
    private class FolderMusicList implements DDList {

        private ArrayList<RingData> items;

        public FolderMusicList() {
            this.items = new ArrayList<RingData>();
        }

        @Override
        public Object get(int i) {
            // Unlike del, an out-of-range index goes straight to ArrayList and throws.
            return items.get(i);
        }

        @Override
        public void del(int i) {
            // Out-of-range indices are ignored rather than throwing.
            if (i >= 0 && i < items.size()) {
                items.remove(i);
            }
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public void retrieveData() {

        }

        @Override
        public boolean isRetrieving() {
            return false;
        }

        @Override
        public String getBaseURL() {
            return "";
        }

        @Override
        public ListType.LIST_TYPE getListType() {
            return ListType.LIST_TYPE.list_folder_music;
        }

        @Override
        public boolean hasMoreData() {
            return false;
        }

        @Override
        public String getListId() {
            // Every folder shares this id; the folder path is not part of it.
            return "local_music_folder";
        }

        @Override
        public void refreshData() {

        }

        @Override
        public void reloadData() {

        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row id, not the position, is used as the index into dataList. A negative id is
            // ignored.
            if (dataList == null || l < 0) {
                return;
            }

            int listSelected = (int) l;

            // Both view types start the same playback of the whole folder list from that index.
            // Nothing happens when no player service is available.
            int type = adapterView.getAdapter().getItemViewType(i);
            if (type == 0) {
                PlayerService player = PlayerManager.getInstance().getPlayerService();
                if (player != null) {
                    player.playList(dataList, listSelected);
                }
            }
            else {
                PlayerService player = PlayerManager.getInstance().getPlayerService();
                if (player != null) {
                    player.playList(dataList, listSelected);
                }
            }
        }
    }
}
