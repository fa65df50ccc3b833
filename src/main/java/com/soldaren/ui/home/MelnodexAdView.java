/*
 * Shows a rotating banner of ads as an image view. Ad entries come from a list object that loads
 * itself and reports back through onDataUpdate, which posts a message to the view's handler. The
 * handler then starts an image load for each entry and stores each finished image in a slot that
 * matches the entry's position. The first stored image shows an ad, tells the listener and starts
 * a timer whose ticks post switch messages back to the handler. Clicking starts a download of the
 * ad on screen.
 */
package com.soldaren.ui.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.MelnodexSoftData;
import com.soldaren.ui.utils.AsyncImageLoader;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.DownloadManager2;

import app.log.Logger;
import app.ui.view.ListObserver;
import app.ui.view.AdListener;
import app.feedad.FamilyData;

import java.util.Timer;
import java.util.TimerTask;

public class MelnodexAdView extends ImageView implements ListObserver {

    private static final String TAG = MelnodexAdView.class.getSimpleName();

    private AdListener adListener = null;

    private int screenWidth = 0;

    private Context context = null;

    /**
     * Holds the ad entries; the position of each entry is also the slot of its image in
     * imageDrawables.
     */
    private FamilyData adList = new FamilyData("melnodex_ad.tmp");

    private Timer timer = new Timer();

    /**
     * Parallel to adList by position; a slot stays null until that entry's image has loaded.
     */
    Drawable[] imageDrawables = null;

    private final int MSG_FINISH_LOAD_IMAGE = 331;
    private final int MSG_FINISH_LOAD_AD = 332;
    private final int MSG_SWITCH_AD = 333;

    /**
     * Runs on the Timer's own thread, so it only posts a message; showNextAd then runs on the
     * handler's thread.
     */
    private TimerTask switchTask = new TimerTask() {
        public void run() {
            handler.sendMessage(handler.obtainMessage(MSG_SWITCH_AD));
        }
    };

    /**
     * Stays -1 until the first ad is shown; the click listener and the first-show check both
     * depend on this.
     */
    private int currentIndex = -1;

    private boolean adShown = false;

    public MelnodexAdView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that builds the view;
     * every change to the drawables and the displayed image goes through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_FINISH_LOAD_AD: //加载完成广告文字后，异步加载全部图片
                    Logger.debug(TAG, "MelnodexAdView: get MESSAGE_FINISH_LOAD_AD");
                    // Makes a new array sized to the current entry count, which drops images
                    // stored for an earlier list.
                    imageDrawables = new Drawable[adList.getCount()];
                    for (int i = 0; i < adList.getCount(); i++) {
                        Drawable image = AsyncImageLoader.loadAdImage(adList.getSoftData(i).mPicURL, new AsyncImageLoader.ImageLoadCallback() {
                            @Override
                            public void onImageLoaded(Drawable image, String url) {
                                if (image != null) {
                                    Message msg = handler.obtainMessage(MSG_FINISH_LOAD_IMAGE, new LoadedImage(image, url));
                                    Logger.debug(TAG, "AsyncImageLoader in MelnodexAdView: finish load image: " + url);
                                    handler.sendMessage(msg);
                                }
                            }
                        });
                        // A non-null return value is handled the same way as the callback, so each
                        // image reaches MSG_FINISH_LOAD_IMAGE through the same message.
                        if (image != null) {
                            Message msg = handler.obtainMessage(MSG_FINISH_LOAD_IMAGE, new LoadedImage(image, adList.getSoftData(i).mPicURL));
                            Logger.debug(TAG, "AsyncImageLoader in MelnodexAdView: finish load image: " + adList.getSoftData(i).mPicURL);
                            Logger.info(TAG, "ready to sendMessage.");
                            handler.sendMessage(msg);
                            Logger.info(TAG, "sendMessage returns!");
                        }
                    }
                    Logger.info(TAG, "MESSAGE_FINISH_LOAD_AD handler finishes!");
                    break;
                case MSG_FINISH_LOAD_IMAGE: //有图片加载完成
                    Logger.info(TAG, "MESSAGE_FINISH_LOAD_IMAGE got!");
                    LoadedImage loadedImage = (LoadedImage) message.obj;
                    try {
                        // Any exception here, including a url that is not in the list, skips the
                        // message.
                        imageDrawables[indexOfImage(loadedImage.url)] = loadedImage.image; //将该图片存起来
                    } catch (Exception e) {
                        break; // url不在广告列表中，直接跳过
                    }

