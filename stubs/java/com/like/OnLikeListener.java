/*
 * Stand-in for LikeButton's listener (com.like, not on Maven Central): told when the user likes or
 * unlikes.
 */
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
