/*
 * Lets device wrappers expose their underlying device object of type T.
 */
package com.selbenix.app.upnp.entity;

public interface IDevice<T> {

    T getDevice();
}
