/*
 * Holds the callbacks shared by permission requests and gives subclasses final helpers to run
 * them. By default the rationale immediately calls executor.execute(), so a request proceeds
 * without asking the user unless setRationale replaces it. The granted and denied actions are
 * optional and are called with null.
 */
package com.yanzhenjie.permission.request;

import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.source.RequestContext;

/**
 * <p>Permission request.</p>
 */
abstract class BaseRequest implements Request2 {

    private Action<Void> granted;
    private Action<Void> denied;
    private RequestContext source;
    private Rationale<Void> rationale = new Rationale<Void>() {
        @Override
        public void showRationale(Context context, Void data, RequestExecutor executor) {
            executor.execute();
        }
    };

    BaseRequest(RequestContext source) {
        this.source = source;
    }

    @Override
    public final Request2 setRationale(Rationale<Void> rationale) {
        this.rationale = rationale;
        return this;
    }

    @Override
    public Request2 setGranted(Action<Void> granted) {
        this.granted = granted;
        return this;
    }

    @Override
    public Request2 setDenied(Action<Void> denied) {
        this.denied = denied;
        return this;
    }

    final void requestRationale(RequestExecutor executor) {
        // The executor passed in is the subclass itself, whose execute opens settings and whose
        // cancel reports denial.
        rationale.showRationale(source.getContext(), null, executor);
    }

    final void notifyGranted() {
        if (granted != null) {
            granted.onAction(null);
        }
    }

    final void notifyDenied() {
        if (denied != null) {
            denied.onAction(null);
        }
    }

}
