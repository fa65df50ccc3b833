/*
 * Tells single taps from double taps on this layout and, on a double tap, draws an animated like
 * icon at the finger. Each DOWN is timestamped in lastClickTime. A DOWN within 300 ms of the
 * previous DOWN is a double tap: it cancels any pending single-tap message, adds and animates an
 * icon, and calls onDoubleClick. An UP within 300 ms of its DOWN that did not end a double tap
 * posts a message delayed by 300 ms. The main-thread handler turns that message into onClick
 * unless a later DOWN or a large move removes it first.
 */
package com.soldaren.util.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldaren.duoshow.R;

import app.log.Logger;

import java.util.Random;

/**
 * 双击点赞
 */
public class PraiseFrameLayout extends FrameLayout {
    private final String TAG = "PraiseFrameLayout";
    private Drawable likeDrawable;
    private Context context;

    public PraiseFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    private final int CLICK_MESSAGE_WHAT = 1;//单击消息号码
    /**
     * Updated on every DOWN, so it measures press-to-press and press-to-release times.
     */
    private long lastClickTime;//上次按下时间
    private QuickClickListener quickClickListener;//快速点击监听
    private int touchSlop;
    private float downX = 0;
    private float downY = 0;
    /**
     * Set by a double-tap DOWN and cleared by the next UP, so that UP does not post a single-tap
     * message.
     */
    private boolean tapInProgress;

    /**
     * Only messages with CLICK_MESSAGE_WHAT reach the listener, and only when one is set;
     * removeCallbacksAndMessages(null) elsewhere cancels any that are pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CLICK_MESSAGE_WHAT && quickClickListener != null) {
                quickClickListener.onClick();
            }
        }
    };

    private void showPraiseView(float x, float y) {
        // The ImageView is sized to the drawable. The left margin centres it on the finger.
        // Example: a 100 px wide icon at x = 300 gives leftMargin 250. The top margin puts its
        // bottom edge at the finger: 80 px tall at y = 400 gives 320.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(likeDrawable.getIntrinsicWidth(),
                likeDrawable.getIntrinsicHeight());
        lp.leftMargin = (int) (x - likeDrawable.getIntrinsicWidth() / 2);

		/* 瞄准手指的位置 */
        lp.topMargin = (int) (y - likeDrawable.getIntrinsicHeight());

        final ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.MATRIX);
        iv.setImageDrawable(likeDrawable);
        iv.setLayoutParams(lp);

        // Each double tap adds its own ImageView, so rapid double taps can show several icons at
        // once; each one is removed when its own fly animation ends.
        addView(iv);

        final AnimatorSet pop = createPopAnimator(iv);
        final AnimatorSet fly = createFlyAnimator(iv);
        // Adding the listener just after start() still catches the end, because the 100 ms
        // animation runs on later frames, not inside this call.
        pop.start();
        //pop动画结束后开始fly动画
        pop.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fly.start();
            }
        });

        ///fly动画结束后移除view
        fly.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(iv);
            }
        });
    }

    /**
     * 创建飞
     * <p>
     * 飞的时候逐渐放大、向上移动，逐渐变成透明
     */
    private AnimatorSet createFlyAnimator(ImageView view) {
        // The icon fades to 0.1 alpha, doubles in size and rises 150 px over 500 ms; the view is
        // removed afterwards, so it never stays at 0.1.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY",0f,-150f);
        AnimatorSet fly = new AnimatorSet();
        fly.playTogether(alpha, scaleX, scaleY,translationY);
        fly.setDuration(500);
        return fly;
    }

    /**
     * 创建一个“爆炸”的效果，缩小到原大小并随机旋转
     */
    private AnimatorSet createPopAnimator(ImageView target) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.2f, 1f);
        // With a single value, rotation animates from the view's current rotation, 0 for a new
        // view, to the random angle.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(target, "rotation", getRandomRotate());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, rotate);
        set.setDuration(100);
        return set;
    }

    private float getRandomRotate() {
        Random random = new Random();
        // nextInt(20) yields 0 to 19, so the angle ranges from -10 to 9 degrees.
        return random.nextInt(20) - 10;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            float x = event.getX();
            float y = event.getY();
            downX = x;
            downY = y;
            // Example: DOWN at 1000 ms and UP at 1080 post a click for 1380. A second DOWN at 1200
            // is 200 ms later, so it removes that message and counts as a double tap. A third DOWN
            // at 1400 is again 200 ms after 1200, so it is a double tap too.
            if (currentTime - lastClickTime < 300) {
                //300ms内再次按下视为双击，取消待处理的单击
                handler.removeCallbacksAndMessages(null);
                if (!tapInProgress) {
                    tapInProgress = true;
                }
                showPraiseView(x, y);
                if (quickClickListener != null) {
                    //双击
                    quickClickListener.onDoubleClick();
                }
            }
            // Stored after the comparison, so the next DOWN is measured against this press.
            lastClickTime = currentTime;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Logger.debug(TAG, "onTouchEvent: up");
            long nowTime = System.currentTimeMillis();
            // Elapsed time is counted from the DOWN, so a press held 300 ms or longer posts no
            // click; the 300 ms delay then starts from the UP.
            if (nowTime - lastClickTime < 300 && !tapInProgress) {
                handler.sendEmptyMessageDelayed(CLICK_MESSAGE_WHAT, 300);
            }

            if (tapInProgress) {
                tapInProgress = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Logger.debug(TAG, "onTouchEvent: move");
            final float x = event.getX();
            final float y = event.getY();

            final float dY = Math.abs(downY - y);
            final float dX = Math.abs(downX - x);
            // Any move farther than touchSlop from the DOWN point on either axis removes all
            // pending messages.
            if (dY > touchSlop || dX > touchSlop) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        // Returns true for every event so this layout keeps receiving the whole gesture.
        return true;
    }

    /**
     * 设置快速点击监听
     *
     * @param quickClickListener 点击监听
     */
    public void setQuicklyClickListener(QuickClickListener quickClickListener) {
        // Passing null turns off both callbacks, since every call site checks for null.
        this.quickClickListener = quickClickListener;
    }

    /**
     * 快速点击接口
     */
    public interface QuickClickListener {
        void onDoubleClick();

        void onClick();
    }

    public PraiseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // One drawable instance is loaded here and set on every icon view this layout creates.
        likeDrawable = context.getResources().getDrawable(R.drawable.like);

        this.context = context;
        // touchSlop is the platform's scaled distance a finger may move before it counts as a
        // drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

}
