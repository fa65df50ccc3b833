/*
 * Dialog that lists the player service's current track list and lets the user switch the play
 * mode. The service is looked up through PlayerManager on every use. Each handler returns early or
 * skips its work when no service exists, so the dialog still opens with an empty or unfilled list.
 * onCreate builds the adapter and mirrors the service's mode onto an icon and label. Tapping the
 * icon or label cycles the mode and writes it back to the service, and tapping a row plays that
 * index. The adapter is released when the dialog is dismissed.
 */
package com.soldaren.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.base.bean.DDList;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.widget.ToastUtils;

public class PlayListDialog extends Dialog implements View.OnClickListener {
    private String tag = "PlayListDialog";
    private ListView playlistView;
    private ImageView playModeIcon;
    private TextView playModeText;
    /**
     * Local copy of the service's mode, set in onCreate and changed in onClick. It is pushed back
     * to the service after each click.
     */
    private PlayerService.PlayMode playMode;

    private PlayListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PlayerService player = PlayerManager.getInstance().getPlayerService();
            if (player != null) {
                // The list position is used directly as the track index, so the rows must keep the
                // order of getCurrentList.
                player.play(player.getCurrentList(), position);
                // Redraws the rows so the adapter can mark the newly playing item.
                adapter.notifyDataSetChanged();
            }
        }
    };

    public PlayListDialog(Context context, int styleId) {
        super(context, styleId);
    }

    @Override
    public void onClick(View v) {
        PlayerService player = PlayerManager.getInstance().getPlayerService();
        if (player == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_play_mode:
            case R.id.tv_play_mode:
                // The cycle is circle → random → one_circle → circle. Any value that is neither
                // circle nor one_circle, including null, goes to one_circle. For example, random
                // becomes one_circle.
                if (playMode == PlayerService.PlayMode.circle) {
                    ToastUtils.show("随机播放");
                    playModeText.setText("随机播放");
                    playMode = PlayerService.PlayMode.random;
                    playModeIcon.setImageDrawable(ColorUtils.getDrawable(R.drawable.icon_play_random));
                } else if (playMode == PlayerService.PlayMode.one_circle) {
                    ToastUtils.show("列表循环");
                    playModeText.setText("列表循环");
                    playMode = PlayerService.PlayMode.circle;
                    playModeIcon.setImageDrawable(ColorUtils.getDrawable(R.drawable.icon_play_circle));
                } else {
                    ToastUtils.show("单曲循环");
                    playModeText.setText("单曲循环");
                    playMode = PlayerService.PlayMode.one_circle;
                    playModeIcon.setImageDrawable(ColorUtils.getDrawable(R.drawable.icon_play_one_circle));
                }
                break;
            default:
                break;

        }
        // Also runs for ids outside the switch. In that case the current playMode is sent back
        // unchanged.
        player.setPlayMode(playMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_playlist_layout);
        playlistView = (ListView) findViewById(R.id.cur_playlist_view);
        playModeIcon = (ImageView) findViewById(R.id.iv_play_mode);
        playModeText = (TextView) findViewById(R.id.tv_play_mode);
        playModeIcon.setOnClickListener(this);
        playModeText.setOnClickListener(this);

        adapter = new PlayListAdapter(getContext());
        // init is called before setData and paired with release in the dismiss listener below.
        adapter.init();
        PlayerService service = PlayerManager.getInstance().getPlayerService();
        if (service != null) {
            DDList ddList = service.getCurrentList();
            adapter.setData(ddList);
        }
        playlistView.setAdapter(adapter);
        playlistView.setOnItemClickListener(itemClickListener);

        PlayerService player = PlayerManager.getInstance().getPlayerService();
        if (player != null) {
            playMode = player.getPlayMode();
            // Any mode other than circle or one_circle is shown as random, and the local field is
            // forced to random to match the display.
            if (playMode == PlayerService.PlayMode.circle) {
                playModeText.setText("列表循环");
                playModeIcon.setImageDrawable(ColorUtils.getDrawable(R.drawable.icon_play_circle));
            } else if (playMode == PlayerService.PlayMode.one_circle) {
                playModeText.setText("单曲循环");
                playMode = PlayerService.PlayMode.one_circle;
                playModeIcon.setImageDrawable(ColorUtils.getDrawable(R.drawable.icon_play_one_circle));
            } else {
                playModeText.setText("随机播放");
                playMode = PlayerService.PlayMode.random;
                playModeIcon.setImageDrawable(ColorUtils.getDrawable(R.drawable.icon_play_random));
            }

            int position = player.getCurrentIndex();
            // Scrolls the list so the currently playing index is visible when the dialog opens.
            playlistView.setSelection(position);
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (adapter != null) {
                    adapter.release();
                }
            }
        });
    }

    @Override
    public void show() {
        // setNavigationBarColor exists only from API 21, so older devices keep the default bar
        // color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            if (window != null) {
                // Set before super.show() so the color is in place when the window first appears.
                window.setNavigationBarColor(ContextCompat.getColor(getContext(), R.color.bkg_dark));
            }
        }
        super.show();
    }
}
