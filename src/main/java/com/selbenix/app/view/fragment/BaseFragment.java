/*
 * Base for swipe-back fragments. It reports page start and end to MobclickAgent under a page name
 * and gives subclasses a toolbar whose back arrow calls the hosting activity's onBackPressed.
 */
package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.selbenix.app.R;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

public abstract class BaseFragment extends SwipeBackFragment {
    /**
     * The class name is the default page name; subclasses can override it to change the name
     * reported in onResume and onPause.
     */
    protected String getPageName() {
        return this.getClass().getName();
    }
    @Override
    public View attachToSwipeBack(View view) {
        // A parallax offset of -1 is set on the swipe-back layout for every subclass before the
        // view is attached.
        getSwipeBackLayout().setParallaxOffset(-1f);
        return super.attachToSwipeBack(view);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    /**
     * 设置好Toolbar基本信息
     * @param toolbar Toolbar
     */
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view->{
            onBackClicked(view);
        });

    }

    private void onBackClicked(View view) {
        _mActivity.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause for each visible period, so subclasses
        // that override either method must call super.
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }
}
