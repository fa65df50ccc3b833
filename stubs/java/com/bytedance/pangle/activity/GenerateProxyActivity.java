/*
 * Stand-in for the CSJ ad SDK's proxy activity (com.bytedance.pangle, not on Maven Central). The
 * stand-in SDK shows its ads in dialogs over the app's own screen, so this activity is never the
 * current one; it exists for the app's instanceof check.
 */
package com.bytedance.pangle.activity;

import android.app.Activity;

public class GenerateProxyActivity extends Activity {
}
