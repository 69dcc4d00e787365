/*
 * Shows one category's home feed as a pull-to-refresh grid. onCreate reads the list id and calls
 * loadData before any view exists. handleVideos appends the reply to the shared vodList, which the
 * adapter renders. A refresh clears that list and loads again, and the loading flag blocks
 * overlapping requests. Video rows open a player or an external link, and the "all" buttons on
 * type 1 and type 9 rows post a FragmentEvent carrying a new fragment over EventBus.
 */
package com.selbenix.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.DataTypeVideoAdapter;
import com.selbenix.app.bean.Special;
import com.selbenix.app.bean.Type_Title;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApiTypeHomeFragment extends Fragment {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.home_reyclerView)
    RecyclerView homeReyclerView;

    Unbinder unbinder;
    private View rootView;
    /**
     * The adapter is built on this same list, so handleVideos and onRefresh change it in place and
     * then notify the adapter.
     */
    private List<VodData> vodList = new ArrayList<>();
    private DataTypeVideoAdapter adapter;
    /**
     * True from the start of a request until onComplete or onError; while it is true, onRefresh
     * rejects a new pull.
     */
    private boolean loading = false;
    public static final String ARG_LIST_ID = "LIST_ID";
    public static final String ARG_TITLE = "TITLE";
    /**
     * Used only when there is no arguments bundle, because newInstance always stores an id.
     */
    private String listId = "1";
    /**
     * newInstance never puts ARG_TITLE, so for fragments it builds this stays empty and the page
     * name is just the class name.
     */
    private String title = "";

    public ApiTypeHomeFragment() {
    }

    public static ApiTypeHomeFragment newInstance(String listId) {

        ApiTypeHomeFragment fragment = new ApiTypeHomeFragment();
        Bundle args = new Bundle();
        // A null or empty id is stored as "0" rather than left for onCreate's "1" default.
        args.putString(ARG_LIST_ID, TextUtils.isEmpty(listId) ? "0" : listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the first request so that a pull during the initial load is refused.
        loading = true;
        if (getArguments() != null) {
            listId = getArguments().getString(ARG_LIST_ID, "1");
            title = getArguments().getString(ARG_TITLE, "");
        }
        // The request starts before a view exists; if it answers first, handleVideos fills vodList
        // while adapter is still null, and initView later builds the adapter over the filled list.
        loadData(listId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On view re-creation the old rootView is reused, so the bindings and listeners from the
        // first inflation stay. It is detached from its previous parent so the framework can
        // attach it again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_api_type_home, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        refreshLayout.setOnRefreshListener(this::onRefresh);

        adapter = new DataTypeVideoAdapter(this, vodList, null);
        // The grid has 12 columns, and spanSizeAt gives each row its width: span 12 fills a row,
        // and span 4 fits three items side by side.
        GridLayoutManager layoutManager = new WrapContentGridLayoutManager(getContext(), 12);

        homeReyclerView.setLayoutManager(layoutManager);

        homeReyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setSpanSizeLookup(this::spanSizeAt);

        // Pause image loading while the list flings, resume when idle or dragged
        homeReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(ApiTypeHomeFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            Glide.with(ApiTypeHomeFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(ApiTypeHomeFragment.this).pauseRequests();
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        });
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        if (!loading) {
            try {
                loading = true;
                // The header closes after a fixed 1300 ms, whatever the request does; new rows
                // arrive through loadData.
                refreshLayout.finishRefresh(1300);

                // Clearing first makes the reply replace the list instead of being appended after
                // the old rows.
                vodList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadData(listId);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The pull is refused while a request is running, and the header closes at once as
            // failed.
            refreshLayout.finishRefresh(false);
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // -1 is RecyclerView's no-position value, which a click can report while the list is
        // changing.
        if (position == -1) return;
        if (vodList != null && vodList.size() > position) {
            //根据类型进行不同item的处理
            if (vodList.get(position).getItemType() == 2 ||
                    vodList.get(position).getItemType() == 5 ||
                    vodList.get(position).getItemType() == 6 ||
                    vodList.get(position).getItemType() == 7) {
                // Non-ad videos open in PlayerActivity with their host and url. Ads open their url
                // in whatever app handles it.
                if (!vodList.get(position).getVideo().isAd()) {
                    PlayerActivity.start(getContext(), vodList.get(position).getVideo().getHost(),
                            vodList.get(position).getVideo().getUrl());
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vodList.get(position).getVideo().getUrl()));
                    // Starting only when some activity resolves the URI avoids
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                }
            }
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == -1) return;
        if (vodList != null && vodList.size() > position) {
            switch (view.getId()) {
                // The image and the button on a header both lead to the same action.
                case R.id.all_img:
                case R.id.all_button:
                    if (vodList.get(position).getItemType() == 1) {
                        Type_Title type_title = vodList.get(position).getType_title();
                        if (type_title != null) {
                            // A type 1 header asks for the full video list of the same listId,
                            // filtered by the header's type_expansion. A FragmentEvent subscriber
                            // decides how that fragment is shown.
                            EventBus.getDefault().post(new FragmentEvent(ApiVideosFragment.newInstance("" + listId, type_title.getType_expansion())));
                        }
                    }
                    break;
                case R.id.special_all_img:
                case R.id.special_all_button:
                    // The item type is checked as well, so a button id on a row of the wrong type
                    // does nothing.
                    if (vodList.get(position).getItemType() == 9) {
                        Special special = vodList.get(position).getSpecial();
                        if (special != null) {
                            EventBus.getDefault().post(new FragmentEvent(SpecialFragment.newInstance(special)));
                        }
                    }
                    break;
            }
        }
    }

    private int spanSizeAt(GridLayoutManager gridLayoutManager, int position) {
        // The grid asks only for positions the adapter shows, so this reads straight from vodList
        // without a bounds check.
        return vodList.get(position).getSpanSize();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (unbinder != null) {
                // Unbinding nulls the two view fields. It happens in onDestroy because rootView is
                // kept and reused across view re-creation.
                unbinder.unbind();//ButterKnife
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same name as onPageStart in onResume, so the analytics page events pair up.
        MobclickAgent.onPageEnd(getPageName());
        if (vodList != null && adapter != null) {
            // Banners run only while the fragment is resumed.
            adapter.pauseBanners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
        if (vodList != null && adapter != null) {
            adapter.startBanners();
        }
    }

    protected String getPageName() {
        return getClass().getName() + title;
    }

    private void loadData(String listId) {
        // Requests the type-home videos for this listId. Results are delivered through the
        // scheduler that ApiClient's Io transformer is given, here the Android main thread.
        Observable<List<VodData>> observable = ApiClient.INSTANCE.getMeijuniaoApi().getTypeHomeVideos("App.Vod.Type_home_videos", listId)
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()));

        observable
                .as(RxLife.as(this))
                .subscribe(new Observer<List<VodData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<VodData> videos) {
                        handleVideos(videos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loading = false;
                        // The no-data view replaces the list only when nothing is shown, so a
                        // failed refresh after a clear shows it, but an error with rows present
                        // does not.
                        if (adapter != null && vodList.size() == 0) {
                            if (homeReyclerView != null) {
                                adapter.setEmptyView(R.layout.no_data, homeReyclerView);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }

    private void handleVideos(List<VodData> videos) {
        if (videos == null) {
            return;
        }
        // 这里添加广告
        if (MyApplication.app != null && MyApplication.app.getAdBean().isType()) {
            for (int i = 0; i < videos.size(); i ++) {
                if (videos.get(i).getItemType() == 4) {
                    videos.add(i + 1, new VodData(null, null, null, null, MyApplication.app.getAdBean(), null, 8));
                    break;
                }
            }
        }
        // Rows are appended, so a fresh list relies on onRefresh having cleared vodList first.
        vodList.addAll(videos);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // An empty reply leaves the list empty and shows the no-data layout instead.
            if (vodList.size() == 0) {
                if (homeReyclerView != null) {
                    adapter.setEmptyView(R.layout.no_data, homeReyclerView);
                }
            }
        }
    }
}
