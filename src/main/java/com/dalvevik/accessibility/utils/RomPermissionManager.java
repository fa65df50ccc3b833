/*
 * Keeps one process-wide instance that matches the device against the RomType table, and offers
 * per-entry grant checks and settings intents. detectRom runs once from the romType field
 * initializer. It caches the first entry whose brand equals the device brand and whose pattern
 * matches the lower-cased version string, and isRomSupported and addListener rely on that cached
 * value. addListener stores each listener once and arms a one-second delayed CheckTask on the
 * Handler. cancelCheck disarms the task and drops every listener, and the scanning flag keeps at
 * most one post outstanding.
 */
package com.dalvevik.accessibility.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.accessibility.AppManager;
import com.dalvevik.accessibility.utils.rom.ManufacturerUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class RomPermissionManager {

    /**
     * Captured once, when the singleton is built; a context AppManager gets later is not seen
     * here.
     */
    private Context context = AppManager.getInstance().getContext();
    private boolean scanning;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so the
     * delayed check runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable checkTask = new CheckTask();
    private final CopyOnWriteArrayList<PermissionListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Declared last, so detectRom runs after the other fields are set. At that point romType still
     * holds null, so the cache test in detectRom falls through and the lookup really runs.
     */
    private RomType romType = detectRom();

    /**
     * Returns without effect when no RomType matched, for null, and for a listener already
     * present. The contains test and the add share one lock, so two threads cannot both add the
     * same listener.
     */
    private void addListener(PermissionListener listener) {
        if (!isRomSupported()) {
            return;
        }
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
            scheduleCheck();
        }
    }

    class CheckTask implements Runnable {

        @Override
        public void run() {

        }
    }

    /**
     * Only the first call after a cancel posts the task. scanning is reset only in cancelCheck, so
     * later calls return early while a check is armed.
     */
    private void scheduleCheck() {
        if (scanning) {
            return;
        }
        scanning = true;
        handler.postDelayed(checkTask, 1000);
    }

    /**
     * Returns without clearing listeners when nothing is armed. Every successful add arms a check,
     * so a non-empty list comes with scanning set.
     */
    private void cancelCheck() {
        if (!scanning) {
            return;
        }
        scanning = false;
        handler.removeCallbacks(checkTask);
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Holder is loaded on the first call, and JVM class initialization builds exactly one instance
     * even under concurrent first calls.
     */
    public static RomPermissionManager getInstance() {
        return Holder.instance;
    }

    /**
     * Returns the cached value when set. Otherwise it scans values() in declaration order, so
     * FUNTOUCH_2 is tried before FUNTOUCH_HEIGHT. Brand comparison is exact and case-sensitive,
     * and only the version is lower-cased. Example: brand "VIVO" with version "Funtouch OS_2.6"
     * becomes "funtouch os_2.6", which matches FUNTOUCH_2. With no match, null is returned, and
     * every later call scans again.
     */
    public RomType detectRom() {
        if (romType != null) {
            return romType;
        }
        DeviceInfo.DeviceProps deviceProps = DeviceInfo.getDeviceProps();
        for (RomType value : RomType.values()) {
            if (deviceProps.getBrand().equals(value.brand)
                    && deviceProps.getVersion()
                            .toLowerCase()
                            .matches(value.versionPattern)) {
                romType = value;
                break;
            }
        }
        return romType;
    }

    private static class Holder {

        /**
         * The suppression covers the static reference, which keeps the captured context for the
         * life of the process.
         */
        @SuppressLint("StaticFieldLeak")
        private static RomPermissionManager instance = new RomPermissionManager();
    }

    /**
     * String.matches applies each pattern to the whole lower-cased version, so "v8" matches only
     * the exact value "v8". MIUI and EMUI report not granted and return a null intent, so callers
     * of getSettingsIntent must handle null.
     */
    public enum RomType {
        MIUI("MIUI", "v8") {
            @Override
            public boolean isGranted() {
                return false;
            }

            @Override
            public Intent getSettingsIntent() {
                return null;
            }
        },
        FUNTOUCH_2("VIVO", "funtouch os_2\\.[5-9](.*)") {
            @Override
            public boolean isGranted() {
                return ManufacturerUtils.hasLauncherShortcutPermission();
            }

            @Override
            public Intent getSettingsIntent() {
                return buildIntent("com.bbk.launcher2",
                        "com.bbk.launcher2.installshortcut.PurviewActivity");
            }
        },
        FUNTOUCH_HEIGHT("VIVO", "funtouch os_[3-9]\\.[0-9](.*)") {
            @Override
            public boolean isGranted() {
                return ManufacturerUtils.hasLauncherShortcutPermission();
            }

            @Override
            public Intent getSettingsIntent() {
                return buildIntent("com.bbk.launcher2",
                        "com.bbk.launcher2.installshortcut.PurviewActivity");
            }
        },
        EMUI("EMUI", "emotionui_4\\.[1|0](.*)") {
            @Override
            public boolean isGranted() {
                return false;
            }

            @Override
            public Intent getSettingsIntent() {
                return null;
            }
        };

        public String brand;
        public String versionPattern;

        public abstract boolean isGranted();

        public abstract Intent getSettingsIntent();

        /**
         * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context.
         */
        public static Intent buildIntent(String pkg, String cls) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(pkg, cls);
            return intent;
        }

        RomType(String brand, String version) {
            this.versionPattern = version;
            this.brand = brand;
        }
    }

    /**
     * Reads the cached field without scanning. It becomes true only after a detectRom call has
     * found a match.
     */
    public boolean isRomSupported() {
        return romType != null;
    }


    public boolean requestPermission(Context context, RomType romType,
            PermissionListener listener) {
        return false;
    }

    public interface PermissionListener {

        void onChanged();
    }

    private RomPermissionManager() {
    }
}
