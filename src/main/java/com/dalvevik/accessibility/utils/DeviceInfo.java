/*
 * The device's ROM as RomPermissionManager matches it: a ROM brand ("MIUI", "EMUI", "VIVO", else
 * the upper-cased Build.BRAND) and the raw ROM version property RomUtil reads for the manufacturer
 * (e.g. "Funtouch OS_2.6", "V8", "EmotionUI_4.1").
 */
package com.dalvevik.accessibility.utils;

import android.os.Build;

import com.dalvevik.accessibility.utils.rom.RomUtil;

import java.util.Locale;

public class DeviceInfo {

    private DeviceInfo() {
    }

    public static DeviceProps getDeviceProps() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        String brand;
        if (manufacturer.contains("xiaomi")) {
            brand = "MIUI";
        } else if (manufacturer.contains("huawei")) {
            brand = "EMUI";
        } else if (manufacturer.contains("vivo")) {
            brand = "VIVO";
        } else {
            brand = Build.BRAND == null ? "" : Build.BRAND.toUpperCase(Locale.US);
        }
        return new DeviceProps(brand, RomUtil.getRomVersionProperty());
    }

    public static class DeviceProps {
        private final String brand;
        private final String version;

        DeviceProps(String brand, String version) {
            this.brand = brand;
            this.version = version == null ? "" : version;
        }

        public String getBrand() {
            return brand;
        }

        public String getVersion() {
            return version;
        }
    }
}
