/*
 * Hosts the search bar and a frame below it. Opened with a keyword, it fills the bar and loads
 * results at once. Otherwise it loads SearchHistoryFragment into the frame and gives it
 * searchCallback, so a tapped keyword comes back here. The keyboard's search action, the search
 * icon and the callback all go through performSearch, which puts a results fragment in the frame
 * for non-empty text; setup waits for onEnterAnimationEnd.
 */
package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.selbenix.app.R;
import com.selbenix.app.callback.OnTextListener;
import com.selbenix.app.view.fragment.mahua.MahuaSearchVideosFragment;

/**
 * 搜索主页
 */
public class SearchMainFragment extends BaseFragment {

    @BindView(R.id.search_editText)
    AppCompatEditText searchEditText;
    @BindView(R.id.appBarLayout_container)
    AppBarLayout appBarLayoutContainer;
    Unbinder unbinder;
    private View rootView;

    /**
     * The same key and value are used by SearchPagerFragment for its keyword argument.
     */
    public static final String ARG_SEARCH = "SEARCH";
    private String key;

    public static SearchMainFragment newInstance() {
        SearchMainFragment f = new SearchMainFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    public static SearchMainFragment newInstanceWithKeyword(String key) {
        SearchMainFragment f = new SearchMainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH, key);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With the "" default, newInstance() and a missing keyword both lead to the history
            // branch in onEnterAnimationEnd.
            key=getArguments().getString(ARG_SEARCH,"");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
            // onDestroyView unbinds, which sets the view fields to null, so a kept rootView must
            // be bound again before reuse.
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_search_main, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return attachToSwipeBack(rootView);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Both branches set the same editor listener; only the first searches straight away.
        if(!TextUtils.isEmpty(key)){
            searchEditText.setText(key);
            searchEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
            performSearch(key);
        }else {
            SearchHistoryFragment searchHistoryFragment = SearchHistoryFragment.newInstance();
            searchHistoryFragment.setSearchCallback(searchCallback);
            loadRootFragment(R.id.search_frameLayout, searchHistoryFragment);
            searchEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        }
    }

    /**
     * Only IME_ACTION_SEARCH is consumed; returning false leaves other actions to their default
     * handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch(searchEditText.getText().toString());
            return true;
        }else {
            return false;
        }
    }

    /**
     * Empty or null text is ignored; otherwise the results fragment is loaded into
     * search_frameLayout in place of the history or earlier results.
     */
    private void performSearch(String key){
        if(TextUtils.isEmpty(key)){
            return;
        }
        loadRootFragment(R.id.search_frameLayout, MahuaSearchVideosFragment.newInstance(key));
        hideSoftInput();
    }

    /**
     * Given to SearchHistoryFragment: copies a non-empty keyword into the bar when the view is
     * still bound, then searches with it.
     */
    OnTextListener searchCallback=new OnTextListener() {
        @Override
        public void onText(String key) {
            if (!TextUtils.isEmpty(key)){
                if (searchEditText!=null)
                searchEditText.setText(key);
            }
            performSearch(key);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the search icon is bound to this handler; it searches with the text now in the bar.
     */
    @OnClick(R.id.search_img)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_img: {
                performSearch(searchEditText.getText().toString());
                break;
            }

        }
    }
}
