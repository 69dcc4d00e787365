/*
 * Generic holder that pairs a jUPnP action invocation with either a typed result or a failure
 * description (the UPnP response plus a message). Subclasses fix the result type.
 */
package com.selbenix.app.upnp.entity;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;

public class BaseClingResponse<T> implements IResponse<T> {

    protected ActionInvocation mActionInvocation;
    protected T info;
    protected UpnpResponse operation;
    protected String defaultMsg;

    public BaseClingResponse(ActionInvocation actionInvocation) {
        mActionInvocation = actionInvocation;
    }

    /**
     * Failure form: info stays null, so getResponse returns null until setResponse is called.
     */
    public BaseClingResponse(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {
        this.mActionInvocation = actionInvocation;
        this.operation = operation;
        this.defaultMsg = defaultMsg;
    }

    public BaseClingResponse(ActionInvocation actionInvocation, T response) {
        mActionInvocation = actionInvocation;
        info = response;
    }

    @Override
    public T getResponse() {
        return info;
    }

    @Override
    public void setResponse(T response) {
        info = response;
    }
}
