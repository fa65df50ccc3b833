package com.dalvevik.accessibility.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trampoline starts the handed-over intent without the new-task and URI-grant flags. */
@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    @Test
    public void launchStripsGrantAndNewTaskFlags() {
        Application app = RuntimeEnvironment.getApplication();
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("content://other.app/file"));
        target.setPackage("other.app");
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        JumpActivity.launch(app, target);
        Intent trampoline = shadowOf(app).getNextStartedActivity();
        assertEquals(JumpActivity.class.getName(), trampoline.getComponent().getClassName());

        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class, trampoline).create().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://other.app/file", started.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertTrue(activity.isFinishing());
    }

    // A target that nothing provides is not started, and the trampoline still closes.
    @Test
    public void unresolvableTargetClosesWithoutCrash() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        JumpActivity.launch(app, new Intent("no.such.ACTION"));
        Intent trampoline = shadowOf(app).getNextStartedActivity();

        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class, trampoline).create().get();
        assertTrue(activity.isFinishing());
    }
}
