/*
 * What AndPermission.with gives: runtime() starts a runtime permission request, setting() a request
 * for the "modify system settings" special permission.
 */
package com.yanzhenjie.permission;

import android.content.Context;

import com.yanzhenjie.permission.request.Request2;
import com.yanzhenjie.permission.request.SettingRequestFactory;
import com.yanzhenjie.permission.source.RequestContext;

public class Options {
    private static final String WRITE_SETTINGS = "write_settings";
    private final Context context;

    Options(Context context) {
        this.context = context;
    }

    public RuntimeRequest runtime() {
        return new RuntimeRequest(context);
    }

    public Request2 setting() {
        return new SettingRequestFactory().create(new RequestContext(context, WRITE_SETTINGS));
    }
}
