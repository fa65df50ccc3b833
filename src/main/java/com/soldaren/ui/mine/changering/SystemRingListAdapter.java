/*
 * List adapter for system sound lists that shows each sound with its serial number and duration.
 * The row being played also gets play-state buttons and a set button. Between attach and detach it
 * listens to play-status events on the EventBus, updating playingPosition and playing for events
 * whose list id matches its own list, and redraws after each. Clicks go to the shared
 * PlayerService. The set button makes the playing row's local file the system default for the
 * list's type, shows a toast and broadcasts a ring-change event. Outside content state a single
 * loading or failure row is shown.
 */
package com.soldaren.ui.mine.changering;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.ListContentInfo;
import com.soldaren.ui.utils.ViewHolderUtils;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.SystemRingtoneUtils;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.PlayStatusObserver;
import app.ui.view.RingChangeListener;
import app.list.RingList;

import java.io.File;

public class SystemRingListAdapter extends ListContentInfo {
    private static final String TAG = "SystemRingListAdapter";

    private RingList listData;

    private Context context;

    /**
     * Row the player last reported for this list, -1 until onSetPlay or onCancelPlay arrives; the
     * set and retry clicks use it to pick the row.
     */
    private int playingPosition = -1;
    /**
     * Set by onSetPlay and cleared by onCancelPlay and setList; a row shows its controls only when
     * this is true and its position equals playingPosition.
     */
    private boolean playing;

    /**
     * Created in the constructor, so it posts to that thread's looper; getView uses it to defer
     * starting the loading animation.
     */
    private Handler handler;

    public SystemRingListAdapter(Context context) {
        super();
        this.context = context;
        handler = new Handler();
    }

    private PlayStatusObserver playStatusObserver = new PlayStatusObserver() {

        @Override
        public void onSetPlay(String listId, int position) {
            // Events for other lists are ignored, so only this list's rows change.
            if (listData == null || !listData.getListId().equals(listId)) {
                return;
            }
            Logger.debug(TAG, "onSetPlay, listid:" + listId);
            if (listId.equals(listData.getListId())) {
                playing = true;
                playingPosition = position;
            } else {
                playing = false;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onStatusChange(String listId, int position, int status) {
            if (listData == null || !listData.getListId().equals(listId)) {
                return;
            }
            Logger.debug(TAG, "onStatusChange, listid:" + listId);
            // 播放状态改变，需要更新listview
            notifyDataSetChanged();
        }

        @Override
        public void onCancelPlay(String listId, int position) {
            if (listData == null || !listData.getListId().equals(listId)) {
                return;
            }
            Logger.debug(TAG, "onCanclePlay, listId:" + listId);
            playing = false;
            // The position is kept so that retry still targets the cancelled row, while
            // playing=false hides that row's controls.
            playingPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void onPlayModeChange(PlayerService.PlayMode mode) {
        }

    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            PlayerService ps = PlayerManager.getInstance().getPlayerService();
            if (ps == null) {
                return;
            }
            int status = ps.getStatus();

            // A paused track resumes where it stopped; any other status starts playback again.
            if (status == PlayerService.STATUS_PAUSED) {
                ps.resume();
            } else {
                ps.play();
            }
        }
    };

    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            PlayerService ps = PlayerManager.getInstance().getPlayerService();
            if (ps != null) {
                ps.pause();
            }
        }
    };

