/*
 * Feeds a list view with songs from a DDList: one row per song, or a single loading or failure row
 * when the inherited list state is not content. It also answers alphabet index lookups through
 * SectionIndexer. Play status events from the EventBus decide whether this list is playing, and
 * each bind asks PlayerService for the playing list and index, so only that row expands to show
 * the set, edit and delete buttons and the control for the player status. A Timer task repaints
 * that row's progress ring on the main thread, started and stopped by paired onStart and onStop
 * calls.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.makering.MakeRingActivity;
import com.soldaren.ui.settings.SetRingDialog;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.widget.CircleProgressBar;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.MyButton;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.PlayStatusObserver;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LocalMusicAdapter extends BaseListAdapter implements SectionIndexer {
    private static final String LOG_TAG = "LocalMusicAdapter";
    private Context context;
    private DDList list;
    private LayoutInflater inflater;
    /**
     * Set only by setShowAdSlots and read only by getViewTypeCount.
     */
    private boolean useExtendedViewTypes;
    /**
     * Created on the constructing thread and used to post the loading animation start.
     */
    private Handler handler;
    /**
     * Maps each upper-case section letter to a row position; built in setDataList and null until
     * then.
     */
    private HashMap<String, Integer> sectionIndex;
    /**
     * 26 letters plus a catch-all section, 27 sections in all.
     */
    private final String sectionChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    /**
     * True while the observer reports that a song from this list is set to play; bindItemViews
     * expands a row only when it is true.
     */
    private boolean playing;

    private Timer progressTimer;
    private ProgressTask progressTask;

    /**
     * Index of the row the buttons act on, starting at -1; the observer sets it and every bind
     * overwrites it with the service's playing index.
     */
    private int playingPosition = -1;

    /**
     * Read each time a row is inflated or bound, so changing it affects only rows drawn
     * afterwards.
     */
    public boolean useLightTheme = false;


    public LocalMusicAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        handler = new Handler();
    }

    /**
     * Ignores every event whose list id differs from the current list, so plays in other lists
     * leave this adapter unchanged.
     */
    private PlayStatusObserver playStatusObserver = new PlayStatusObserver() {
        @Override
        public void onSetPlay(String listid, int pos) {
            if (list != null) {
                Logger.log(LOG_TAG, "listid:" + listid + ", cur listid:" + list.getListId());
            }
            // Marks this list as playing at pos and redraws so that row expands.
            if (list != null && list.getListId().equals(listid)) {
                Logger.log(LOG_TAG, "onSetPlay, listid:" + listid);
                playing = true;
                playingPosition = pos;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onCancelPlay(String listid, int pos) {
            if (list != null && list.getListId().equals(listid)) {
                Logger.log(LOG_TAG, "onCanclePlay, listId:" + listid);
                // Clears the playing flag, which collapses the row on the next redraw; the
                // position is still recorded.
                playing = false;
                playingPosition = pos;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayModeChange(PlayerService.PlayMode playmode) {}

        @Override
        public void onStatusChange(String listid, int pos, int status) {
            if (list != null && list.getListId().equals(listid)) {
                // Only a redraw is needed, because bindItemViews reads the current status from
                // PlayerService itself.
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Attached to the play button of the expanded row: a paused track resumes, and any other
     * status restarts it. Without a service the click is ignored.
     */
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerService ps = PlayerManager.getInstance().getPlayerService();
            if (ps == null) {
                return;
            }
            if (ps.getStatus() == PlayerService.STATUS_PAUSED) {
                ps.resume();
            } else {
                ps.restart();
            }
        }
    };

    /**
     * Attached to the pause button; it pauses instead of stopping, and the play button resumes
     * only when the service reports STATUS_PAUSED.
     */
    private View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerService ps = PlayerManager.getInstance().getPlayerService();
            if (ps == null) {
                return;
            }
            ps.pause();
        }
    };

    /**
     * Retry after a playback error: asks the service to play this list again from playingPosition.
     */
    private View.OnClickListener failedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerService ps = PlayerManager.getInstance().getPlayerService();
            if (ps == null) {
                return;
            }
            ps.play(list, playingPosition);
        }
    };


    /**
     * Acts on playingPosition, which bindItemViews keeps equal to the service's playing index, so
     * the expanded row's song is the one used.
     */
    private View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log(LOG_TAG, "RingtoneMelnodex: CategoryScene: click apply button!");

            RingData ringData = (RingData) list.get(playingPosition);
            if (ringData == null) {
                return;
            }
            // The list id goes along with the song to the set-ring dialog.
            SetRingDialog setRingDialog = new SetRingDialog(context, ringData, list.getListId());
            setRingDialog.show();
        }
    };

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RingData ringData = (RingData) list.get(playingPosition);
            if (ringData == null) {
                return;
            }
            // Matches the extension test that decides whether bindItemViews shows the edit button;
            // other files get a toast and nothing else.
            if (!ringData.localPath.endsWith("mp3")) {
                ToastUtils.show("目前仅支持编辑MP3格式音频！");
                return;
            }
            PlayerService ps = PlayerManager.getInstance().getPlayerService();
            if (ps != null) {
                // Playback is stopped before the editor opens.
                ps.stop();
            }

            Intent intent = new Intent(RingDDApp.getContext(), MakeRingActivity.class);
            // The editor reads the "step" and "musicpath" extras; the intent is built with the
            // application context but started from the adapter's context.
            intent.putExtra("step", "song_edit");
            intent.putExtra("musicpath", ringData.localPath);
            context.startActivity(intent);
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ringData is fixed when the dialog opens, while list.del below reads playingPosition
            // when OK is pressed.
            final RingData ringData = (RingData) list.get(playingPosition);
            if (ringData == null) {
                return;
            }

            MessageDialog dialog = new MessageDialog.AlertDialogBuilder(context).setTitle(R.string.hint)
                    .setMessage("确定删除该歌曲吗？")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PlayerService ps = PlayerManager.getInstance().getPlayerService();
                            if (ps != null) {
                                ps.stop();
                            }
                            // Clearing playing before the entry is removed means no row is drawn
                            // expanded against an index that now holds another song.
                            playing = false;
                            list.del(playingPosition);
                            notifyDataSetChanged();
                            // The file is deleted after the list entry is removed and the view
                            // refreshed.
                            FileUtils.deleteRecursively(ringData.localPath);
                            ToastUtils.show("成功删除铃声");
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

            dialog.show();
        }
    };


    /**
     * Must be paired with onStop; a second onStart without onStop would schedule the same
     * TimerTask twice, which Timer rejects with IllegalStateException.
     */
    @Override
    public void onStart() {
        EventBus.getInstance().attach(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
        startProgressTimer();
    }

    @Override
    public void onStop() {
        // Detaches the observer and cancels the timer so no progress updates run while the screen
        // is stopped.
        EventBus.getInstance().detach(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
        stopProgressTimer();
    }


    /**
     * Expects a non-null list, since its id is logged at once; passing the same instance again
     * returns early and keeps both the index and the playing flag.
     */
    @Override
    public void setDataList(DDList list) {
        if (this.list == list) {
            return;
        }
        this.list = null;
        this.list = list;
        playing = false;
        Logger.log(LOG_TAG, "setListData, list id:" + list.getListId());

        /**初始化右侧字母表********/
        sectionIndex = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            String letter = getSectionLetter(i);
            if (!sectionIndex.containsKey(letter))
                sectionIndex.put(letter, i);
        }
        // Second pass fills the missing letters with the start of the nearest earlier letter
        // present. Example: rows Apple(0), Apricot(1), Cat(2) give A:0 and C:2, then B:0, and D to
        // Z and # all 2. Letters before the first present one map to 0.
        int position = 0;
        for (int i = 0; i < 27; i++) {
            if (sectionIndex.containsKey(String.valueOf(sectionChars.charAt(i)))) {
                position = sectionIndex.get(String.valueOf(sectionChars.charAt(i)));
            } else {
                sectionIndex.put(String.valueOf(sectionChars.charAt(i)), position);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setShowAdSlots(boolean bShow) {
        useExtendedViewTypes = bShow;
    }

    /**
     * Uses the first char of nameAlpha, or "#" when nameAlpha is empty or StringUtils.isLetter
     * rejects that char; the result is upper-cased to match sectionChars.
     */
    private String getSectionLetter(int position) {
        RingData ringData = (RingData) list.get(position);
        String letter = "";
        if (ringData.nameAlpha.length() > 0) {
            letter += ringData.nameAlpha.charAt(0);
        }
        if (letter.equals("") || !StringUtils.isLetter(letter.charAt(0))) {
            letter = "#";
        }
        return letter.toUpperCase();
    }

    /**
     * Returns its argument unchanged, so row position and list index are the same number.
     */
    private int toListPosition(int cursorPosition) {
        return cursorPosition;
    }

    /**
     * Fills the name, artist and duration fields shared by collapsed and expanded rows; the "new"
     * mark is always hidden.
     */
    private void bindSongInfo(View view, int position) {
        final RingData ringData = (RingData) list.get(position);

        TextView song_name = (TextView) ViewHolderUtil.get(view, R.id.item_song_name);
        TextView artist = (TextView) ViewHolderUtil.get(view, R.id.item_artist);
        TextView tv_duradion = (TextView) ViewHolderUtil.get(view, R.id.tv_duradion);
        ImageView new_mark = (ImageView) ViewHolderUtil.get(view, R.id.iv_new);
        new_mark.setVisibility(View.GONE);
        String name = ringData.name;


        if (useLightTheme) {
            song_name.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        }
        song_name.setText(name);
        artist.setText(ringData.artist);
        // Durations above 60 are split into two parts, e.g. 125 gives "2分5秒"; exactly 60 stays
        // "60秒".
        if (ringData.duration > 60) {
            tv_duradion.setText(ringData.duration / 60 + "分" + ringData.duration % 60 + "秒");
        } else {
            tv_duradion.setText(ringData.duration + "秒");
        }
        // Zero duration hides the text but keeps its space, so the row layout does not shift.
        if (ringData.duration == 0) {
            tv_duradion.setVisibility(View.INVISIBLE);
        } else {
            tv_duradion.setVisibility(View.VISIBLE);
        }


    }

    private void bindItemViews(int position, View view) {
        bindSongInfo(view, toListPosition(position));
        final RingData ringData = (RingData) list.get(position);
        ProgressBar pbProcess = (ProgressBar) ViewHolderUtil.get(view, R.id.ringitem_download_progress);
        CircleProgressBar localPlayProgressBar = (CircleProgressBar) ViewHolderUtil.get(view, R.id.play_progress_bar);
        TextView seq_num = (TextView) ViewHolderUtil.get(view, R.id.ringitem_serial_number);
        ImageButton imgbtnPlay = (ImageButton) ViewHolderUtil.get(view, R.id.ringitem_play);
        ImageButton imgbtnPause = (ImageButton) ViewHolderUtil.get(view, R.id.ringitem_pause);
        ImageButton imgbtnFailed = (ImageButton) ViewHolderUtil.get(view, R.id.ringitem_failed);
        TextView tv_alpha = (TextView) ViewHolderUtil.get(view, R.id.tv_local_song_item_alpha);
        tv_alpha.setVisibility(View.GONE);

        // Listeners are reattached on every bind because recycled views may come from other rows.
        imgbtnPlay.setOnClickListener(playPauseClickListener);
        imgbtnPause.setOnClickListener(stopClickListener);
        imgbtnFailed.setOnClickListener(failedClickListener);

        String listId = "";
        int playingRingPos = playingPosition;

        // The service's playing list and index take priority over the observer's values and are
        // written back to playingPosition, which the button listeners read. Without a service,
        // listId stays empty and the last known playingPosition is used.
        PlayerService ps = PlayerManager.getInstance().getPlayerService();
        if (ps != null) {
            listId = ps.getPlayingListId();
            playingRingPos = ps.getPlayingIndex();
            playingPosition = playingRingPos;
        }

        // A row expands only when it belongs to the playing list, sits at the playing index, and
        // the observer has marked this list as playing.
        if (listId.equals(list.getListId()) && (toListPosition(position) == playingRingPos) &&
                playing) {
            MyButton set = (MyButton) ViewHolderUtil.get(view, R.id.ring_item_button2);
            MyButton edit = (MyButton) ViewHolderUtil.get(view, R.id.ring_item_button1);
            MyButton delete = (MyButton) ViewHolderUtil.get(view, R.id.ring_item_button0);

            if (useLightTheme) {
                set.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.bitmap_ringitem_set_green), null, null, null);

                set.setBackgroundResource(R.drawable.btn_shape_bkg_stroke_3dcc79);
                edit.setBackgroundResource(R.drawable.btn_shape_bkg_stroke_3dcc79);
                delete.setBackgroundResource(R.drawable.btn_shape_bkg_stroke_3dcc79);
                set.setTextColor(ContextCompat.getColor(context, R.color.text_green));
                edit.setTextColor(ContextCompat.getColor(context, R.color.text_green));
                delete.setTextColor(ContextCompat.getColor(context, R.color.text_green));
            }
            TextView artist = (TextView) ViewHolderUtil.get(view, R.id.item_artist);

            set.setVisibility(View.VISIBLE);

            // Edit is offered only for paths ending in "mp3", the same test the edit listener
            // applies.
            if (ringData.localPath.endsWith("mp3")) {
                edit.setVisibility(View.VISIBLE);
            } else {
                edit.setVisibility(View.GONE);
            }
            delete.setVisibility(View.VISIBLE);


            artist.setVisibility(View.VISIBLE);
            artist.setVisibility(View.VISIBLE);

            set.setOnClickListener(applyClickListener);
            edit.setOnClickListener(editClickListener);
            delete.setOnClickListener(deleteClickListener);

            // Every status control is hidden first, so the switch below only has to reveal the one
            // that fits the status.
            seq_num.setVisibility(View.INVISIBLE);
            pbProcess.setVisibility(View.INVISIBLE);
            imgbtnPlay.setVisibility(View.INVISIBLE);
            imgbtnPause.setVisibility(View.INVISIBLE);
            imgbtnFailed.setVisibility(View.INVISIBLE);
            localPlayProgressBar.setVisibility(View.INVISIBLE);
            // The timer task redraws whichever ring was bound last, so rebinding the expanded row
            // moves updates to the view that currently shows it.
            if (progressTask != null) {
                progressTask.setProgressBar(localPlayProgressBar);
            }

            // Without a service the row is drawn as stopped.
            int status = PlayerService.STATUS_STOPPED;
            if (ps != null) {
                status = ps.getStatus();
            }
            // Buffering shows the spinner, playing shows pause and the ring, paused, completed and
            // stopped show play and the ring, and an error shows the retry button. Any other
            // status leaves all of them hidden.
            switch (status) {
                case PlayerService.STATUS_BUFFERING:
                    pbProcess.setVisibility(View.VISIBLE);
                    localPlayProgressBar.setVisibility(View.INVISIBLE);
                    break;
                case PlayerService.STATUS_PLAYING:
                    imgbtnPause.setVisibility(View.VISIBLE);
                    localPlayProgressBar.setVisibility(View.VISIBLE);
                    break;
                case PlayerService.STATUS_PAUSED:
                case PlayerService.STATUS_COMPLETED:
                case PlayerService.STATUS_STOPPED:
                    imgbtnPlay.setVisibility(View.VISIBLE);
                    localPlayProgressBar.setVisibility(View.VISIBLE);
                    break;
                case PlayerService.STATUS_ERROR:
                    imgbtnFailed.setVisibility(View.VISIBLE);
                    localPlayProgressBar.setVisibility(View.INVISIBLE);
                    break;
            }

        } else {
            MyButton set = (MyButton) ViewHolderUtil.get(view, R.id.ring_item_button2);
            TextView artist = (TextView) ViewHolderUtil.get(view, R.id.item_artist);
            MyButton edit = (MyButton) ViewHolderUtil.get(view, R.id.ring_item_button1);
            MyButton delete = (MyButton) ViewHolderUtil.get(view, R.id.ring_item_button0);


            artist.setVisibility(View.VISIBLE);
            set.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);


            // Collapsed rows show a 1-based number, so position 0 reads "1".
            seq_num.setText(Integer.toString(position + 1));
            seq_num.setVisibility(View.VISIBLE);

            pbProcess.setVisibility(View.INVISIBLE);
            localPlayProgressBar.setVisibility(View.INVISIBLE);
            imgbtnPlay.setVisibility(View.INVISIBLE);
            imgbtnPause.setVisibility(View.INVISIBLE);
            imgbtnFailed.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Three base types: song row, loading row and failure row.
        int result = 3;
        if (useExtendedViewTypes) {
            result += 1;
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list, or a missing list, yield null.
        if (list != null && position >= 0 && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the adapter-wide state, not the position: content gives 0, failed
        // gives 2, and anything else is treated as loading, 1.
        int type;
        switch (state) {
            case LIST_CONTENT:
                type = 0;
                break;
            case LIST_FAILED:
                type = 2;
                break;
            default:
                type = 1;
                break;
        }

        return type;
    }


    @Override
    public int getCount() {
        if (list == null){
            return 0;
        }
        // Outside the content state the list shows exactly one full-width row for loading or
        // failure.
        return (state == ListState.LIST_CONTENT) ? list.size() : 1;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Looks up the letter at that section index. An index outside 0 to 26, or a map not yet
        // built by setDataList, throws, and the catch returns 0.
        try {
            return this.sectionIndex.get(getSections()[sectionIndex]);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getSectionForPosition(int arg0) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Builds a new 27-element array of single-letter strings on each call.
        String[] sections = new String[sectionChars.length()];
        for (int i = 0; i < sectionChars.length(); i++)
            sections[i] = String.valueOf(sectionChars.charAt(i));
        return sections;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (list == null) return null;

        View v = convertView;
        int type = getItemViewType(position);

        switch (type) {
            case 0:
                // A recycled view is reused only if it carries no tag or the song tag; a view left
                // from the loading or failure row is replaced by a fresh song layout.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listitem_local_song2,
                            parent, false);
                    convertView.setTag(R.id.list_item_tag_key, "ring_tag");
                    if (useLightTheme) {
                        convertView.setBackgroundResource(R.color.white);
                    }
                } else {
                    // 如果之前的View是loading等View，要重新inflate
                    Object tag = convertView.getTag(R.id.list_item_tag_key);
                    if (tag != null && !tag.toString().equals("ring_tag")) {
                        Logger.log(LOG_TAG, "View type is ring , but tag is not ring tag");
                        convertView = inflater.inflate(R.layout.listitem_local_song2,
                                parent, false);
                        convertView.setTag(R.id.list_item_tag_key, "ring_tag");
                    }
                }
                v = convertView;
                // A position past the list end returns the view without binding it.
                if (toListPosition(position) >= list.size()) {
                    Logger.log(LOG_TAG, "fuck, 越界了");
                    return v;
                }

                bindItemViews(position, v);
                break;


            case 1:
                // Loading and failure rows are inflated anew on each call and sized as a square of
                // the screen width when that width is known.
                v = inflater.inflate(R.layout.list_loading, parent, false);
                v.setTag(R.id.list_item_tag_key, "loading_tag");
                if (ScreenUtils.getScreenWidth() > 0) {
                    AbsListView.LayoutParams params = (AbsListView.LayoutParams) v
                            .getLayoutParams();
                    params.width = ScreenUtils.getScreenWidth();
                    params.height = ScreenUtils.getScreenWidth();
                    v.setLayoutParams(params);
                }
                // 获取loading动画并执行
                final ImageView iv = (ImageView) v.findViewById(R.id.loading);
                final AnimationDrawable animBackground = (AnimationDrawable) iv
                        .getBackground();
                // The animation start is posted so it runs after getView returns.
                handler.post(new Runnable() {
                    public void run() {
                        animBackground.start();
                    }
                });
                break;

            case 2:
                v = inflater.inflate(R.layout.list_failed, parent, false);
                v.setTag(R.id.list_item_tag_key, "failed_tag");
                if (ScreenUtils.getScreenWidth() > 0) {
                    AbsListView.LayoutParams params = (AbsListView.LayoutParams) v
                            .getLayoutParams();
                    params.width = ScreenUtils.getScreenWidth();
                    params.height = ScreenUtils.getScreenWidth();
                    v.setLayoutParams(params);
                }
                View layout = v.findViewById(R.id.network_fail_layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setState(ListState.LIST_LOADING);
                        list.retrieveData();
                    }
                });
                break;

            default:
                break;
        }

        return v;
    }

    /**
     * Runs on the Timer thread and posts its work to the main thread through EventBus, since
     * Android views must only be touched from the UI thread.
     */
    private class ProgressTask extends TimerTask {
        private CircleProgressBar progressBar;
        @Override
        public void run() {
            EventBus.getInstance().runInMainThread(new EventBus.ObserverTask() {
                @Override
                public void execute() {
                    // Nothing changes until a bar has been handed in by bindItemViews and the list
                    // is marked playing.
                    if (progressBar != null && playing) {
                        progressBar.setMax(100);
                        PlayerService ps = PlayerManager.getInstance().getPlayerService();
                        if (ps != null) {
                            int status = ps.getStatus();
                            switch (status) {
                                case PlayerService.STATUS_PLAYING:
                                    int dur = ps.getDuration();
                                    int cur = ps.getCurrentPosition();
                                    // Progress is a percent of the duration, e.g. position 30000
                                    // of 120000 gives 25; a duration of 0 skips the update, so no
                                    // division by zero.
                                    if (dur > 0) {
                                        progressBar.setProgress((int) (100.0 * (double) cur / (double) dur));
                                    }
                                    break;
                                case PlayerService.STATUS_COMPLETED:
                                    progressBar.setProgress(100);
                                    break;
                                case PlayerService.STATUS_STOPPED:
                                    progressBar.setProgress(0);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            });
        }

        public void setProgressBar(CircleProgressBar progressBar) {
            this.progressBar = progressBar;
        }
    }

    /**
     * Runs with no delay and then every 250 ms, about four updates a second.
     */
    public void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        if (progressTask == null) {
            progressTask = new ProgressTask();
        }
        if (progressTimer != null && progressTask != null) {
            Logger.log(LOG_TAG, "schedule timer");
            progressTimer.schedule(progressTask, 0, 250);
        }
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are set to null and
     * startProgressTimer then builds new ones.
     */
    public void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

}
