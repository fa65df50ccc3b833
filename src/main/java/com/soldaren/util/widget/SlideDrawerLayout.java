/*
 * A RelativeLayout that can be dragged down to dismiss and can show or hide itself with view
 * animations. When slideEnable is false, onInterceptTouchEvent records the raw Y on DOWN. It takes
 * over a MOVE once the finger is at least touchSlop lower, and only while canDismiss is set and no
 * animation runs. onTouchEvent then moves the layout with translationY, never above 0. On UP or
 * CANCEL it animates out past the PhoneUtils.dip2px(50.0f) threshold, otherwise it snaps back. The
 * animating flag keeps show and hide from overlapping, and the listener hears onShown and onHidden
 * when each animation ends.
 */
package com.soldaren.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.soldaren.duoshow.R;
import com.soldaren.util.PhoneUtils;

/**
 * 用来接受“拖动关闭/隐藏”操作的layout
 */

public class SlideDrawerLayout extends RelativeLayout {
  private int touchSlop;
  private SlideOutListener slideOutListener;
  private boolean slideEnable;
  private Animation showAnimation;
  private Animation hideAnimation;
  private int offset = 0;
  /**
   * Set when a show or hide animation starts and cleared at its end; it blocks new animations and
   * drag interception.
   */
  private boolean animating = false;
  private float touchStartY = 0;
  private float deltaY = 0;
  /**
   * False by default, so dragging to dismiss stays off until setCanDismiss(true).
   */
  private boolean canDismiss = false;


  public SlideDrawerLayout(Context context) {
    this(context, null);
  }

  public SlideDrawerLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SlideDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initTouchSlop();
  }

  private void resetTranslation() {
    setTranslationY(0);
  }

  private void hideWithAnimation() {
    if (animating || getVisibility() == GONE || getWindowToken() == null) {
      return;
    }

    // Set before startAnimation so a second hide call during the animation returns immediately.
    animating = true;

    if (hideAnimation == null) {
      hideAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.video_comment_anim_out);
      hideAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          animating = false;
          if (slideOutListener != null) {
            slideOutListener.onHidden();
          }

          // GONE is applied only after the listener is notified, at the end of the hide animation.
          setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
    }

    startAnimation(hideAnimation);
  }

  private void initTouchSlop() {
    ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
    touchSlop = viewConfiguration.getScaledTouchSlop();
  }

  public void showWithAnimation() {
    if (animating) {
      return;
    }

    // Made visible before the animation starts so the incoming animation can be seen after an
    // earlier hide set GONE.
    setVisibility(VISIBLE);

    if (showAnimation == null) {
      showAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.video_comment_anim_in);
      showAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          // Translation is reset at start and end so a leftover drag offset does not shift the
          // shown layout.
          setTranslationY(0);
          animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          animating = false;
          setTranslationY(0);
          if (slideOutListener != null) {
            slideOutListener.onShown();
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
    }

    startAnimation(showAnimation);
  }

  public void hide() {
    hideWithAnimation();
  }

  public void addOffset(int offset) {
    this.offset += offset;
  }

  /**
   * Must be true for onInterceptTouchEvent to ever take over a downward drag.
   */
  public void setCanDismiss(boolean canDismiss) {
    this.canDismiss = canDismiss;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // When slideEnable is true, or the event is null, both touch methods fall back to
    // RelativeLayout behaviour and no drag happens.
    if (slideEnable || ev == null) {
      return super.onInterceptTouchEvent(ev);
    }

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Clears the previous drag's last step so it cannot affect the next UP decision.
        deltaY = 0;
        touchStartY = ev.getRawY();
        break;
      case MotionEvent.ACTION_MOVE:
        float diff = ev.getRawY() - touchStartY;
        // Raw Y grows downward, so only downward movement can start a drag. Example: touchSlop 16
        // and a 20 px drop intercepts; an upward move never does.
        return diff >= touchSlop && canDismiss && !animating;
      default:
        break;
    }

    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (slideEnable || event == null) {
      return super.onTouchEvent(event);
    }

    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        if (!canDismiss || animating) {
          return true;
        }
        // deltaY is the step since the previous MOVE; touchStartY moves forward each time, so the
        // translation accumulates step by step.
        deltaY = event.getRawY() - touchStartY;
        touchStartY = event.getRawY();

        // Clamps at the resting position. Example: translation 30 and a step of -40 would give
        // -10, so it is set to 0.
        if (getTranslationY() + deltaY < 0) {
          setTranslationY(0);
          return true;
        }

        setTranslationY(getTranslationY() + deltaY);
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Hides only past the threshold when the last step was not an upward move of more than
        // touchSlop / 4 (integer division; 16 gives 4). A release after pulling back up snaps back
        // instead.
        if (getTranslationY() > PhoneUtils.dip2px(50.0f) && deltaY >= -(touchSlop / 4)) {
          hideWithAnimation();
        } else {
          resetTranslation();
        }
        return true;
      default:
        // All other actions are consumed so the drag stays with this layout.
        return true;
    }
  }

  /**
   * 允许/禁止向下滑动隐藏
   *
   * @param slideEnable boolean true表示禁止，false表示允许
   */
  public void setSlideEnable(boolean slideEnable) {
    this.slideEnable = slideEnable;
  }

  /**
   * 设置滑动事件的回调，其中的onShown、onHidden用于修改一些界面状态。
   *
   * @param slideOutListener 滑动事件的回调函数，其中的onShown、onHidden用于修改一些界面状态。
   */
  public void setSlideOutListener(SlideOutListener slideOutListener) {
    this.slideOutListener = slideOutListener;
  }

  public interface SlideOutListener {
    /**
     * 显示动画结束后的回调函数。
     */
    void onShown();

    /**
     * 隐藏动画结束后的回调函数，一般用来处理UI状态更新。
     */
    void onHidden();
  }
}