    private View.OnClickListener failedClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            PlayerService ps = PlayerManager.getInstance().getPlayerService();
            if (ps != null) {
                // Retries with the whole list and the last reported position.
                ps.retry(listData, playingPosition);
            }
        }
    };

    private View.OnClickListener setClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RingData data = listData.get(playingPosition);
            if (data == null) {
                return;
            }

            // Maps the list type to a ring type code: sys_ringtone gives 1, sys_notify 2 and
            // sys_alarm 4; any other type keeps 0.
            int ringType = 0;
            switch (listData.getType()) {
                case sys_alarm:
                    ringType = 4;
                    break;
                case sys_notify:
                    ringType = 2;
                    break;
                case sys_ringtone:
                    ringType = 1;
                    break;
                default:
                    break;
            }

            SystemRingtoneUtils ringUtils = new SystemRingtoneUtils(RingDDApp.getContext());
            File file = new File(listData.get(playingPosition).localPath);

            // If the local file is missing, nothing is set and no toast or event follows.
            if (!file.exists()) {
                return;
            }
            ringUtils.setDefaultRingtone(ringType, Uri.fromFile(file), listData.get(playingPosition).localPath,
                    listData.get(playingPosition).name);
            // Copied into an effectively final local so the anonymous callback below can capture
            // it.
            int finalType = ringType;
            String content = listData.get(playingPosition).name;
            String content2 = context.getResources().getString(R.string.set_ring_hint2);
            // The toast reads ring name, then the hint, then the target; for ring type 0 the text
            // is replaced with an empty string.
            switch (ringType) {
                case 1:
                    content += content2 + context.getResources().getString(R.string.set_ring_incoming_call);
                    break;
                case 2:
                    content += content2 + context.getResources().getString(R.string.set_ring_message);
                    break;
                case 4:
                    content += content2 + context.getResources().getString(R.string.set_ring_alarm);
                    break;
                default:
                    content = "";
                    break;
            }
            ToastUtils.show(content);
            EventBus.getInstance().notifyObservers(EventType.OBSERVER_RING_CHANGE, new EventBus.ObserverCallback<RingChangeListener>() {
                @Override
                public void call() {
                    // Observers get the ring type together with a new RingData, not the item that
                    // was set.
                    observer.onRingChange(finalType, new RingData());
                }
            });
        }
    };

    @Override
    public void attach() {
        EventBus.getInstance().attach(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
    }

    @Override
    public void detach() {
        EventBus.getInstance().detach(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
    }

    @Override
    public void setList(DDList list) {
        // Passing the same list instance does nothing, so the play state survives repeated calls;
        // a new list clears playing but keeps playingPosition.
        if (listData != list) {
            listData = null;
            listData = (RingList) list;
            playing = false;
            notifyDataSetChanged();
        }

    }

    @Override
    public void clearData(boolean clearLruData) {
    }

    @Override
    public int getCount() {
        if (listData == null) {
            return 0;
        }
        // Outside content state one row stands for the whole list and shows either the loading or
        // the failure view.
        if (state == ListState.LIST_CONTENT) {
            return listData.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        if (listData == null) {
            return null;
        }
        // Out-of-range positions return null instead of reaching listData.get.
        if (position < 0 || position >= listData.size()) {
            return null;
        }
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void bindItem(View convertView, int position) {
        RingData ringData = listData.get(position);
        TextView durationView = (TextView) ViewHolderUtils.get(convertView, R.id.item_duration);
        TextView ringName = (TextView) ViewHolderUtils.get(convertView, R.id.item_song_name);

        ringName.setText(ringData.name);
        // Duration is split into minutes and seconds, so 125 prints as "02:05"; minutes past 99
        // just print more digits, as in 6000 giving "100:00".
        durationView.setText(String.format("%02d:%02d", ringData.duration / 60, ringData.duration % 60));
        // A zero duration hides the label but keeps its space in the row.
        if (ringData.duration == 0) {
            durationView.setVisibility(View.INVISIBLE);
        } else {
            durationView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (listData == null) {
            return null;
        }

        // Type 0 is a ring row; types 1 and 2 inflate the loading and failure layouts.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                // A ring-row position past the end of the list returns convertView untouched.
                if (position >= listData.size()) {
                    break;
                }

                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.system_ring_item, parent, false);
                }

                bindItem(convertView, position);

                ProgressBar mDownProgress =
                        (ProgressBar) ViewHolderUtils.get(convertView, R.id.ringitem_download_progress);

                TextView serialNumberView =
                        (TextView) ViewHolderUtils.get(convertView, R.id.ringitem_serial_number);

                ImageButton playButton = (ImageButton) ViewHolderUtils.get(convertView, R.id.ringitem_play);
                // These listeners are shared by every row and act on the player's current track,
                // not on the row that was tapped.
                playButton.setOnClickListener(playClickListener);
                ImageButton pauseButton = (ImageButton) ViewHolderUtils.get(convertView, R.id.ringitem_pause);
                pauseButton.setOnClickListener(pauseClickListener);

                ImageButton failButton = (ImageButton) ViewHolderUtils.get(convertView, R.id.ringitem_failed);
                failButton.setOnClickListener(failedClickListener);

                PlayerService ps = PlayerManager.getInstance().getPlayerService();
                // Only the row matching both playingPosition and playing gets the set button and a
                // status control.
                if (position == playingPosition && playing == true) {
                    // 当前播放项：显示设置按钮及对应的播放状态按钮
                    Button btnSet = (Button) ViewHolderUtils.get(convertView, R.id.ring_item_set);
                    btnSet.setVisibility(View.VISIBLE);
                    btnSet.setOnClickListener(setClickListener);

                    serialNumberView.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                    failButton.setVisibility(View.INVISIBLE);

                    // With no service the row is treated as stopped, so the play button shows.
                    int status;
                    if (ps == null) {
                        status = PlayerService.STATUS_STOPPED;
                    } else {
                        status = ps.getStatus();
                    }
                    switch (status) {
                        case PlayerService.STATUS_BUFFERING:
                            mDownProgress.setVisibility(View.VISIBLE);
                            break;
                        case PlayerService.STATUS_PLAYING:
                            pauseButton.setVisibility(View.VISIBLE);
                            break;
                        case PlayerService.STATUS_PAUSED:
                        case PlayerService.STATUS_COMPLETED:
                        case PlayerService.STATUS_STOPPED:
                            playButton.setVisibility(View.VISIBLE);
                            break;
                        case PlayerService.STATUS_ERROR:
                            failButton.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    Button btnSet = (Button) ViewHolderUtils.get(convertView, R.id.ring_item_set);
                    btnSet.setVisibility(View.GONE);

                    serialNumberView.setText(Integer.toString(position + 1));
                    serialNumberView.setVisibility(View.VISIBLE);

                    // Every control is reset here because recycled views may still carry the state
                    // of a row that was playing.
                    mDownProgress.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                    failButton.setVisibility(View.INVISIBLE);
                }

                break;
            case 1:
                LayoutInflater inflater = LayoutInflater.from(context);
                // Loading and failure rows are always inflated fresh, ignoring convertView.
                convertView = inflater.inflate(R.layout.list_loading, parent, false);
                // Sizes the row to a square as wide as the screen; skipped when the reported width
                // is 0 or less.
                if (ScreenUtils.getScreenWidth() > 0) {
                    // 设置loading图标的宽高为正方形
                    AbsListView.LayoutParams params = (AbsListView.LayoutParams)convertView.getLayoutParams();
                    params.width = ScreenUtils.getScreenWidth();
                    params.height = ScreenUtils.getScreenWidth();
                    convertView.setLayoutParams(params);
                }
                ImageView loadingImageView = (ImageView) convertView.findViewById(R.id.loading);
                final AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
                // start is posted instead of being called directly, so it runs on a later turn of
                // the handler, after this view has been handed to the list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable.start();
                    }
                });
                break;

            case 2:
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_failed, parent, false);
                if (ScreenUtils.getScreenWidth() > 0) {
                    // 设置失败提示的宽高为正方形
                    AbsListView.LayoutParams params = (AbsListView.LayoutParams)convertView.getLayoutParams();
                    params.width = ScreenUtils.getScreenWidth();
                    params.height = ScreenUtils.getScreenWidth();
                    convertView.setLayoutParams(params);
                }
                convertView.findViewById(R.id.network_fail_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the failure row switches back to the loading state and asks the
                        // list to fetch its data again.
                        setState(ListState.LIST_LOADING);
                        listData.retrieveData();
                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }
}
