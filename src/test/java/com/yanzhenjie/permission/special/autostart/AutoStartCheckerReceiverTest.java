package com.yanzhenjie.permission.special.autostart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dalvevik.accessibility.utils.PermissionUtils;
import com.yanzhenjie.permission.rom.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The boot broadcast records auto-start, which the repair's auto-start check (code 3) then counts as granted. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartCheckerReceiverTest {

    @Test
    public void bootMarksAutoStartGranted() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(-1, PermissionUtils.checkPermission(app, 3, -1));

        new AutoStartCheckerReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertTrue(PreferenceUtils.getBoolean(app, "permission_auto_start", false));
        assertEquals(3, PermissionUtils.checkPermission(app, 3, -1));
    }
}
