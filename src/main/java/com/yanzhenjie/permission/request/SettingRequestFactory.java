/*
 * Implements Requests.RequestFactory by wrapping each given RequestContext in a new
 * SettingRequest, whose constructor is package-private.
 */
package com.yanzhenjie.permission.request;

import com.yanzhenjie.permission.Requests;
import com.yanzhenjie.permission.source.RequestContext;

/**
 * <p>Permission request.</p>
 */
public class SettingRequestFactory implements Requests.RequestFactory {

    @Override
    public Request2 create(RequestContext source) {
        return new SettingRequest(source);
    }

}
