package com.soldaren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.soldaren.duoshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Storage refused -> the rationale dialog (MessageDialog); "取消" tells the caller and closes it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDeniedListenerTest {

	@Test
	public void refusalShowsRationaleAndCancelCallsBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<>();
		PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				calls.add("granted");
			}

			@Override
			public void onCancel() {
				calls.add("cancel");
			}

			@Override
			public String getRationaleMessage() {
				return "需要存储权限才能设置铃声";
			}
		};

		new PermissionDeniedListener(activity, callback)
				.onAction(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("提示", ((TextView) dialog.findViewById(R.id.widget_dialog_title)).getText().toString());
		assertEquals("需要存储权限才能设置铃声",
				((TextView) dialog.findViewById(R.id.widget_dialog_message)).getText().toString());
		assertEquals("开启", ((TextView) dialog.findViewById(R.id.widget_dialog_positive)).getText().toString());

		dialog.findViewById(R.id.widget_dialog_negative).performClick();

		assertEquals("[cancel]", calls.toString());
		assertFalse(dialog.isShowing());
	}
}
