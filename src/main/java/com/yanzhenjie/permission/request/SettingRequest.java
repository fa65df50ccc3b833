/*
 * Works like ActivityRequest: start shows the rationale when the permission is missing, the
 * executor opens settings through PermissionActivity or reports denial, and the return from
 * settings triggers a delayed recheck that reports granted or denied.
 */
package com.yanzhenjie.permission.request;

import com.yanzhenjie.permission.PermissionActivity;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.rom.DelayedHandler;
import com.yanzhenjie.permission.source.RequestContext;

/**
 * <p>Permission request.</p>
 */
public class SettingRequest extends BaseRequest implements RequestExecutor,
        PermissionActivity.ResultCallback {

    private static final DelayedHandler handler = new DelayedHandler();

    private RequestContext source;

    SettingRequest(RequestContext source) {
        super(source);
        this.source = source;
    }

    @Override
    public void start() {
        if (source.hasPermission()) {
            // Goes through notifyResult, which calls hasPermission a second time before choosing
            // granted or denied.
            notifyResult();
        } else {
            requestRationale(this);
        }
    }

    @Override
    public void execute() {
        PermissionActivity.requestSetting(source.getContext(), this);
    }

    @Override
    public void cancel() {
        notifyDenied();
    }

    @Override
    public void onReturnFromSettings() {
        handler.runDelayed(new Runnable() {
            @Override
            public void run() {
                notifyResult();
            }
        }, 100);
    }

    private void notifyResult() {
        if (source.hasPermission()) {
            notifyGranted();
        } else {
            notifyDenied();
        }
    }

}
