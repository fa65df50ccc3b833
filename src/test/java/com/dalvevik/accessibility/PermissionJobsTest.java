package com.dalvevik.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.dalvevik.accessibility.service.LinAccessibilityService;
import com.dalvevik.accessibility.ui.FixFailActivity;
import com.dalvevik.accessibility.ui.JumpActivity;
import com.dalvevik.accessibility.ui.OneKeyPermissionActivity;
import com.dalvevik.accessibility.ui.guide.GuideActivity;
import com.dalvevik.accessibility.utils.SdkUtils;
import com.google.gson.Gson;
import com.soldaren.duoshow.R;
import com.soldaren.ui.makering.MakeRingActivity;
import com.soldaren.ui.video.permission.PermissionRequestActivity;
import com.yanzhenjie.permission.rom.PreferenceUtils;
import com.yanzhenjie.permission.special.CheckerSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.action.bean.ActionStep;
import e.i.a.rule.ConfigManager;

/** The one-key repair, the fix list, the runtime-permission fallback and the call-show shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class PermissionJobsTest {

	/** An auto-start rule (type 3) as the permission module hands it: open a settings screen, nothing to tap there. */
	private static final String AUTO_START_RULE = "{\"type\":3,\"title\":\"自启动\","
			+ "\"intent\":{\"action\":\"android.settings.SETTINGS\"},\"action\":[]}";

	private Application app;
	private List<ActionStep> rules;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		rules = ConfigManager.getInstance().getItems();
		rules.clear();
		// the flag store keeps the first context's preferences: a fresh process per test
		ReflectionHelpers.setStaticField(PreferenceUtils.class, "preferences", null);
		ReflectionHelpers.setStaticField(PreferenceUtils.class, "editor", null);
	}

	/** The activities started since the last call, by action or else by class name. */
	private List<String> started() {
		List<String> all = new ArrayList<>();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			all.add(i.getAction() != null ? i.getAction() : i.getComponent().getClassName() + " type=" + i.getIntExtra("type", 0));
		}
		Collections.sort(all);
		return all;
	}

	/** With no rules the one-key repair is done at once (3) and the fix list reports RESULT_DONE (1). */
	@Test
	public void noRulesMeansNothingToRepair() {
		OneKeyPermissionActivity oneKey = Robolectric.buildActivity(OneKeyPermissionActivity.class).setup().get();
		assertTrue(oneKey.isFinishing());
		assertEquals(OneKeyPermissionActivity.RESULT_FINISHED, shadowOf(oneKey).getResultCode());

		FixFailActivity fix = Robolectric.buildActivity(FixFailActivity.class).setup().get();
		assertTrue(fix.isFinishing());
		assertEquals(FixFailActivity.RESULT_DONE, shadowOf(fix).getResultCode());
	}

	/** Service off -> accessibility settings with the guide; once our service is listed it runs the step and the repair ends with 3. */
	@Test
	public void oneKeyRepairRunsThePendingStepThroughTheAccessibilityService() {
		rules.add(new Gson().fromJson(AUTO_START_RULE, ActionStep.class));
		ActivityController<OneKeyPermissionActivity> controller =
				Robolectric.buildActivity(OneKeyPermissionActivity.class).setup();
		OneKeyPermissionActivity oneKey = controller.get();
		assertEquals(Arrays.asList(Settings.ACTION_ACCESSIBILITY_SETTINGS, GuideActivity.class.getName() + " type=12"),
				started());

		// the user turns the service on in the settings screen: the system lists it and connects it
		ContentResolver resolver = app.getContentResolver();
		Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"other.app/x.Service:" + app.getPackageName() + "/" + LinAccessibilityService.class.getName());
		assertTrue(SdkUtils.isAccessibilityServiceEnabled(app));
		LinAccessibilityService service = Robolectric.setupService(LinAccessibilityService.class);
		ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");

		controller.pause().resume();
		Intent jump = shadowOf(app).getNextStartedActivity();
		assertEquals(JumpActivity.class.getName(), jump.getComponent().getClassName());
		assertEquals("android.settings.SETTINGS", ((Intent) jump.getParcelableExtra("extra_intent")).getAction());
		assertFalse(oneKey.isFinishing());

		// the settings screen shows; the step has nothing to tap, so the run ends
		shadowOf(service).setRootInActiveWindow(AccessibilityNodeInfo.obtain());
		service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(oneKey.isFinishing());
		assertEquals(OneKeyPermissionActivity.RESULT_FINISHED, shadowOf(oneKey).getResultCode());
	}

	/** The listed service counts only while accessibility is switched on, and only our own component. */
	@Test
	public void accessibilityCheckNeedsTheSwitchAndOurComponent() {
		ContentResolver resolver = app.getContentResolver();
		String ours = app.getPackageName() + "/" + LinAccessibilityService.class.getName();
		Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, ours);
		Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0);
		assertFalse(SdkUtils.isAccessibilityServiceEnabled(app));

		Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"other.app/" + LinAccessibilityService.class.getName());
		assertFalse(SdkUtils.isAccessibilityServiceEnabled(app));
	}

	/** One unmet step -> "就差1步了"; its row opens settings with the guide; confirming by hand stores auto-start and the list is done. */
	@Test
	public void fixListConfirmedByHandStoresAutoStartAndFinishes() {
		rules.add(new Gson().fromJson(AUTO_START_RULE, ActionStep.class));
		ActivityController<FixFailActivity> controller = Robolectric.buildActivity(FixFailActivity.class).setup();
		FixFailActivity fix = controller.get();
		assertEquals("就差1步了", ((TextView) fix.findViewById(R.id.fix_fail_remaining)).getText().toString());
		RecyclerView list = fix.findViewById(R.id.fix_fail_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("保持来电秀正常启动", ((TextView) row.findViewById(R.id.fix_fail_item_title)).getText().toString());

		row.findViewById(R.id.fix_fail_item_action).performClick();
		assertEquals(Arrays.asList(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, GuideActivity.class.getName() + " type=3"),
				started());

		// back from the settings screen: asked whether auto-start is on; "已经开启了"
		controller.pause().resume();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您是否已经开启了【自启动】权限？",
				((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PreferenceUtils.getBoolean(app, "permission_auto_start", false));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(fix.isFinishing());
		assertEquals(FixFailActivity.RESULT_DONE, shadowOf(fix).getResultCode());
	}

	/** Recording refused with "don't ask again" -> "权限申请" dialog; "去开启" opens the app's settings page. */
	@Test
	public void recordRefusedForGoodLeadsToTheAppSettings() {
		MakeRingActivity make = Robolectric.buildActivity(MakeRingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		make.findViewById(R.id.btn_choosetype_record).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest request = shadowOf(make).getLastRequestedPermission();
		assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
		make.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("权限申请", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("[麦克风]"));

		dialog.findViewById(R.id.positiveButton).performClick();
		Intent settings = shadowOf(make).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
		assertFalse(dialog.isShowing());
	}

	/** On a stock ROM the lock-screen display needs nothing (true); auto-start counts once recorded. */
	@Test
	public void specialPermissionsOnAStockRom() {
		CheckerSelector checker = new CheckerSelector();
		assertTrue(checker.hasPermission(app, "display_when_lock"));
		assertFalse(checker.hasPermission(app, "permission_auto_start"));
		PreferenceUtils.putBoolean(app, "permission_auto_start", true);
		assertTrue(checker.hasPermission(app, "permission_auto_start"));
	}

	/** The call-show request screen's "去设置" opens the change-default-dialer screen for this app and reports back 1. */
	@Test
	public void defaultDialerRequestOpensTheChangeDialerScreen() {
		PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.IntentForResult change = shadowOf(request).getNextStartedActivityForResult();
		assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, change.intent.getAction());
		assertEquals(app.getPackageName(),
				change.intent.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
		shadowOf(request).receiveResult(change.intent, Activity.RESULT_CANCELED, null);
		assertTrue(request.isFinishing());
		assertEquals(PermissionRequestActivity.RESULT_REQUESTED, shadowOf(request).getResultCode());
	}
}
