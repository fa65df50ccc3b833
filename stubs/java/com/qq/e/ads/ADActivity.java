/*
 * Stand-in for the GDT (Tencent union) ad SDK, com.qq.e, used instead of the com.qq.e.union:union
 * AAR (its API version and Robolectric loading could not be matched here). The SDK's ad screen;
 * the stand-in shows its ads in dialogs, so this activity is never the current one and exists for
 * the app's instanceof check.
 */
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
