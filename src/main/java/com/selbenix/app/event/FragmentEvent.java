/*
 * Wraps one BaseFragment as an immutable payload: the final field is set once in the constructor
 * and returned unchanged to receivers.
 */
package com.selbenix.app.event;

import com.selbenix.app.view.fragment.BaseFragment;

/**
 * 页面跳转事件: HomeMainFragment.Event 收到后 start 其中的 Fragment。
 */
public class FragmentEvent {
    private final BaseFragment baseFragment;

    public FragmentEvent(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public BaseFragment getBaseFragment() {
        return baseFragment;
    }
}
