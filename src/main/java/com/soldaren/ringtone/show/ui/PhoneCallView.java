/*
 * Full-screen incoming-call overlay added straight to the WindowManager rather than to an
 * activity. show adds the view with cached portrait window parameters and fills the background
 * container with either the camera preview or a background from CallBackgroundHelper. It then
 * starts the bounce button, fills in number, name and avatar from contacts, and starts a countdown
 * that hides the content area after about four seconds. hide removes the window, clears the
 * background and frees the contact photo. The showing flag guards both methods so repeated calls
 * are ignored, and the camera preview starts only while that flag is true.
 */
package com.soldaren.ringtone.show.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.ringtone.config.ResourceIds;
import com.soldaren.ringtone.phonecall.incallui.CallBackgroundHelper;
import com.soldaren.ringtone.phonecall.incallui.callshow.CallShowSettings;
import com.soldaren.ringtone.phonecall.incallui.widget.CallBounceButton;
import com.soldaren.ringtone.util.AppLog;
import com.soldaren.ringtone.util.ContactLookup;
import com.soldaren.ringtone.util.ContactLookup.ContactInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * 来电通知显示的view。
 *
 * 整个UI上是个FrameLayout。里面包括了背景和主界面两个部分。
 */
public class PhoneCallView extends FrameLayout {
    public static final int SHOW_TYPE_DEFAULT = 0;
    public static final int SHOW_TYPE_OTHER = 1;
    private final String logTag = "PhoneCallView";
    private ImageView avatarView;
    private FrameLayout callContainer;
    private TextView numberText;
    private TextView locationText;
    private TextView nameText;
    private CallBounceButton bounceButton;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Created once and reused across shows; it is added to the container only when the call-show
     * type is 1.
     */
    private CameraTextureView cameraView;
    private CallActionListener callback;            //呼叫回调
    /**
     * Kept so hide can recycle its photo bitmap.
     */
    private ContactInfo callerInfo;                    //来电的联系人信息
    private CallBackgroundHelper backgroundHelper;

    private View contentView;

    /**
     * Created on the thread that constructs the view, so its countdown messages run on that
     * thread's Looper.
     */
    private HideHandler hideHandler = new HideHandler(this);    // 定时隐藏内容区域
    private boolean showing = false;            // 当前界面是否在显示

    public PhoneCallView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Drops the first three characters of a 14-character number, then puts a space after the 3rd
     * and 7th characters of an 11-character result: 13812345678 becomes 138 1234 5678. Other
     * lengths pass through unchanged. A null number throws inside the try, the exception is
     * caught, and null is returned.
     */
    private String formatPhoneNumber(String number) {
        try {
            int length = number.length();
            String string;

            if (length == 14) {
                string = number.substring(3);
            } else {
                string = number;
            }

            length = string.length();
            if (length == 11) {
                char[] temp = string.toCharArray();
                StringBuilder buffer = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    if (i == 2 || i == 6) {
                        buffer.append(temp[i]).append(" ");
                    } else {
                        buffer.append(temp[i]);
                    }
                }
                string = buffer.toString();
            }
            return string;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }


