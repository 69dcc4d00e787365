/*
 * Single-method callback that delivers one String to its implementer.
 */
package com.selbenix.app.callback;

public interface OnTextListener {
    void onText(String text);
}
