/*
 * One-key permission repair. Collects the configured steps (ConfigManager rules) whose check does
 * not pass yet and lets LinAccessibilityService perform them in the settings screens. When the
 * service is off, the accessibility settings open first with a guide on top; coming back with the
 * service still off gives up. Result RESULT_FINISHED (3) when there was nothing to do or every step
 * was run; the callers then check the permissions again and open FixFailActivity for what is left.
 */
package com.dalvevik.accessibility.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvevik.accessibility.service.LinAccessibilityService;
import com.dalvevik.accessibility.ui.guide.GuideActivity;
import com.dalvevik.accessibility.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import app.action.bean.ActionStep;
import e.i.a.rule.ConfigManager;

public class OneKeyPermissionActivity extends AppCompatActivity {

    public static final int RESULT_FINISHED = 3;
    private static final int TYPE_ACCESSIBILITY = 12;

    private ArrayList<ActionStep> pendingSteps;
    private boolean accessibilityRequested;
    private boolean running;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText("正在为您开启来电秀所需权限…");
        setContentView(tipView);

        pendingSteps = loadPendingSteps();
        if (pendingSteps.isEmpty()) {
            setResult(RESULT_FINISHED);
            finish();
        }
    }

    /**
     * Same filter as FixFailActivity: non-null steps whose check does not return 3; the
     * accessibility step itself is not run by the service.
     */
    private ArrayList<ActionStep> loadPendingSteps() {
        ArrayList<ActionStep> pending = new ArrayList<>();
        List<ActionStep> items = ConfigManager.getInstance().getItems();
        if (items == null) {
            return pending;
        }
        for (ActionStep item : items) {
            if (item == null || item.getType() == TYPE_ACCESSIBILITY) {
                continue;
            }
            if (PermissionUtils.checkPermission(getApplicationContext(), item.getType(), 2) != 3) {
                pending.add(item);
            }
        }
        return pending;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing() || running) {
            return;
        }
        LinAccessibilityService service = LinAccessibilityService.getInstance();
        if (service != null && PermissionUtils.isAccessibilityEnabled(this)) {
            running = true;
            service.runSteps(pendingSteps, new LinAccessibilityService.OnStepsFinishedListener() {
                @Override
                public void onStepsFinished() {
                    setResult(RESULT_FINISHED);
                    finish();
                }
            });
        } else if (!accessibilityRequested) {
            accessibilityRequested = true;
            Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            Intent guideIntent = new Intent(this, GuideActivity.class);
            guideIntent.putExtra("type", TYPE_ACCESSIBILITY);
            try {
                startActivities(new Intent[]{settingsIntent, guideIntent});
            } catch (Exception e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            // back from the accessibility settings with the service still off
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
