/*
 * Abstracts a control point of type T, with accessors and a destroy call for teardown.
 */
package com.selbenix.app.upnp.entity;

public interface IControlPoint<T> {

    T getControlPoint();

    void setControlPoint(T controlPoint);

    void destroy();

}
