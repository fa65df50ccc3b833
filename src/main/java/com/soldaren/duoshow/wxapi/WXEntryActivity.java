/*
 * Inherits all WeChat callback handling from the Umeng WXCallbackActivity and adds nothing.
 */
package com.soldaren.duoshow.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
