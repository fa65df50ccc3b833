/*
 * Stand-in for Umeng share's music item (com.umeng.socialize, not on Maven Central): the music URL
 * and the page it links to.
 */
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
    private String mTargetUrl;

    public UMusic(String musicUrl) {
        super(musicUrl);
    }

    public void setmTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public String getmTargetUrl() {
        return mTargetUrl;
    }
}
