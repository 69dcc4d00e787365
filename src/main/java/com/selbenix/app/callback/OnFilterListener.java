/*
 * Single-method callback that delivers one Filter object to its implementer.
 */
package com.selbenix.app.callback;

import com.selbenix.app.bean.Filter;

public interface OnFilterListener {
    // 筛选条件回调
    void onFilter(Filter filter);
}
