package com.dalvevik.accessibility.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dalvevik.accessibility.ui.JumpActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.action.bean.ActionStep;

/** A rule step opens its settings screen, finds the row by its text, clicks it (switch off), goes back and reports done. */
@RunWith(RobolectricTestRunner.class)
public class LinAccessibilityServiceTest {

    private static final String RULE = "{\"type\":31,\"title\":\"修改系统设置\","
            + "\"intent\":{\"action\":\"android.settings.action.MANAGE_WRITE_SETTINGS\"},"
            + "\"action\":[{\"locate_node\":{\"find_texts\":[\"允许修改系统设置\"]},"
            + "\"check_node\":{\"class_name\":\"android.widget.Switch\",\"correct_status\":true,\"parent_deep\":1},"
            + "\"click_node\":{\"class_name\":\"android.widget.LinearLayout\"}}]}";

    @Test
    public void ruleStepClicksTheRowOfItsText() {
        LinAccessibilityService service = Robolectric.setupService(LinAccessibilityService.class);
        ActionStep step = new Gson().fromJson(RULE, ActionStep.class);
        final boolean[] finished = {false};
        service.runSteps(Collections.singletonList(step), new LinAccessibilityService.OnStepsFinishedListener() {
            @Override
            public void onStepsFinished() {
                finished[0] = true;
            }
        });

        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JumpActivity.class.getName(), jump.getComponent().getClassName());
        Intent settings = jump.getParcelableExtra("extra_intent");
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", settings.getAction());

        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setClassName("android.widget.FrameLayout");
        AccessibilityNodeInfo row = AccessibilityNodeInfo.obtain();
        row.setClassName("android.widget.LinearLayout");
        row.setClickable(true);
        AccessibilityNodeInfo label = AccessibilityNodeInfo.obtain();
        label.setClassName("android.widget.TextView");
        label.setText("允许修改系统设置");
        AccessibilityNodeInfo toggle = AccessibilityNodeInfo.obtain();
        toggle.setClassName("android.widget.Switch");
        toggle.setCheckable(true);
        toggle.setChecked(false);
        shadowOf(row).addChild(label);
        shadowOf(row).addChild(toggle);
        shadowOf(root).addChild(row);
        shadowOf(service).setRootInActiveWindow(root);

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(row).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
        assertTrue(finished[0]);
    }
}
