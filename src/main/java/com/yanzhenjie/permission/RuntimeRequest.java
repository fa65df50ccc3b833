/*
 * A runtime permission request. start reports onGranted at once when every permission is held
 * (always below Android 6). Otherwise the rationale is shown first when the user has refused one
 * of them before (from an Activity), and the system is asked through PermissionActivity; once the
 * user has answered, the permissions are checked again after 100 ms and onGranted gets them all or
 * onDenied gets those still missing. Cancelling from the rationale reports the missing ones as
 * denied.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.yanzhenjie.permission.rom.DelayedHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimeRequest implements RequestExecutor, PermissionActivity.RequestCallback {
    private static final DelayedHandler handler = new DelayedHandler();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private Action<List<String>> granted;
    private Action<List<String>> denied;
    private Rationale<List<String>> rationale = new Rationale<List<String>>() {
        @Override
        public void showRationale(Context context, List<String> data, RequestExecutor executor) {
            executor.execute();
        }
    };

    RuntimeRequest(Context context) {
        this.context = context;
    }

    public RuntimeRequest permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public RuntimeRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public RuntimeRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public RuntimeRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> deniedList = getDeniedPermissions();
        if (deniedList.isEmpty()) {
            dispatchResult();
            return;
        }
        List<String> rationaleList = new ArrayList<>();
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : deniedList) {
                if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                    rationaleList.add(permission);
                }
            }
        }
        if (rationaleList.isEmpty()) {
            execute();
        } else {
            rationale.showRationale(context, rationaleList, this);
        }
    }

    @Override
    public void execute() {
        List<String> deniedList = getDeniedPermissions();
        PermissionActivity.requestPermission(context, deniedList.toArray(new String[0]), this);
    }

    @Override
    public void cancel() {
        dispatchResult();
    }

    @Override
    public void onRequestResult() {
        handler.runDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchResult();
            }
        }, 100);
    }

    private List<String> getDeniedPermissions() {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (!AndPermission.hasPermissions(context, permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    private void dispatchResult() {
        List<String> deniedList = getDeniedPermissions();
        if (deniedList.isEmpty()) {
            if (granted != null) {
                granted.onAction(new ArrayList<>(permissions));
            }
        } else if (denied != null) {
            denied.onAction(deniedList);
        }
    }
}
