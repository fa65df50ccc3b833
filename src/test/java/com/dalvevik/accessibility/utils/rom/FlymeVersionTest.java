package com.dalvevik.accessibility.utils.rom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.dalvevik.accessibility.utils.RomUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Flyme version code is major times ten plus the first minor digit; no Flyme marker gives -1.
 * The ROM op checks answer true when the app's op is allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class FlymeVersionTest {

    @Test
    public void flymeDisplayGivesVersionCode() {
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "Flyme 7.1.2");
        assertEquals(71, FlymeVersion.getFlymeVersion());

        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "MIUI 10.2");
        assertEquals(-1, FlymeVersion.getFlymeVersion());
    }

    // The host's checkOp answers MODE_ALLOWED, so the op checks on EMUI and on MIUI V6 say allowed.
    @Test
    public void allowedOpReadsAsAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_5.0");
        assertTrue(RomUtils.isOpAllowed(app));

        ShadowSystemProperties.override("ro.miui.ui.version.name", "V6");
        ShadowSystemProperties.override("ro.build.version.incremental", "3.3.30");
        assertTrue(RomUtils.isAutoStartAllowed(app));
    }
}
