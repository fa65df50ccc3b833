/*
 * Base of the app's plain screens: an AppCompat activity (support library), so the screens have
 * the support fragment manager and the AppCompat theme attributes.
 */
package com.soldaren.ui.utils;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
