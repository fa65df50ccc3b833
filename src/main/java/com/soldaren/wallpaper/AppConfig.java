/*
 * Compile-time constants for package name, debug flag and build type.
 */
package com.soldaren.wallpaper;

public final class AppConfig {

    public static final String PACKAGE_NAME = "com.soldaren.wallpaper";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
}
