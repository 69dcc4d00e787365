/*
 * Get and set contract for a response payload of type T.
 */
package com.selbenix.app.upnp.entity;

public interface IResponse<T> {

    void setResponse(T response);

    T getResponse();
}
