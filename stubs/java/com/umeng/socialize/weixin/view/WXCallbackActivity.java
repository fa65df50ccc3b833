/*
 * Stand-in for Umeng share's WeChat callback screen (com.umeng.socialize, not on Maven Central).
 * WeChat never calls back here without its SDK, so the screen just closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
