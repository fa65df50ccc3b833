/*
 * Stand-in for LikeButton (com.like, not on Maven Central): a toggle image that flips between
 * liked and not liked on each click and tells its OnLikeListener; setLiked only changes the state
 * shown. Plain star images stand in for the library's heart and its burst animation.
 */
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LikeButton extends ImageView implements View.OnClickListener {
    private boolean isChecked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        showState();
    }

    @Override
    public void onClick(View v) {
        isChecked = !isChecked;
        showState();
        if (likeListener != null) {
            if (isChecked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setLiked(Boolean status) {
        isChecked = status;
        showState();
    }

    public boolean isLiked() {
        return isChecked;
    }

    private void showState() {
        setImageResource(isChecked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }
}
