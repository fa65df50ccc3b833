/*
 * Runs a request whose answer comes from sending the user to a settings screen. start reports
 * granted at once when the source already has the permission; otherwise it shows the rationale,
 * whose executor either opens settings through PermissionActivity or reports denial. On return
 * from settings, the permission is checked again after a 100 ms delay and granted or denied is
 * reported.
 */
package com.yanzhenjie.permission.request;

import com.yanzhenjie.permission.PermissionActivity;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.rom.DelayedHandler;
import com.yanzhenjie.permission.source.RequestContext;

/**
 * <p>Permission request.</p>
 */
public class ActivityRequest extends BaseRequest implements RequestExecutor,
        PermissionActivity.ResultCallback {

    private static final DelayedHandler handler = new DelayedHandler();

    private RequestContext source;

    ActivityRequest(RequestContext source) {
        super(source);
        this.source = source;
    }

    @Override
    public void start() {
        if (source.hasPermission()) {
            notifyGranted();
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
