/*
 * Callback that receives the whole list of SwitchVideoModel entries in one onSiffer call.
 */
package com.selbenix.app.callback;

import com.selbenix.app.bean.SwitchVideoModel;

import java.util.List;

public interface OnSwitchVideoListener {
    void onSiffer(List<SwitchVideoModel> mSifters);
}
