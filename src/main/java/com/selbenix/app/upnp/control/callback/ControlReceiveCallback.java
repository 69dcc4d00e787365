/*
 * Extends ControlCallback with receive; both it and the parent are used as raw types.
 */
package com.selbenix.app.upnp.control.callback;

import com.selbenix.app.upnp.entity.IResponse;

public interface ControlReceiveCallback extends ControlCallback {

    /**
     * 推送消息
     */
    void receive(IResponse response);
}
