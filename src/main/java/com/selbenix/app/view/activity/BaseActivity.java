/*
 * Reports each activity's visits to Umeng analytics. onResume opens a page record under
 * getPageName and then the session, and onPause closes both in the same order.
 */
package com.selbenix.app.view.activity;

import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 各 Activity 的基类(Fragmentation 的 SupportActivity): 页面统计用 getPageName 作为页面名。
 */
public abstract class BaseActivity extends SupportActivity {

    /**
     * 统计用的页面名, 各子类返回自己的类名。
     */
    protected abstract String getPageName();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
        MobclickAgent.onPause(this);
    }
}
