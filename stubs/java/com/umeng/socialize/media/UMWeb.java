/*
 * Stand-in for Umeng share's web page item (com.umeng.socialize, not on Maven Central).
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
