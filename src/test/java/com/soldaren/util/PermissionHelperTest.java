package com.soldaren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Storage asked, the user refuses: the rationale is shown and "开启" opens the app's settings page. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

	@Test
	public void refusalLeadsToTheAppSettingsPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<>();
		PermissionHelper.requestStoragePermission(activity, new PermissionHelper.PermissionCallback() {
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
				return "设置铃声需要存储权限";
			}
		});
		// the tip first, then the system's question
		ShadowDialog.getLatestDialog().findViewById(R.id.permission_tip_ok).performClick();
		Intent ask = shadowOf(activity).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
		PermissionActivity system = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(system).getLastRequestedPermission();
		int[] refused = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
		system.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		Dialog rationale = ShadowDialog.getLatestDialog();
		assertEquals("设置铃声需要存储权限",
				((TextView) rationale.findViewById(R.id.widget_dialog_message)).getText().toString());
		rationale.findViewById(R.id.widget_dialog_positive).performClick();

		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
		assertEquals(PermissionHelper.STORAGE_REQUEST_CODE, settings.requestCode);
		assertTrue(calls.isEmpty());
		assertTrue(!rationale.isShowing());
	}
}