    /**
     * Looks up the system status bar dimension by name and returns 0 when that resource is
     * missing.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Built once and cached, so later calls reuse it even if the display changes. Returns null
     * only when no window service is available, which show treats as a failure.
     */
    private WindowManager.LayoutParams getWindowLayoutParams() {
        if (layoutParams == null) {
            WindowManager wm = getWindowManager();
            if (wm == null) {
                return null;
            }

            DisplayMetrics metrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();

            int version = Build.VERSION.SDK_INT;
            // Real metrics include the system bar areas, so on API 17 and later the overlay covers
            // the whole physical screen.
            if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
            } else {
                display.getMetrics(metrics);
            }

            final int wModel = metrics.widthPixels;
            final int hModel = metrics.heightPixels;

            layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            // Width takes the smaller side and height the larger, so the window is sized for
            // portrait even when measured in landscape: 2340x1080 gives width 1080 and height
            // 2340.
            layoutParams.width = (wModel < hModel ? wModel : hModel);
            layoutParams.height = (hModel > wModel ? hModel : wModel);
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O on; earlier versions use
            // TYPE_PHONE.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Not focusable, so key input keeps going to the windows underneath. The window
                // also shows over the lock screen, turns the screen on and keeps it on while
                // shown.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            ;
            } else {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            ;
            }
        }

        return layoutParams;
    }

    private WindowManager getWindowManager() {
        if (windowManager == null)
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }

    /**
     * Clears every pending handler message first, which also cancels an unfinished hide countdown.
     */
    private void hideContent() {
        hideHandler.removeCallbacksAndMessages(null);
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
    }

    private void initViews() {
        // The ready callback starts the preview only while the overlay is showing, so a camera
        // that becomes ready while hidden stays without a preview.
        cameraView = new CameraTextureView(getContext());
        cameraView.setCameraTextureListener(new CameraTextureView.OnCameraReadyListener() {
            @Override
            public void onCameraReady() {
                if (showing) {
                    cameraView.startPreview();
                }
            }
        });

        // Inflated into this view and attached, so the returned view is this FrameLayout and the
        // lookups search its children.
        final View view = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.phone_call_view, this, true);
        numberText = view.findViewById(ResourceIds.Id.incoming_number);
        locationText = view.findViewById(ResourceIds.Id.incoming_location);
        nameText = view.findViewById(ResourceIds.Id.incoming_name);
        contentView = view.findViewById(ResourceIds.Id.call_content);
        view.findViewById(ResourceIds.Id.close_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        callContainer = view.findViewById(ResourceIds.Id.call_background);
        backgroundHelper = new CallBackgroundHelper(getContext(), callContainer);

        bounceButton = view.findViewById(ResourceIds.Id.bounce_button);
        // Pads the top bar by the status bar height, since the window is laid out underneath the
        // status bar.
        view.findViewById(ResourceIds.Id.top_bar).setPadding(0, getStatusBarHeight(), 0, 0);// 通知栏高度

        avatarView = view.findViewById(ResourceIds.Id.caller_avatar);


        bounceButton.setOnCallButtonClickListener(new CallBounceButton.CallBounceListener() {
                                                      @Override
                                                      public void onEndButtonClick() {
                                                          setUnknownLocation();

                                                          if (callback != null) {
                                                              callback.onRejectClicked();
                                                          }
                                                      }

                                                      @Override
                                                      public void onStartButtonClick() {
                                                          if (callback != null) {
                                                              callback.onAnswerClicked();
                                                          }
                                                      }
                                                  }
        );
    }

    private void setUnknownLocation() {
        if (locationText != null) {
            locationText.setText("未知归属地");
        }
    }

    /**
     * Tries the formatted number first and then the raw one, in case formatting changed it. With
     * no contact found, the name falls back to a fixed label and the avatar to the default one.
     * With a contact but no photo, the default avatar is set.
     */
    private void updateCallerInfo(String number, String from) {
        callerInfo = ContactLookup.findContactByNumber(getContext(), number);
        if (callerInfo == null) {
            callerInfo = ContactLookup.findContactByNumber(getContext(), from);
        }
        if (callerInfo == null) {
            nameText.setText("陌生号码");
            avatarView.setImageResource(ResourceIds.DrawableRes.default_avatar);
        } else {
            if (TextUtils.isEmpty(callerInfo.name)) {
                nameText.setText("陌生号码");
            } else {
                nameText.setText(callerInfo.name);
            }

            if (callerInfo.photo != null) {
                avatarView.setImageBitmap(callerInfo.photo);
            } else {
                avatarView.setImageResource(ResourceIds.DrawableRes.default_avatar);
            }
        }
    }

    /**
     * Makes the content area visible again, then starts a new countdown of about four seconds.
     */
    private void resetHideTimer() {
        showContent();
        hideHandler.startCountdown();
    }

    private void showContent() {
        if (contentView != null) {
            if (contentView.getVisibility() == GONE) {
                contentView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Does nothing unless the overlay is showing. showing becomes false only after removeView
     * succeeds. Any exception is printed and skips the rest of the cleanup in the try, but
     * hideContent always runs.
     */
    public void hide() {
        if (!showing)
            return;
        try {
            WindowManager wm = getWindowManager();
            if (wm == null)
                return;

            wm.removeView(this);
            showing = false;

            // Removing the children also takes the camera view out of the container, so the next
            // show starts with an empty container.
            callContainer.removeAllViews();

            bounceButton.stopBouncing();

            // The photo bitmap is recycled and callerInfo dropped only when a photo exists;
            // without a photo, callerInfo is kept.
            if (callerInfo != null && callerInfo.photo != null) {
                callerInfo.photo.recycle();
                callerInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideContent();
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Returns without showing when already shown, when no background is available, or when the
     * window manager or parameters are missing; exceptions during setup are printed and swallowed.
     */
    public void show(String number, int type) {
        if (showing) {   // 已经在显示了
            return;
        }

        if (!backgroundHelper.isBackgroundAvailable()) {        // 拿不到背景
            return;
        }

        try {
            WindowManager wm = getWindowManager();
            WindowManager.LayoutParams layoutParams = getWindowLayoutParams();
            if (wm == null || layoutParams == null) {
                AppLog.logDebug(logTag, "show: fail");
                return;
            }

            wm.addView(this, layoutParams);
            // Set right after addView so that the camera ready callback, which can arrive once the
            // camera view gets its surface, sees the overlay as showing.
            showing = true;

            callContainer.removeAllViews();

            // Type 1 uses the live camera as the background. Adding the camera view leads to its
            // surface, then the camera opening and the ready callback, which starts the preview.
            if (CallShowSettings.getInstance().getCallShowType() == 1.0F) {
                callContainer.addView(cameraView);
            } else {
                backgroundHelper.showBackground();
            }

            bounceButton.startBouncing();

            setIncomingNumber(number);

            resetHideTimer();

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logDebug(logTag, "show: exception");
        }
    }

    public void setCallback(CallActionListener callback) {
        this.callback = callback;
    }

    /**
     * Shows the formatted number, or empty text when formatting yields null or an empty string,
     * then looks up the caller by both forms.
     */
    public void setIncomingNumber(String number) {
        final String s = formatPhoneNumber(number);
        if (TextUtils.isEmpty(s)) {
            numberText.setText("");
        } else {
            numberText.setText(s);
        }

        updateCallerInfo(s, number);
    }

    /**
     * Ignored while hidden or when the location is empty, so any earlier text stays in place.
     */
    public void setPhoneLocation(String location) {
        if (showing) {
            if (!TextUtils.isEmpty(location)) {
                if (locationText != null) {
                    locationText.setText(location);
                }
            }
        }
    }

    public interface CallActionListener {

        void onAnswerClicked();

        void onRejectClicked();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallViewMarker {
    }

    /**
     * Counts to four in one-second steps and then hides the content area. It holds only a weak
     * reference, so a pending countdown does not keep the view alive.
     */
    private static class HideHandler extends Handler {
        private final int HIDE_MESSAGE = 1;
        private WeakReference<PhoneCallView> viewRef;

        private HideHandler(PhoneCallView callView) {
            viewRef = new WeakReference<>(callView);
        }

        private void startCountdown() {
            Message message = Message.obtain();
            message.arg1 = 0;
            message.what = HIDE_MESSAGE;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // startCountdown sends arg1 = 0 at once. Each message below 4 posts the next one a
            // second later, so arg1 = 4 arrives about four seconds after the start and falls
            // through to the hide.
            if (msg.what == HIDE_MESSAGE && msg.arg1 < 4) {
                Message message = Message.obtain();
                message.arg1 = msg.arg1 + 1;
                message.what = HIDE_MESSAGE;
                sendMessageDelayed(message, 1000);
                return;
            }

            PhoneCallView callView = viewRef.get();
            // Null when the view has already been collected, in which case the countdown simply
            // ends.
            if (callView != null) {
                callView.hideContent();
            }
        }
    }
}
