/*
 * Standalone response whose payload type is the ActionInvocation itself. It keeps the invocation
 * and, for failures, the UPnP response and message, without extending BaseClingResponse.
 */
package com.selbenix.app.upnp.entity;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;

public class ClingResponse implements IResponse<ActionInvocation> {

    private ActionInvocation mActionInvocation;
    private UpnpResponse operation;
    private String defaultMsg;

    public ClingResponse(ActionInvocation actionInvocation) {
        mActionInvocation = actionInvocation;
    }

    public ClingResponse(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {
        this.mActionInvocation = actionInvocation;
        this.operation = operation;
        this.defaultMsg = defaultMsg;
    }


    /**
     * Replaces the invocation given at construction.
     */
    @Override
    public void setResponse(ActionInvocation response) {
        mActionInvocation = response;
    }

    @Override
    public ActionInvocation getResponse() {
        return null;
    }
}
