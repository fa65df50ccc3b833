/*
 * Shows the locally scanned music or ringtones held by UserManager in an indexed, pull-to-refresh
 * list, and plays a tapped entry through PlayerService. onCreate builds the adapter and a
 * RingDataList wrapper. onCreateView picks the source from the type argument, then either fills
 * the list at once if a scan has finished or starts one. Scan results arrive through the
 * OBSERVER_SCAN_MUSIC observer, which refreshes the list, and play events arrive through
 * OBSERVER_PLAY_STATUS, which keeps an auto-playing song in view; both observers live from
 * onCreateView to onDestroyView.
 */
package com.soldaren.ui.makering;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.widget.PullRefreshLayout;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ui.utils.LocalMusicAdapter;
import com.soldaren.ui.utils.StateListAdapter;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.widget.IndexListView;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;
import lib.core.module.manager.UserManager;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ItemActionView;
import app.ui.view.PlayerView;

import java.util.ArrayList;

public class ScanMusicFrag extends Fragment implements PullRefreshLayout.OnRefreshListener {
    private View loadingView;
    private static String TAG = "ScanMusicFrag";
    private LocalMusicAdapter listAdapter;
    private IndexListView listView;
    private PullRefreshLayout refreshLayout;
    private boolean scanning;
    /**
     * Decides which UserManager list is shown and, through RingDataList, the list id and type
     * reported to the player.
     */
    private ListSource listType = ListSource.music;
    private ArrayList<RingData> ringList;
    /**
     * The DDList handed both to the adapter and to PlayerService.play, so tapped indexes refer to
     * its items.
     */
    private RingDataList musicList;

    private PlayerView playStatusObserver = new PlayerView() {
        @Override
        public void onPlayStart(String listid, final int position) {
            PlayerService playerService = PlayerManager.getInstance().getPlayerService();
            if (playerService == null) {
                return;
            }
            // Only the local music list scrolls, and only when the player advanced on its own; the
            // ring list id local_ring never matches.
            if ("local_music_song".equals(listid) && playerService.isAutoPlay()) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Puts the playing row about four rows below the top, so position 10
                        // selects row 6; the call is posted so it runs from the list's message
                        // queue.
                        listView.setSelection(Math.max(position - 4, 0));
                    }
                });
            }
        }

        @Override
        public void onPlayPause(String listid, int position) {
        }

        @Override
        public void onProgress(String listid, int curpos, int duration) {
        }

        @Override
        public void onPlayerState(PlayerService.PlayMode mode) {

        }
    };

    private ItemActionView scanObserver = new ItemActionView() {
        @Override
        public void onActionStart() {
        }

        @Override
        public void onActionResult(String result) {
            // Any result is treated as a failed scan: the loading view is hidden and a toast
            // reports that retrieving music failed.
            loadingView.setVisibility(View.INVISIBLE);
            ToastUtils.show("检索音乐失败");
        }

        @Override
        public void onActionCancel() {
            // Scan completion: reload the rows and stop any pull-to-refresh spinner started by
            // onRefresh.
            refreshList();
            refreshLayout.setRefreshing(false);
        }
    };
    /**
     * Uses listView, loadingView and listAdapter, so it must run after both onCreate and
     * onCreateView, and listType must already be set from the arguments.
     */
    private void refreshList() {
        ArrayList<RingData> tempList;
        if (listType == ListSource.music) {
            tempList = UserManager.getLocalMusicManager().getMusicList();
        }
        else {
            tempList = UserManager.getLocalMusicManager().getRingList();
        }

        ringList = tempList;
        // The wrapper's items now refer to the list UserManager returned, and adapter positions
        // index into it.
        musicList.items = ringList;
        listAdapter.setList(musicList);
        listView.setAdapter(listAdapter);
        listAdapter.setListState(StateListAdapter.ListState.LIST_CONTENT);
        listAdapter.notifyDataSetChanged();
        loadingView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so that onCreateView and refreshList can rely on
        // them.
        ringList = new ArrayList<>();
        musicList = new RingDataList();
        listAdapter=new LocalMusicAdapter(getActivity());
        listAdapter.useLightTheme = true;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_scanmusic, container, false);
        listView = (IndexListView) root.findViewById(R.id.lv_choose_music_list);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new ItemClickListener());

        listView.setVisibility(View.INVISIBLE);
        loadingView=root.findViewById(R.id.layout_scan_loading);

        refreshLayout = (PullRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        listAdapter.attach();
        Bundle b = getArguments();

        if (b != null) {
            // Only the exact value ring selects ringtones; any other value, or no type, gives
            // music, and without arguments the field keeps its default of music.
            listType = "ring".equals(b.getString("type")) ? ListSource.ring : ListSource.music;
        }

        // If the scan is still pending, the list fills when scanObserver reports completion.
        if (UserManager.getLocalMusicManager().isScanFinished()) {
            refreshList();
        }
        else {
            UserManager.getLocalMusicManager().startScan();
        }

        EventBus.getInstance().attach(EventType.OBSERVER_SCAN_MUSIC, scanObserver);
        EventBus.getInstance().attach(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the adapter and detaching both observers stops scan and play callbacks from
        // touching views that are gone.
        if (listAdapter != null) {
            listAdapter.detach();
        }
        EventBus.getInstance().detach(EventType.OBSERVER_SCAN_MUSIC, scanObserver);
        EventBus.getInstance().detach(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        if (scanning) {
            Logger.d(TAG, "onRefresh, is scaning, do nothing");
        } else {
            Logger.d(TAG, "onRefresh, scan again");
            // Starts a rescan whose completion reaches scanObserver, which reloads the rows and
            // clears the spinner.
            UserManager.getLocalMusicManager().startScan();
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // A negative id means the row has no item in musicList.
            if (musicList == null || id < 0) {
                return;
            }
            // The row id is used as the index into musicList; with no player service available the
            // tap is ignored.
            int selectId = (int) (id);
            if(adapterView.getAdapter().getItemViewType(position) == 0){
                PlayerService ps=PlayerManager.getInstance().getPlayerService();
                if(ps!=null){
                    ps.play(ScanMusicFrag.this.musicList,selectId);
                }
            }else{
                PlayerService ps=PlayerManager.getInstance().getPlayerService();
                if(ps!=null){
                    ps.play(ScanMusicFrag.this.musicList,selectId);
                }
            }

        }
    }

    private enum ListSource {
        music,
        ring
    }
    /**
     * A DDList over an in-memory list: nothing is fetched, retrieval is never in progress and
     * there is never more data, so the player treats it as complete.
     */
    private class RingDataList implements DDList{
        private ArrayList<RingData> items=new ArrayList<>();
        @Override
        public void del(int index) {
            if (index >= 0 && index < items.size()) {
                items.remove(index);
            }
        }

        @Override
        public void refreshData() {
            //不实现
        }

        @Override
        public Object get(int position) {
            return items.get(position);
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public boolean isRetrieving() {
            return false;
        }

        @Override
        public void retrieveData() {
//            不实现
        }

        @Override
        public void reloadData() {
//             不实现
        }

        @Override
        public boolean hasMoreData() {
            return false;
        }

        @Override
        public String getBaseURL() {
            return "";

        }

        @Override
        public ListType.LIST_TYPE getListType() {
            // Both the type and the id follow the outer listType at call time; local_music_song is
            // the id that onPlayStart checks for auto-scroll.
            return listType == ListSource.music?ListType.LIST_TYPE.list_local_music:ListType.LIST_TYPE.list_local_ring;
        }

        @Override
        public String getListId() {
            return listType== ListSource.music?"local_music_song":"local_ring";
        }
    }
}
