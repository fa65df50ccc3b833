package com.dalvevik.accessibility.utils.rom;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The Flyme version code is major times ten plus the first minor digit; no Flyme marker gives -1. */
@RunWith(RobolectricTestRunner.class)
public class FlymeVersionTest {

    @Test
    public void flymeDisplayGivesVersionCode() {
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "Flyme 7.1.2");
        assertEquals(71, FlymeVersion.getFlymeVersion());

        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "MIUI 10.2");
        assertEquals(-1, FlymeVersion.getFlymeVersion());
    }
}
