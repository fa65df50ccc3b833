/*
 * Builds the incoming-call button row in code. It has an answer button at the start edge, a
 * decline button at the end edge, a slide copy laid exactly over decline, and a hint text in the
 * middle. startBouncing shows decline, then shows answer 300 ms later, then loops a bounce on
 * decline: each time the animation ends, message 1 is posted after 500 ms and replays it while
 * bouncing is true. With swipeEnabled, dragging the slide copy upward further than its own height
 * fires onEndButtonClick; otherwise taps on either button fire the listener. reset and
 * stopBouncing cancel every pending step.
 */
package com.soldaren.ringtone.phonecall.incallui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.ringtone.config.ResourceIds;
import com.soldaren.ringtone.util.AppLog;

/**
 * 来电按钮
 */
public class CallBounceButton extends FrameLayout {

    private final int mode = 1;
    private final String tag = "CallBounceButton";
    private ImageView answerButton;
    private CallBounceListener listener;
    private ImageView declineButton;
    /**
     * Set true by startBouncing and by the animation's start callback, set false by reset. The
     * handler replays the bounce only while this is true.
     */
    private boolean bouncing;
    /**
     * Kept so that reset(true) can cancel the delayed appearance of the answer button.
     */
    private Runnable showAnswerRunnable;
    /**
     * Message 1 means "replay the bounce". reset removes every queued message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (bouncing) {
                        playBounceAnimation();
                    }
                    break;
            }
        }
    };
    private Animation bounceAnimation;
    private ImageView slideButton;
    private TextView hintText;
    /**
     * Read from the layout attribute, default false. It selects tap mode or drag mode for the
     * decline side.
     */
    private boolean swipeEnabled; // 是否启用上滑操作

    public CallBounceButton(Context context) {
        this(context, null);
    }

