package com.yanzhenjie.permission.request;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** A write-settings request runs the granted action when the app may write settings, else sends the user to settings first. */
@RunWith(RobolectricTestRunner.class)
public class SettingRequestTest {

	private final List<String> results = new ArrayList<>();

	private static void allowWriteSettings(Activity activity, boolean allowed) {
		AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
		Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
				allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
	}

	private Request2 request(Activity activity) {
		return AndPermission.with(activity).setting()
				.setGranted(new Action<Void>() {
					@Override
					public void onAction(Void data) {
						results.add("granted");
					}
				})
				.setDenied(new Action<Void>() {
					@Override
					public void onAction(Void data) {
						results.add("denied");
					}
				});
	}

	@Test
	public void grantedWhenSettingsAreWritable() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		allowWriteSettings(activity, true);

		request(activity).start();

		assertEquals("[granted]", results.toString());
	}

	@Test
	public void notWritableOpensSettingsScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		allowWriteSettings(activity, false);

		request(activity).start();

		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("[]", results.toString());
	}
}
