/*
 * Supplies the rows for the ring list stored under "make_ring_list" in the ring list manager,
 * reading that list again on every call instead of keeping a copy. Each row shows name, creation
 * date, duration and upload state. The row the player is currently on, when the player's current
 * list is this list, is expanded with action buttons and play controls. The shared field
 * selectedPosition is overwritten by the play-status observer and by getView, and every button
 * listener reads it to find its ring. Upload and play events reach the adapter through the event
 * bus only between registerObservers and unregisterObservers.
 */
package com.soldaren.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaren.base.bean.MakeRingData;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.home.MusicAlbumActivity;
import com.soldaren.ui.settings.SetRingDialog;
import com.soldaren.ui.user.UserLoginActivity;
import com.soldaren.ui.utils.ViewHolderUtil;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.NetworkStateUtil;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.StringUtils;
import com.soldaren.util.TaskExecutor;
import com.soldaren.util.UmengShareHelper;
import com.soldaren.util.widget.CircleProgressBar;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.RingUploadListener;
import app.ui.view.PlayStatusObserver;

import java.io.File;

/**
 * 自己制作的铃声的适配器
 */
class MakeRingAdapter extends BaseAdapter {
    private static final String TAG = "MyRingMakeAdapter";
    private Activity activity;
    /**
     * Index into "make_ring_list" of the expanded row, or -1 for none; set from player events,
     * reset on delete, overwritten in getView from the player's current index, and read by every
     * button listener.
     */
    private int selectedPosition = -1;
    /**
     * Set by onSetPlay and cleared by onCancelPlay; getView shows the live status icons for the
     * selected row only while this is true, otherwise just the play button.
     */
    private boolean playing = false;
    /**
     * Upload events only trigger a redraw; bindSongInfo then reads the ring's rid and percent to
     * show progress, failure or success text.
     */
    private RingUploadListener uploadObserver = new RingUploadListener() {
        @Override
        public void onUploadStart(RingData ring) {
            notifyDataSetChanged();
        }

        @Override
        public void onUploadProgress(RingData ring, int status) {
            notifyDataSetChanged();
        }

        @Override
        public void onUploadFail(RingData ring) {
            notifyDataSetChanged();
        }

        @Override
        public void onUploadComplete(RingData ring) {
            Logger.debug(TAG, "makeringlistadapter, onuploadcomplete");
            // Completion alone also tells the user, with a toast, before redrawing.
            ToastUtils.showMessage("铃声上传成功！");
            notifyDataSetChanged();
        }
    };

    public MakeRingAdapter(Activity activity) {
        // The activity is kept for dialogs, resources, toasts and posting back to the UI thread.
        this.activity = activity;
        // The inflater is created once here and reused for every new row in getView.
        inflater = LayoutInflater.from(activity);
    }

