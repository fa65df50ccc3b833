/*
 * Holds a static application identifier string for China Mobile services.
 */
package com.soldaren.util.cmcc;

public class ChinaMobileConfig {
    private static final String TAG = "ChinaMobileUtils";
    public static final String APP_ID = "YOUR_CMCC_APP_ID";
}
