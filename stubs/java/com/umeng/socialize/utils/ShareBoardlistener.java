/*
 * Stand-in for Umeng share's board listener (com.umeng.socialize, not on Maven Central): told
 * which item the user picked; the platform is null for a button the app added.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