    public void registerObservers() {
        // Until both observers are attached, upload progress and play changes do not redraw the
        // rows.
        EventBus.getInstance().attach(EventType.OBSERVER_RING_UPLOAD, uploadObserver);
        EventBus.getInstance().attach(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
    }

    public void unregisterObservers() {
        // Detaches the same two observer instances that registerObservers attached.
        EventBus.getInstance().detach(EventType.OBSERVER_RING_UPLOAD, uploadObserver);
        EventBus.getInstance().detach(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
    }

    /**
     * Records which row the player set and whether it is playing; listId is not compared here,
     * getView checks the list id itself.
     */
    private PlayStatusObserver playStatusObserver = new PlayStatusObserver() {
        @Override
        public  void onSetPlay(String listId, int position) {
            playing = true;
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void onCancelPlay(String listId, int position) {
            playing = false;
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        @Override
        public void onStatusChange(String listId, int status, int position) {
            // A redraw is enough, because getView rereads the player's status for the selected
            // row.
            notifyDataSetChanged();
        }

        @Override
        public void onPlayModeChange(PlayerService.PlayMode mode) {

        }
    };

    @Override
    public int getCount() {
        // Read on each call, so adds and deletes made through the manager show up at the next
        // redraw.
        return UserManager.getRingListManager().getRingList("make_ring_list").size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of an index error.
        if (position < UserManager.getRingListManager().getRingList("make_ring_list").size()) {
            return UserManager.getRingListManager().getRingList("make_ring_list").get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a ring is deleted.
        return position;
    }

    private LayoutInflater inflater;

    /**
     * Serves both dialog buttons; only the positive button deletes. Nothing is deleted when there
     * is no player service or no ring at the index.
     */
    private DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (which == AlertDialog.BUTTON_POSITIVE) {
                RingData ring = UserManager.getRingListManager().getRingList("make_ring_list").get(selectedPosition);
                PlayerService ps = PlayerManager.getInstance().getPlayerService();
                if (ps == null || ring == null) {
                    return;
                }
                // If the player is on this ring, playback is stopped before the entry is removed.
                if (ps.getCurrentRid() == ring.getRid()) {
                    ps.stop();
                }
                // selectedPosition is copied and reset to -1 before deleting, so the adapter no
                // longer points at an index that now holds the next ring.
                int position = selectedPosition;
                selectedPosition = -1;
                UserManager.getRingListManager().deleteRing("make_ring_list", position);
            }
        }
    };

    /**
     * Sharing needs the ring's high AAC URL; when it is missing, the URL is fetched on a
     * background thread behind a progress dialog, and the share board opens either way.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.debug(TAG, "RingtoneMelnodex: click share button!");
            final RingData ring = UserManager.getRingListManager().getRingList("make_ring_list").get(selectedPosition);
            if (ring != null) {
                if (StringUtils.isEmpty(ring.getHighAACURL())) {
                    showProgress();
                    TaskExecutor.runInBackground(
                            () -> {
                                Logger.debug(TAG, "分享时还没有连接，获取防盗链");
                                // The query is built from the ring id, the current network type,
                                // fmt=aac and reason=nolink.
                                String strResult = HttpRequestHelper.getAntiStealUrl("&rid=" + ring.rid + "&network=" + NetworkStateUtil.getNetworkType() + "&fmt=aac&reason=nolink");
                                if (!StringUtils.isEmpty(strResult)) {
                                    // The reply is expected as tab-separated fields; only a reply
                                    // with exactly three fields is used, and its third field
                                    // becomes the URL, e.g. "a\tb\turl" sets "url". Any other
                                    // shape leaves the ring unchanged.
                                    String[] strs = strResult.split("\t");
                                    if (strs.length == 3) {
                                        Logger.debug(TAG, "url:" + strs[2]);
                                        ring.setPlayHighAACURL(strs[2]);
                                    }
                                }
                                dismissProgressDialog();
                                // The share board is UI, so it is posted back to the UI thread
                                // from the background task.
                                activity.runOnUiThread(() -> UmengShareHelper.getInstance().showRingShareBoard(activity, ring, "makering"));
                            }
                    );
                } else {
                    // With a URL already present, the board opens at once with no network call.
                    UmengShareHelper.getInstance().showRingShareBoard(activity, ring, "makering");
                }
            }
        }
    };

    /**
     * At most one progress dialog at a time; null means none is showing.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Logs the click as an analytics event, sends users who are not logged in to the login screen,
     * and otherwise opens the upload dialog only for a local file that exists and is not empty.
     */
    private View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.debug(TAG, "RingtoneMelnodex: click upload button!");

            MobclickAgent.onEvent(activity, "USER_CLICK_UPLOAD");

            if (!UserManager.getUserInfoManager().isLogin()) {
                Intent intent = new Intent(activity, UserLoginActivity.class);
                activity.startActivity(intent);
                return;
            }

            RingData ring = UserManager.getRingListManager().getRingList("make_ring_list").get(selectedPosition);
            if (ring != null) {
                // The cast expects every entry in this list to be a MakeRingData, as bindSongInfo
                // and getView also do.
                String strFile = ((MakeRingData) ring).localPath;
                if (!TextUtils.isEmpty(strFile)) {
                    File file = new File(strFile);
                    if (file.exists() && (file.length() != 0)) { //文件存在，且长度不为0，满足上传要求
                        RingUploadDialog dialog = new RingUploadDialog(activity, R.style.MelnoDexDialog, ring);
                        dialog.show();
                    } else {
                        // Reached when the path is set but the file is missing or has zero length.
                        Toast.makeText(activity, R.string.upload_file_error, Toast.LENGTH_LONG).show();
                        Logger.error(TAG, "当前录制铃声长度太小，不满足上传要求");
                    }
                } else {
                    // Reached when the ring has no local path at all.
                    Toast.makeText(activity, R.string.file_not_found, Toast.LENGTH_LONG).show();
                    Logger.error(TAG, "未找到当前录制铃声");
                }
            }
        }
    };

    /**
     * 点击删除按钮的通知
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing when no row is selected.
            if (selectedPosition >= 0) {
                String strMsg;
                RingData ring = UserManager.getRingListManager().getRingList("make_ring_list").get(selectedPosition);
                strMsg = activity.getResources().getString(R.string.delete_ring_confirm);
                if (!StringUtils.isEmpty(ring.rid)) {
                    // 已经上传的铃声，要提示用户此操作会同时删除个人主页上的记录
                    strMsg += "该铃声已上传，会同时删除个人主页上的记录";
                }
                // Both buttons go to deleteConfirmListener, which acts on the positive one only.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.hint)
                        .setMessage(strMsg)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.ok, deleteConfirmListener)
                        .setNegativeButton(R.string.cancel, deleteConfirmListener)
                        .show();
            }
        }
    };

    // 点击设置铃声的监听器
    private View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.debug(TAG, "MyRingtoneScene:clickApplyButton:SetRingTone:getInstance.");
            // Opens the set-ring dialog for the selected ring, with "user_make_ring" as its source
            // tag.
            RingData ring = UserManager.getRingListManager().getRingList("make_ring_list").get(selectedPosition);
            if (ring != null) {
                SetRingDialog dlg = new SetRingDialog(activity, ring, "user_make_ring");
                dlg.show();
            }
        }
    };

    /**
     * Opens the music album screen for the selected ring, passing its rid, its name as the
     * description and the create_ring_story album type. getView shows this button only for rings
     * that have a rid.
     */
    private View.OnClickListener storyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.debug(TAG, "RingtoneMelnodex: click weixiu button!");
            RingData ring = UserManager.getRingListManager().getRingList("make_ring_list").get(selectedPosition);
            Intent intent = new Intent(RingDDApp.getContext(), MusicAlbumActivity.class);
            intent.putExtra("musicid", ring.rid);
            intent.putExtra("title", "快秀");
            intent.putExtra("desc", ring.name);
            intent.putExtra("type", MusicAlbumActivity.AlbumType.create_ring_story);
            // Started through the RingToneMelnodexActivity instance, not through this adapter's
            // activity.
            RingToneMelnodexActivity.getInstance().startActivity(intent);
        }
    };

    /**
     * Resumes when paused and starts in every other state; does nothing if there is no player
     * service.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PlayerService ps = PlayerManager.getInstance().getPlayerService();

            if (null == ps) {
                return;
            }

            int playStatus = ps.getStatus();
            if (playStatus == PlayerService.STATUS_PAUSED) {
                ps.resume();
            } else {
                ps.start();
            }
        }
    };

    /**
     * Pauses the player if there is a player service, and otherwise does nothing.
     */
    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PlayerService ps = PlayerManager.getInstance().getPlayerService();

            if (null != ps) {
                ps.pause();
            }
        }
    };

    /**
     * Retry replays the whole list from the selected index; ignored when nothing is selected.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedPosition < 0) {
                return;
            }
            PlayerService ps = PlayerManager.getInstance().getPlayerService();
            if (ps != null) {
                ps.playList(UserManager.getRingListManager().getRingList("make_ring_list"), selectedPosition);
            }
        }
    };

    /**
     * Fills the name, date, duration and upload text of one row. It returns early, leaving the old
     * text in place, when the entry is null.
     */
    private void bindSongInfo(View object, int position) {
        MakeRingData ring = (MakeRingData) UserManager.getRingListManager().getRingList("make_ring_list").get(position);
        if (ring == null) {
            return;
        }

        TextView tv_name = (TextView) ViewHolderUtil.get(object, R.id.item_song_name);
        TextView tv_author = (TextView) ViewHolderUtil.get(object, R.id.item_artist);
        TextView tv_duration = (TextView) ViewHolderUtil.get(object, R.id.tv_duradion);
        TextView tv_upload_info = (TextView) ViewHolderUtil.get(object, R.id.tv_upload_info);

        tv_name.setText(ring.name);
        // The artist view is used to show the ring's creation date.
        tv_author.setText(ring.makeDate);

        String uploadInfo;
        // No rid means not uploaded: percent -1 shows the error text, 0 shows nothing, any other
        // value shows progress, e.g. 45 gives the uploading text followed by "45%". A non-empty
        // rid shows the success text.
        if (StringUtils.isEmpty(ring.rid)) { //未上传
            // 有可能是上传失败了，或者正在上传
            if (ring.percent == -1) {
                uploadInfo = activity.getResources().getString(R.string.upload_error);
            } else if (ring.percent == 0) {
                uploadInfo = "";
            } else {
                uploadInfo = activity.getResources().getString(R.string.uploading) + String.valueOf(ring.percent) + "%";
            }
        } else { //已上传
            uploadInfo = activity.getResources().getString(R.string.upload_suc);
        }
        tv_upload_info.setText(uploadInfo);

        String strDur;
        // Over 60 seconds splits into minutes and seconds, e.g. 125 gives "2分5秒"; 60 or less stays
        // in seconds, e.g. 60 gives "60秒".
        if (ring.duration > 60) {
            strDur = (ring.duration / 60) +  "分" + (ring.duration % 60) + "秒";
        } else {
            strDur = ring.duration +  "秒";
        }
        tv_duration.setText(strDur);
        if (ring.duration == 0) {
            // A zero duration is hidden but keeps its space in the layout.
            tv_duration.setVisibility(View.INVISIBLE);
        } else {
            tv_duration.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows are recycled, so listeners and visibilities are set on every bind. A position past the
     * end returns convertView untouched. Each call also overwrites selectedPosition from the
     * player.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < UserManager.getRingListManager().getRingList("make_ring_list").size()) {
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.listitem_make_ring, parent, false);
            } else {
                view = convertView;
            }
            bindSongInfo(view, position);

            ProgressBar downloadProgress = (ProgressBar) ViewHolderUtil.get(view, R.id.ringitem_download_progress);
            ProgressBar playProgress = (CircleProgressBar) ViewHolderUtil.get(view, R.id.play_progress_bar);
            TextView index = (TextView) ViewHolderUtil.get(view, R.id.ringitem_serial_number);

            ImageButton btnPlay = (ImageButton) ViewHolderUtil.get(view, R.id.ringitem_play);
            ImageButton btnPause = (ImageButton) ViewHolderUtil.get(view, R.id.ringitem_pause);
            ImageButton btnFailed = (ImageButton) ViewHolderUtil.get(view, R.id.ringitem_failed);
            btnPlay.setOnClickListener(playClickListener);
            btnPause.setOnClickListener(pauseClickListener);
            btnFailed.setOnClickListener(retryClickListener);

            String currentPlayingId = "";
            PlayerService ps = PlayerManager.getInstance().getPlayerService();
            // Without a player service, selectedPosition keeps its last value and currentPlayingId
            // stays empty.
            if (ps != null) {
                currentPlayingId = ps.getCurrentListId();
                selectedPosition = ps.getCurrentIndex();
            }

            // A row expands only when its index is the player's current index and the player's
            // current list is this ring list, so the same index in another list does not expand a
            // row here.
            if ((position == selectedPosition) &&
                    currentPlayingId.equals(UserManager.getRingListManager().getRingList("make_ring_list").getListId())) {
                MakeRingData ring = (MakeRingData) UserManager.getRingListManager().getRingList("make_ring_list").get(position);

                Button btn0 = (Button) ViewHolderUtil.get(view, R.id.ring_item_button0);
                Button btn1 = (Button) ViewHolderUtil.get(view, R.id.ring_item_button1);
                Button btn2 = (Button) ViewHolderUtil.get(view, R.id.ring_item_button2);
                Button btn4 = (Button) ViewHolderUtil.get(view, R.id.ring_item_button4);

                btn0.setVisibility(View.VISIBLE);
                // Uploaded rings (non-empty rid) get share on btn0; others get upload and no story
                // button.
                if (!ring.rid.equals("")) {
                    btn0.setOnClickListener(shareClickListener);
                    btn0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ringitem_share, 0, 0, 0);
                    btn0.setText(R.string.share);
                    // 上传铃声成功后，才显示微秀按钮
                    String quick_show_switch = OnlineConfigAgent.getInstance().getConfigParams(
                            RingDDApp.getContext(), "quick_show_upload_switch");
                    // 快秀开关打开的情况下，才有微秀按钮
                    if (!"false".equals(quick_show_switch)) {
                        btn4.setVisibility(View.VISIBLE);
                    } else {
                        btn4.setVisibility(View.GONE);
                    }
                } else {
                    btn0.setOnClickListener(uploadClickListener);
                    btn0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ringitem_upload, 0, 0, 0);
                    btn0.setText(R.string.upload);
                    btn4.setVisibility(View.GONE);
                }
                // Set in both cases; only visibility decides whether the button can be tapped.
                btn4.setOnClickListener(storyClickListener);

                btn1.setVisibility(View.VISIBLE);
                btn1.setOnClickListener(deleteClickListener);

                btn2.setVisibility(View.VISIBLE);
                btn2.setOnClickListener(applyClickListener);

                // The index and all status controls are hidden first, and the switch below reveals
                // only the one that matches the player's status.
                index.setVisibility(View.INVISIBLE);

                downloadProgress.setVisibility(View.INVISIBLE);
                btnPlay.setVisibility(View.INVISIBLE);
                btnPause.setVisibility(View.INVISIBLE);
                btnFailed.setVisibility(View.INVISIBLE);

                // 设置播放状态
                ps = PlayerManager.getInstance().getPlayerService();
                RingData ring2 = UserManager.getRingListManager().getRingList("make_ring_list").get(position);
                // Status icons are shown only while playing is set and the player's current ring
                // is this row's ring; otherwise the plain play button is shown.
                if (playing && (ps != null) && (ps.getCurrentRid() == ring2.getRid())) {
                    int status = ps.getStatus();
                    // A status not listed here leaves all status controls hidden.
                    switch (status) {
                        case PlayerService.STATUS_PLAYING: {
                            btnPause.setVisibility(View.VISIBLE);
                            playProgress.setVisibility(View.VISIBLE);
                            break;
                        }
                        case PlayerService.STATUS_BUFFERING: {
                            downloadProgress.setVisibility(View.VISIBLE);
                            playProgress.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case PlayerService.STATUS_ERROR: {
                            btnFailed.setVisibility(View.VISIBLE);
                            playProgress.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case PlayerService.STATUS_PAUSED:
                        case PlayerService.STATUS_COMPLETED:
                        case PlayerService.STATUS_STOPPED: {
                            btnPlay.setVisibility(View.VISIBLE);
                            playProgress.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } else {
                    btnPlay.setVisibility(View.VISIBLE);
                }
            } else {
                // Collapsed rows use GONE so the action buttons take no space.
                Button btn0 = (Button) ViewHolderUtil.get(view, R.id.ring_item_button0);
                Button btn1 = (Button) ViewHolderUtil.get(view, R.id.ring_item_button1);
                Button btn2 = (Button) ViewHolderUtil.get(view, R.id.ring_item_button2);
                Button btn4 = (Button) ViewHolderUtil.get(view, R.id.ring_item_button4);

                btn0.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                btn4.setVisibility(View.GONE);

                // The shown number is 1-based, e.g. position 0 shows "1".
                index.setText(Integer.toString(position + 1));
                index.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.INVISIBLE);
                playProgress.setVisibility(View.INVISIBLE);
                btnPlay.setVisibility(View.INVISIBLE);
                btnPause.setVisibility(View.INVISIBLE);
                btnFailed.setVisibility(View.INVISIBLE);
            }
            return view;
        } else {
            return convertView;
        }
    }

    void dismissProgressDialog() {
        // Does nothing when no dialog is showing. Resetting to null lets the next
        // showProgressDialog create a new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    void showProgress() {
        // The progress dialog for sharing always uses this one message.
        String msg = "请稍候...";
        showProgressDialog(msg);
    }

    void showProgressDialog(String msg) {
        // A dialog already showing is kept with its first message, so repeated calls do not stack
        // dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            // Back can cancel it, but touching outside cannot.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
