/*
 * Fixes the payload type to PositionInfo. Each constructor only forwards to BaseClingResponse, so
 * a position result or a failure is stored exactly as the base class stores it.
 */
package com.selbenix.app.upnp.entity;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.support.model.PositionInfo;

public class ClingPositionResponse extends BaseClingResponse<PositionInfo> implements IResponse<PositionInfo> {

    public ClingPositionResponse(ActionInvocation actionInvocation) {
        super(actionInvocation);
    }

    /**
     * Failure variant: no PositionInfo is stored.
     */
    public ClingPositionResponse(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {
        super(actionInvocation, operation, defaultMsg);
    }

    public ClingPositionResponse(ActionInvocation actionInvocation, PositionInfo response) {
        super(actionInvocation, response);
    }

}