    public CallBounceButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallBounceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * dy is the touch position relative to the decline button's vertical centre. A touch above the
     * centre, for example dy = -20, moves the slide copy up 20 px at once. reset(false) stops the
     * bounce loop and hides decline but keeps the answer button shown.
     */
    private void onTouchDown(float dy) {
        if (dy < 0) {
            slideButton.setTranslationY(dy);
        }
        declineButton.clearAnimation();
        reset(false);
        slideButton.setVisibility(View.VISIBLE);
        declineButton.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.VISIBLE);
    }

    /**
     * The threshold is the slide copy's height. For example, with a height of 150 a translation of
     * -160 fires the callback and -140 does not. Either way the views are restored and the bounce
     * loop restarts.
     */
    private void onTouchUp() {
        float translationY = slideButton.getTranslationY();
        AppLog.logDebug(tag,
                "translationY : " + translationY + " , height : " + slideButton.getHeight());
        if (-translationY > slideButton.getHeight()) { // 上滑距离超过按钮高度时触发回调
            if (listener != null) {
                listener.onEndButtonClick();
            }
        }
        hintText.setVisibility(View.GONE);
        declineButton.setVisibility(View.VISIBLE);
        slideButton.setVisibility(View.GONE);
        slideButton.setTranslationY(0);
        playBounceAnimation();
    }

    /**
     * The sizes come from XML attributes and fall back to the dimension resources.
     */
    private void initViews(Context context, AttributeSet attributes) {
        TypedArray styled = context.obtainStyledAttributes(attributes,
                ResourceIds.StyleableRes.CallBounceButton);
        float declineButtonSize =
                styled.getDimension(ResourceIds.StyleableRes.CallBounceButton_declineButtonSize,
                        context.getResources()
                        .getDimension(ResourceIds.DimenRes.decline_button_size));
        float answerButtonSize =
                styled.getDimension(ResourceIds.StyleableRes.CallBounceButton_answerButtonSize,
                        context.getResources()
                        .getDimension(ResourceIds.DimenRes.answer_button_size));
        swipeEnabled = styled.getBoolean(ResourceIds.StyleableRes.CallBounceButton_swipeEnabled, false);

        hintText = new TextView(context);
        hintText.setText("上滑接听");
        hintText.setTextColor(Color.WHITE);
        hintText.setVisibility(View.GONE);

        answerButton = new ImageView(context);
        answerButton.setVisibility(View.GONE);
        slideButton = new ImageView(context);
        answerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStartButtonClick();
                }
            }
        });
        answerButton.setBackgroundResource(ResourceIds.DrawableRes.answer_button_bg);
        answerButton.setImageResource(ResourceIds.DrawableRes.answer_button_icon);

        declineButton = new ImageView(context);
        declineButton.setVisibility(View.GONE);
        // In swipe mode decline gets no click listener, so onEndButtonClick can only come from the
        // drag in onTouchUp.
        if (!swipeEnabled) {
            declineButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEndButtonClick();
                    }
                }
            });
        }
        declineButton.setBackgroundResource(ResourceIds.DrawableRes.decline_button_bg);
        declineButton.setImageResource(ResourceIds.DrawableRes.decline_button_icon);
        // The slide copy looks the same as decline, so while it is dragged it appears to be the
        // decline button moving.
        slideButton.setBackgroundResource(ResourceIds.DrawableRes.decline_button_bg);
        slideButton.setImageResource(ResourceIds.DrawableRes.decline_button_icon);

        answerButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        declineButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams acceptParams = new LayoutParams((int) answerButtonSize, (int) answerButtonSize);
        LayoutParams declineParams = new LayoutParams((int) declineButtonSize, (int) declineButtonSize);
        // slideParams matches declineParams in size and gravity, so the slide copy sits exactly
        // over the decline button.
        LayoutParams slideParams = new LayoutParams((int) declineButtonSize, (int) declineButtonSize);
        LayoutParams swipeParams = new LayoutParams((int) declineButtonSize, (int) declineButtonSize);

        acceptParams.gravity = Gravity.START | Gravity.BOTTOM;
        declineParams.gravity = Gravity.END | Gravity.BOTTOM;
        slideParams.gravity = Gravity.END | Gravity.BOTTOM;
        swipeParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        slideButton.setLayoutParams(slideParams);
        answerButton.setLayoutParams(acceptParams);
        declineButton.setLayoutParams(declineParams);
        hintText.setLayoutParams(swipeParams);


        // Children added later draw on top, so the slide copy and hint cover the decline button.
        addView(answerButton);
        addView(declineButton);
        addView(slideButton);
        addView(hintText);

        slideButton.setVisibility(GONE);

        // Recycled only after every attribute has been read.
        styled.recycle();

        // The top padding is three decline sizes, the same limit onTouchMove allows for dragging.
        // Turning off padding clipping keeps the dragged button visible inside that padding. For
        // example, a size of 60 gives 180 px of top padding and 60 px of bottom padding.
        setClipToPadding(false);
        setPadding(getPaddingLeft(), (int) declineButtonSize * 3, getPaddingRight(),
                (int) declineButtonSize);
    }

    /**
     * The animation is loaded once and reused. Its end callback queues the next replay, so the
     * loop keeps running until reset clears bouncing and the queued messages.
     */
    private void playBounceAnimation() {
        if (bounceAnimation == null) {
            bounceAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.bounce);
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bouncing = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.sendEmptyMessageDelayed(1, 500);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        declineButton.startAnimation(bounceAnimation);
    }

    /**
     * bouncing is cleared so that a message posted later by the animation's end callback is
     * ignored by the handler. The removal below drops anything already queued.
     */
    private void reset(boolean resetAnswer) {
        bouncing = false;
        if (resetAnswer) {
            answerButton.removeCallbacks(showAnswerRunnable);
            answerButton.setVisibility(View.GONE);
        }
        declineButton.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A move beyond three slide-button heights is ignored, so the button stays where it was and is
     * not clamped to the limit. Downward moves pin it at 0. For example, with a height of 100,
     * -250 is applied and -320 leaves the previous position.
     */
    private void onTouchMove(float translationY) {
        float targetY = translationY;
        if (-targetY > slideButton.getHeight() * 3) { // 向上滑动不得超过按钮高度的三倍
            return;
        }
        if (targetY > 0) {
            slideButton.setTranslationY(0);
        } else {
            slideButton.setTranslationY(translationY);
        }
    }

    public boolean isBouncing() {
        return this.bouncing;
    }

    /**
     * Timeline: decline animates in at once, answer appears at 300 ms, and the first bounce
     * arrives through message 1 at 900 ms. The runnable is stored so that reset can cancel it.
     */
    public void startBouncing() {
        bouncing = true;
        // 挂断按钮出现后，延迟 300 毫秒出现接听按钮
        Animation declineStartAnim = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.button_show);
        declineButton.setVisibility(View.VISIBLE);
        declineButton.startAnimation(declineStartAnim);
        answerButton.setVisibility(View.GONE);
        answerButton.postDelayed(showAnswerRunnable = new Runnable() {
            @Override
            public void run() {
                Animation answerStartAnim =
                        AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.button_show);
                answerButton.setVisibility(View.VISIBLE);
                answerButton.startAnimation(answerStartAnim);
            }
        }, 300);
        handler.sendEmptyMessageDelayed(1, 900);
    }

    public void stopBouncing() {
        reset(true);
    }

    /**
     * The decline button's global rect and the raw event coordinates are both in screen space. A
     * down event must land inside that rect, and returning true claims the gesture so that MOVE
     * and UP reach this view. Offsets are measured from the rect's vertical centre. For example,
     * with bottom 1800 and height 120 the centre is 1740, and a touch at raw y 1700 gives -40.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {    // 非滑动模式
            return super.onTouchEvent(event);
        }
        Rect rect = new Rect();
        declineButton.getGlobalVisibleRect(rect);
        AppLog.logDebug(tag, rect.toString());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AppLog.logDebug(tag, "x : " + event.getRawX() + " , y : " + event.getRawY());
            if (rect.contains(((int) event.getRawX()), (int) event.getRawY())) {
                AppLog.logDebug(tag, "touch accept button");
                onTouchDown(event.getRawY() - (rect.bottom - declineButton.getHeight() / 2));
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            onTouchMove(event.getRawY() - (rect.bottom - declineButton.getHeight() / 2));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            onTouchUp();
        }
        return super.onTouchEvent(event);
    }

    /**
     * May be left null; every callback site checks for null.
     */
    public void setOnCallButtonClickListener(CallBounceListener listener) {
        this.listener = listener;
    }

    public interface CallBounceListener {

        /**
         * 起始侧按钮被点击
         */
        void onStartButtonClick();

        /**
         * 末端按钮被点击或上滑超过按钮高度
         */
        void onEndButtonClick();
    }

}
