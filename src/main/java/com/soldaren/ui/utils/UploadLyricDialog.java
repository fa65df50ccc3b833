/*
 * Collects lyric, artist and song name in a dialog and refuses to submit until all three are
 * non-empty. On a valid submit it shows a progress dialog, then posts a task through TaskExecutor
 * that closes the progress, dismisses this dialog and shows a success toast. showProgress keeps at
 * most one ProgressDialog alive, and dismissProgress clears the reference so a later call can
 * create a new one.
 */
package com.soldaren.ui.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.soldaren.base.bean.CommentData;
import com.soldaren.duoshow.R;
import com.soldaren.util.StringUtils;
import com.soldaren.util.TaskExecutor;
import com.soldaren.util.widget.ToastUtils;

public class UploadLyricDialog extends Dialog {
    private static final String TAG = "UploadLyricDialog";

    /**
     * Non-null only while a progress dialog is showing; showProgress and dismissProgress keep this
     * true.
     */
    private ProgressDialog progressDialog = null;
    private Context context;
    private EditText lyricEdit;
    private EditText artistEdit;
    private EditText songNameEdit;
    private CommentData commentData;

    public UploadLyricDialog(@NonNull Context context, CommentData commentData) {
        super(context);
        this.context = context;
        this.commentData = commentData;
    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * onCreate runs on the first show, so the edit fields stay null until this has been called.
     */
    public void showDialog() {
        show();
    }

    void showWaitingProgress() {
        showProgress("请稍候...");
    }

    /**
     * If a progress dialog already exists, the call does nothing, not even change its text. The
     * back key can cancel it, but a touch outside cannot.
     */
    void showProgress(String text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(text);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_lyric);

        lyricEdit = (EditText) findViewById(R.id.et_lyric);
        artistEdit = (EditText) findViewById(R.id.et_artist);
        songNameEdit = (EditText) findViewById(R.id.et_song_name);

        findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lyric = lyricEdit.getText().toString();
                String artist = artistEdit.getText().toString();
                String songName = songNameEdit.getText().toString();
                // The fields are checked in order lyric, artist, song name, and only the first
                // empty one is reported.
                if (StringUtils.isEmpty(lyric)) {
                    ToastUtils.show("请填写歌词");
                    return;
                }

                if (StringUtils.isEmpty(artist)) {
                    ToastUtils.show("请填写歌手");
                    return;
                }

                if (StringUtils.isEmpty(songName)) {
                    ToastUtils.show("请填写歌名");
                    return;
                }

                // The progress appears before the task is posted, so it stays visible until the
                // task dismisses it.
                showWaitingProgress();


                // 提交
                TaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is closed before the dialog itself is dismissed, and the
                        // success toast comes last.
                        dismissProgress();
                        UploadLyricDialog.this.dismiss();
                        ToastUtils.show("提交成功");
                    }
                });
            }
        });

        findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