                    if (currentIndex < 0) { //还没显示过
                        // 任意图片加载完成，即显示第一条广告
                        showNextAd();
                        adShown = true;
                        // No null check is done, so setAdListener must be called before the first
                        // image finishes loading.
                        adListener.onAdShown();
                        // Value is in milliseconds. It falls back to 10000 when it is missing, not
                        // a number, or 0 or less; for example "5000" gives a first switch after 5
                        // s and then one every 5 s.
                        String switchTimeText = ConfigManager.getInstance().getString("ad_switch_time");
                        if (null == switchTimeText) {
                            switchTimeText = "10000";
                        }

                        int switchTime = 10000;
                        try {
                            switchTime = Integer.valueOf(switchTimeText);
                            if (switchTime <= 0) {
                                switchTime = 10000;
                            }
                        } catch (NumberFormatException e) {
                            switchTime = 10000;
                        }

                        try {
                            // Throws IllegalStateException once stopSwitching has cancelled the
                            // timer; that exception is ignored, so the first ad still shows
                            // without rotation.
                            timer.schedule(switchTask, switchTime, switchTime);
                        } catch (IllegalStateException e) {
                        }
                    }
                    Logger.info(TAG, "MESSAGE_FINISH_LOAD_IMAGE handler finishes!");
                    break;
                case MSG_SWITCH_AD: //展示下一个广告
                    showNextAd();
                    break;
            }
        }
    };

    private void init(Context context) {
        this.context = context;
        // The context must be an Activity; the view width is fixed to the screen width.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        adList.setListener(this);
        // Loading reports back through onDataUpdate, so nothing is shown until that callback posts
        // MSG_FINISH_LOAD_AD.
        adList.load();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndex >= 0) {
                    MelnodexSoftData data = adList.getSoftData(currentIndex);
                    if (data != null) {
                        String url = data.mSoftURL;
                        DownloadManager2.getInstance(context).startDownload(url, data.mSoftName);
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps a 320:50 shape; a 480-pixel-wide screen gives a height of 75.
        setMeasuredDimension(screenWidth, screenWidth * 50 / 320);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Moves to the next slot that has an image, wrapping around. With 3 entries, currentIndex 0
     * and images only at slots 0 and 2, next goes 1 (empty) and then 2, so slot 2 is shown. If
     * every other slot is empty, the scan stops back at the current slot. On the first call
     * currentIndex is -1, and by then one image is already stored, so the scan reaches it.
     */
    private void showNextAd() {
        int filledImage = adList.getCount();
        if (filledImage == 0) return;
        int last = currentIndex;
        int next = (currentIndex + 1) % filledImage;
        while (imageDrawables[next] == null && (next != last)) { //找到缓存中下一张图片
            next++;
            next %= filledImage;
        }

        currentIndex = next;
        setImageDrawable(imageDrawables[next]);
        if (getVisibility() == VISIBLE) {
            int width = getWidth();
            int height = getHeight();
            AnimationSet animationSet = new AnimationSet(true);
            // Slides the new image up from one view-height below into place over 500 ms, only
            // while the view is visible.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, height, 0);
            translateAnimation.setDuration(500);
            animationSet.addAnimation(translateAnimation);
            startAnimation(animationSet);
        }
    }

    /**
     * Returns the first entry whose picture url matches, so entries that share a url share a slot;
     * throws when none match.
     */
    private int indexOfImage(String url) throws Exception {
        for (int i = 0; i < adList.getCount(); i++) {
            if (adList.getSoftData(i).mPicURL.equals(url)) {
                return i;
            }
        }
        throw new Exception();
    }

    @Override
    public void onDataUpdate(DDList list, int operation) {
        Logger.debug(TAG, "MelnodexAdView: onDataUpdate called by MelnodexFamilyData!");
        // Operations 0 and 2 both reload all images; other codes are ignored.
        switch (operation) {
            case 0:
                Message msg = handler.obtainMessage(MSG_FINISH_LOAD_AD);
                handler.sendMessage(msg);
                break;
            case 2:
                Message msg1 = handler.obtainMessage(MSG_FINISH_LOAD_AD);
                handler.sendMessage(msg1);
                break;
        }
    }

    public void stopSwitching() {
        // Cancels the timer for good; a cancelled Timer cannot be scheduled again.
        timer.cancel();
    }

    boolean isAdShown() {
        return adShown;
    }

    /**
     * Pairs a drawable with its url so the handler can find the slot it belongs to.
     */
    class LoadedImage {
        public Drawable image;
        public String url;

        LoadedImage(Drawable image, String url) {
            this.image = image;
            this.url = url;
        }
    }

    public MelnodexAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
