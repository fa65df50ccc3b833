/*
 * Entry to the permission requests: with(...) starts a request from an activity, a fragment or any
 * context. hasPermissions tells whether every given permission is held (always true below
 * Android 6); hasAlwaysDeniedPermission whether the user refused one of the given permissions with
 * "don't ask again" (only an Activity can tell). getFileUri gives a content Uri of a file through
 * the app's FileProvider (authority: package name + ".file.path.share") from Android 7 on, a file
 * Uri before.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

public class AndPermission {

    public static Options with(Context context) {
        return new Options(context);
    }

    public static Options with(android.support.v4.app.Fragment fragment) {
        return new Options(fragment.getActivity());
    }

    public static Options with(android.app.Fragment fragment) {
        return new Options(fragment.getActivity());
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (!((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".file.path.share", file);
        }
        return Uri.fromFile(file);
    }
}
