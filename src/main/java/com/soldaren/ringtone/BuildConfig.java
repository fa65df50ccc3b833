package com.soldaren.ringtone;

public final class BuildConfig {

    public static final boolean debug = false;

    public static final String applicationId = "com.soldaren.duoshow";
    public static final String buildType = "release";

    public static final int versionCode = 2059;
    public static final String versionName = "2.0.5.9";

    public static final String buildDate = "2024-07-03";

    public static final String channel = "pp";

    public static final boolean verboseLog = false;

    public static final boolean strictMode = false;

    public static final boolean testMode = false;
    public static final boolean mockServer = false;

    public static final boolean analyticsEnabled = true;

    public static final boolean crashReporting = true;

    public static final boolean networkCache = true;

    public static final boolean releaseBuild = true;
}
