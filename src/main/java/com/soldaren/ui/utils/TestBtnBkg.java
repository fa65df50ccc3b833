/*
 * The screen the Mine tab's "notification" menu entry starts. This version never lists that entry
 * (MyRingtoneFrag builds its rows without it), so nothing reaches this screen; it is a plain
 * AppCompat screen with no content.
 */
package com.soldaren.ui.utils;

public class TestBtnBkg extends BaseActivity {
}
