/*
 * What a settings request works on: the context it was started from and the special permission it
 * asks for (a key such as "write_settings"), checked through the ROM-specific CheckerSelector.
 */
package com.yanzhenjie.permission.source;

import android.content.Context;

import com.yanzhenjie.permission.special.CheckerSelector;

public class RequestContext {
    private final Context context;
    private final String permission;

    public RequestContext(Context context, String permission) {
        this.context = context;
        this.permission = permission;
    }

    public Context getContext() {
        return context;
    }

    public boolean hasPermission() {
        return new CheckerSelector().hasPermission(context, permission);
    }
}
