/*
 * Stand-in for Umeng share's ShareAction (com.umeng.socialize, not on Maven Central).
 * open() shows the share board as a plain list dialog of the platforms and added buttons, and
 * reports the user's pick to the board listener (platform null for an added button). share()
 * cannot reach the platforms' SDKs; it hands the text and link to the system share sheet, where
 * the user picks the app, and reports onStart then onResult, or onError when nothing can share.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> boardItems = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMShareListener shareListener;
    private SHARE_MEDIA platform;
    private String text;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA media : list) {
            SnsPlatform item = new SnsPlatform();
            item.mPlatform = media;
            item.mKeyword = media.toString().toLowerCase();
            item.mShowWord = media.toString();
            boardItems.add(item);
        }
        return this;
    }

    public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
        SnsPlatform item = new SnsPlatform();
        item.mShowWord = showword;
        item.mKeyword = keyword;
        item.mIcon = icon;
        item.mGrayIcon = grayicon;
        boardItems.add(item);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.shareListener = listener;
        return this;
    }

    public void open() {
        open(null);
    }

    public void open(ShareBoardConfig config) {
        String[] names = new String[boardItems.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = boardItems.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform item = boardItems.get(which);
                        if (boardListener != null) {
                            boardListener.onclick(item, item.mPlatform);
                        }
                    }
                })
                .show();
    }

    public void share() {
        if (shareListener != null) {
            shareListener.onStart(platform);
        }
        StringBuilder body = new StringBuilder();
        if (text != null) {
            body.append(text);
        }
        if (media != null) {
            String link = media instanceof UMusic && ((UMusic) media).getmTargetUrl() != null
                    ? ((UMusic) media).getmTargetUrl() : media.toUrl();
            if (media.getTitle() != null) {
                body.append(body.length() > 0 ? "\n" : "").append(media.getTitle());
            }
            if (link != null) {
                body.append(body.length() > 0 ? "\n" : "").append(link);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
            if (shareListener != null) {
                shareListener.onError(platform, e);
            }
            return;
        }
        if (shareListener != null) {
            shareListener.onResult(platform);
        }
    }
}
