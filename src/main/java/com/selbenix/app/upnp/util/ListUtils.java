/*
 * Null-safe emptiness check: a null collection counts as empty.
 */
package com.selbenix.app.upnp.util;

import java.util.Collection;

public class ListUtils {

    public static boolean isEmpty(Collection c) {
        return c == null || c.size() == 0;
    }
}
