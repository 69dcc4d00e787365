/*
 * Carries an Integer volume result, or a failure response and message, by forwarding to
 * BaseClingResponse. Unlike the position type, it has no invocation-only constructor.
 */
package com.selbenix.app.upnp.entity;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;

public class ClingVolumeResponse extends BaseClingResponse<Integer> {

    public ClingVolumeResponse(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {
        super(actionInvocation, operation, defaultMsg);
    }

    public ClingVolumeResponse(ActionInvocation actionInvocation, Integer response) {
        super(actionInvocation, response);
    }

}
