/*
 * Decides from Build fields whether a device supports call show. Non-vivo manufacturers always
 * pass. A vivo device fails when it has no model, when its model contains one of the listed names,
 * or when its model contains the x20 name below API 26.
 */
package com.soldaren.ui.video.callshow;

import android.os.Build;

public class VivoCallShowChecker {
    private VivoCallShowChecker() {

    }

    public static boolean isSupportedVivo() {
        String model = Build.MODEL == null ? null : Build.MODEL.toLowerCase();
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
           if (model == null) {
               return false;
           }
           if (model.contains("vivo x7") || model.contains("vivo x9")
                   || model.contains("vivo x21")) {
               return false;
           }
           if (model.contains("vivo x20") && Build.VERSION.SDK_INT < 26) {
               return false;
           }
        }

        return true;
    }
}
