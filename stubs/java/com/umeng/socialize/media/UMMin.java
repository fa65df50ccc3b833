/*
 * Stand-in for Umeng share's WeChat mini program item (com.umeng.socialize, not on Maven Central):
 * the fallback page URL, the program's path and its user name.
 */
package com.umeng.socialize.media;

public class UMMin extends UMWeb {
    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
