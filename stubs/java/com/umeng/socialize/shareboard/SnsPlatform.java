/*
 * Stand-in for Umeng share's board entry (com.umeng.socialize, not on Maven Central): one item of
 * the share board, a platform or a button the app added (known by its keyword).
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
    public SHARE_MEDIA mPlatform;
}
