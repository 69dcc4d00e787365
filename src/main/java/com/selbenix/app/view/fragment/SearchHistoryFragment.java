/*
 * Builds the list for a search screen: up to 20 stored search keys, newest first, under a header
 * row, then hot keywords fetched from the server under their own header, all shown in a 12-column
 * grid through one adapter. The list `items` is filled in onCreate, history at once and hot keys
 * when the request emits, and the adapter reads that same list, so later additions need only
 * notifyDataSetChanged. A tap on a hot keyword or a history tag goes to searchCallback when one is
 * set, or else opens a results fragment from here. The delete icon on the history header clears
 * those rows and the database table.
 */
package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.SearchKeyAdapter;
import com.selbenix.app.bean.SearchKesData;
import com.selbenix.app.bean.SearchKey;
import com.selbenix.app.callback.OnTextListener;
import com.selbenix.app.greendao.gen.SearchKeyDao;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.view.fragment.mahua.MahuaSearchVideosFragment;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录
 */
public class SearchHistoryFragment extends BaseFragment {

    @BindView(R.id.search_history_reyclerView)
    RecyclerView searchHistoryReyclerView;
    Unbinder unbinder;
    private View rootView;

    private SearchKeyAdapter adapter;
    /**
     * Collects every keyword list the request emits; each time, rows for all of it are appended to
     * items.
     */
    private List<String> hotKeys=new ArrayList<>();
    /**
     * Shared with the adapter: item type 1 is the history header, 2 a stored SearchKey, 3 the
     * hot-search header and 4 a hot keyword string; span sizes and clicks are looked up here by
     * adapter position.
     */
    private List<SearchKesData> items=new ArrayList<>();
    /**
     * When set, selected keywords are handed here instead of this fragment opening results itself.
     */
    private OnTextListener searchCallback;

    public void setSearchCallback (OnTextListener searchCallback){
        this.searchCallback=searchCallback;
    }

    /**
     * An empty arguments bundle is still set, because onCreate loads data only when getArguments()
     * is non-null.
     */
    public static SearchHistoryFragment newInstance() {
        SearchHistoryFragment f = new SearchHistoryFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            //添加搜索历史数据和标题
            List<SearchKey> searchKeys= MyApplication.searchKeyDao.queryBuilder()
                    .orderDesc(SearchKeyDao.Properties.time).limit(20).build().list();
            // The header row is added only when at least one key is stored, so an empty history
            // shows neither header nor rows.
            if (searchKeys!=null&&searchKeys.size()>0) {
                items.add(new SearchKesData("\u89c2\u770b\u5386\u53f2",null,null,null,1));
                for (SearchKey key:searchKeys){
                    items.add(new SearchKesData(null, key, null,null, 2));
                }
            }
            //添加热门标题和数据
            ApiClient.INSTANCE.getMeijuniaoApi().getHotKey("App.Vod.SearchHot",MyApplication.versionCode)
                    .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                    .as(RxLife.as(this))
                    .subscribe(new Observer<List<String>>() {
                        // The request goes through the Io transformer with the main-thread
                        // scheduler and is tied to this fragment's lifecycle by RxLife.as(this).
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<String> s) {
                            handleHotKeys(s);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only printed, and the list then holds just the history
                            // rows.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }

                        // A null list adds nothing; otherwise a type-3 header and one type-4 row
                        // per keyword are appended after any history rows.
                        public void handleHotKeys (List<String> s){
                            if (s==null){
                                return;
                            }else {
                                hotKeys.addAll(s);
                                if (hotKeys!=null && hotKeys.size()>0){
                                    items.add(new SearchKesData(null,null,"\u70ed\u95e8\u641c\u7d22",null,3));
                                    for (String key : hotKeys) {
                                        items.add(new SearchKesData(null,null,null, key,4));
                                    }
                                }
                                // The adapter is created only in onCreateView; if the response
                                // comes first, the rows already sit in items and the adapter shows
                                // them when it is built.
                                if (adapter!=null)
                                    adapter.notifyDataSetChanged();
                            }
                        }
                    });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept rootView is detached from its old parent and returned as is, so the adapter and
        // list from the first inflation stay in use.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_search_history, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initRecyclerView();
        return rootView;
    }

    private void initRecyclerView() {
        adapter = new SearchKeyAdapter(items);
        // The grid has 12 columns; the width of each row comes from getSpanSize.
        searchHistoryReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        searchHistoryReyclerView.setAdapter(adapter);
        adapter.setSpanSizeLookup((gridLayoutManager, i) -> getSpanSize(gridLayoutManager,i));
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClick(baseQuickAdapter,view,position));
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> onItemChildClick(baseQuickAdapter,view,i));
    }

    /**
     * The span is read from the item at that position, so a row whose getSpanSize returns 12 fills
     * a whole line and rows returning 4 sit three to a line.
     */
    private int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
        return items.get(i).getSpanSize();
    }

    /**
     * Only hot-keyword rows (type 4) react to a whole-row click, and their keyword is
     * getSearchKey().
     */
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // -1 is RecyclerView's no-position value, which can come for a row that is being removed.
        if (position != -1) {
            if (items != null && items.size() > 0) {
                if (items.get(position).getItemType() == 4) {
                    if (searchCallback!=null){
                        searchCallback.onText(items.get(position).getSearchKey());
                    }else {
                        // With no callback this fragment pushes the results screen itself and
                        // hides the keyboard.
                        start(MahuaSearchVideosFragment.newInstance(items.get(position).getSearchKey()));
                        hideSoftInput();
                    }
                }
            }
        }
    }

    /**
     * Child clicks: the tag text of a history row (type 2) searches its stored key, and the delete
     * icon on the history header (type 1) clears all history.
     */
    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (position != -1) {
            if (items != null && items.size() > 0) {
                if (items.get(position).getItemType() == 2) {
                    if (view.getId() == R.id.tag_TextView){
                        if (searchCallback!=null){
                            searchCallback.onText(items.get(position).getSearchHistory().getKey());
                        }else {
                            start(MahuaSearchVideosFragment.newInstance(items.get(position).getSearchHistory().getKey()));
                            hideSoftInput();
                        }
                    }
                }
                if (items.get(position).getItemType() == 1) {
                    if (view.getId() == R.id.search_delete_img){
                        // Walks backwards so that removals don't shift entries still to be
                        // checked; types 3 and 4 stay, e.g. types [1,2,2,3,4] become [3,4].
                        for(int i = items.size() -1 ; i >= 0 ; i --){
                            if(items.get(i).getItemType() == 2||items.get(i).getItemType() == 1){
                                items.remove(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Deletes every stored SearchKey, so the next onCreate finds no history
                        // and adds no header.
                        MyApplication.searchKeyDao.deleteAll();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws IllegalStateException on a second call, so that exception is caught and
        // printed here.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
