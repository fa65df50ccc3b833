/*
 * Declares String-returning native methods backed by a native library. The static initializer
 * tries to load that library once, when the class initializes, and isLoaded reports whether the
 * load succeeded.
 */
package com.soldaren.utils;

import android.util.Log;

public class NativeDES {

    private static boolean libraryLoaded = false;
    private static String logTag = NativeDES.class.getSimpleName();

    public native String Encrypt(String uri);
    public native String EncryptByteArray(byte[] buffer);

    public native String Decrypt(String sSrc);

    public static boolean isLoaded(){
        return libraryLoaded;
    }

    static {
        try {
            System.loadLibrary("bizhi_url_encode");
            libraryLoaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            libraryLoaded = false;
        }
        Log.d(logTag, "load url_encode lib, res:" + libraryLoaded);
    }
}
