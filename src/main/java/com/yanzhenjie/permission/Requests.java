/*
 * The kinds of settings request: a factory turns a RequestContext (the context and the special
 * permission asked for) into a Request2.
 */
package com.yanzhenjie.permission;

import com.yanzhenjie.permission.request.Request2;
import com.yanzhenjie.permission.source.RequestContext;

public final class Requests {

    public interface RequestFactory {
        Request2 create(RequestContext source);
    }

    private Requests() {
    }
}
