/*
 * Answers device-identity questions from static Build fields and system properties, and never
 * throws to the caller. Brand checks compare the lowercased Build.BRAND against a fixed token.
 * Version checks read a vendor property through SystemInfoUtil.getSystemPropertyOrDefault, which
 * falls back to the placeholder "unknow", and parse its leading number. Every check returns false
 * on missing or malformed data, so callers can combine the checks freely.
 */
package com.dalvevik.accessibility.utils.rom;

import android.os.Build;
import android.text.TextUtils;

import com.dalvevik.accessibility.utils.SystemInfoUtil;

import java.io.BufferedReader;
import java.io.FileReader;

public class BrandDetector {

    private static final String modelLower = Build.MODEL.toLowerCase();

    private static final String manufacturerLower = Build.MANUFACTURER.toLowerCase();

    /**
     * Kept in its original case; matchesBrand lowercases it on each call.
     */
    private static final String brand = Build.BRAND;

    private static final String oppoBrand = "oppo";
    private static final String vivoBrand = "vivo";

    public static String[] getSystemInfo() {
        // Each slot keeps the literal "null" when its value was not read. The Build fields are
        // assigned only after /proc/version is read, so an exception there leaves all four slots
        // as "null".
        String[] as = new String[]{"null", "null", "null", "null"};
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/version"), 8192)) {
            String str = bufferedReader.readLine();
            // Splits on runs of whitespace and takes the third token, so "Linux version 4.9.112
            // ..." gives "4.9.112"; a line with fewer than three tokens leaves slot 0 as "null".
            String[] temp = str.split("\\s+");
            if (temp.length > 2) {
                as[0] = temp[2];
            }
            as[1] = Build.VERSION.RELEASE;
            as[2] = Build.MODEL;
            as[3] = Build.DISPLAY;
        } catch (Exception e) {
        }
        return as;
    }


    /**
     * Substring match on the lowercased brand, so the target must be passed in lowercase to ever
     * match.
     */
    private static boolean matchesBrand(String target) {
        return brand.toLowerCase().contains(target);
    }

    // Oppo
    public static boolean isOppo() {
        return matchesBrand(oppoBrand);
    }

    // Vivo
    public static boolean isVivo() {
        return matchesBrand(vivoBrand);
    }



    /**
     * 华为 EMUI
     */
    public static boolean isEmotionUi() {
        // True only when the text before the first underscore of the ROM property, as
        // RomUtil.getRomName returns it, is exactly this literal.
        return (TextUtils.equals(RomUtil.getRomName(), "EmotionUI"));
    }

    /**
     * Oppo colorOS 3.0以上
     */
    public static boolean isOppoColorOs() {
        String version = SystemInfoUtil.getSystemPropertyOrDefault("ro.build.version.opporom", "unknow");
        String brand = Build.BRAND;
        if (version == null || brand == null)
            return false;
        if (!brand.toLowerCase().equalsIgnoreCase("oppo"))
            return false;
        // The property is expected to look like "V3.0": the part before the first dot must start
        // with v followed by a number. So "V3.0" yields 3 and passes, "V2.1" yields 2 and fails,
        // and the placeholder "unknow" fails the startsWith check.
        String[] vname = version.split("\\.");
        if (vname.length < 1)
            return false;
        if (vname[0].toLowerCase().startsWith("v")) {
            if (vname[0].length() < 2)
                return false;
            try {
                int vcode = Integer.parseInt(vname[0].substring(1));
                return vcode >= 3;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Oppo X9007
     */
    public static boolean isOppoX9007() {
        // Slot 2 holds Build.MODEL, or "null" if reading /proc/version threw; in that case it
        // never contains the model token.
        String[] systemInfo = BrandDetector.getSystemInfo();
        return systemInfo != null && systemInfo.length >= 3 && isOppo() && systemInfo[2].toLowerCase().contains("x9007");
    }

    /**
     * Vivo OS 2.5以上
     */
    public static boolean isVivoOs25OrLater() {
        try {
            String version = SystemInfoUtil.getSystemPropertyOrDefault("ro.vivo.rom.version", "unknow");
            String brand = Build.BRAND;
            if (brand == null || version == null)
                return false;
            if (!brand.toLowerCase().equalsIgnoreCase("vivo"))
                return false;
            // Expects the form rom_X.Y. For example, "rom_2.5" splits into "rom" and "2.5", then
            // into 2 and 5. It accepts 2.5 and later: 3.0 passes through vcode > 2, while 2.4
            // fails. A non-numeric part throws and ends in false.
            String[] vnames = version.split("\\_");
            if (vnames.length < 2)
                return false;
            if (vnames[0].toLowerCase().startsWith("rom")) {
                String[] vcode_tmps = vnames[1].split("\\.");
                if (vcode_tmps.length < 2)
                    return false;
                int vcode = Integer.parseInt(vcode_tmps[0]);
                int vcode_child = Integer.parseInt(vcode_tmps[1]);
                return vcode >= 2 && (vcode > 2 || vcode_child >= 5);
            }
        } catch (Exception e) {
        }
        return false;
    }

}
