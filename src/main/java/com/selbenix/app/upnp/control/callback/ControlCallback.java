/*
 * Result callback whose success and fail methods each receive an IResponse typed by T.
 */
package com.selbenix.app.upnp.control.callback;

import com.selbenix.app.upnp.entity.IResponse;

public interface ControlCallback<T> {

    void success(IResponse<T> response);

    void fail(IResponse<T> response);
}
