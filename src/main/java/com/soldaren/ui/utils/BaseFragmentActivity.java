/*
 * Base of the app's screens that host support fragments (pagers, tabs): an AppCompat activity.
 */
package com.soldaren.ui.utils;

import android.support.v7.app.AppCompatActivity;

public class BaseFragmentActivity extends AppCompatActivity {
}
