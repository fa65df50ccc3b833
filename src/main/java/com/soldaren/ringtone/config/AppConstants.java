/*
 * Compile-time build flags shared by the app; DEBUG being false turns off all AppLog output.
 */
package com.soldaren.ringtone.config;

public final class AppConstants {
    public static final String BUILD_TYPE = "release";

    public static final String PHONECALL_PACKAGE = "com.soldaren.ringtone.phonecall";

    public static final boolean DEBUG = false;
}
