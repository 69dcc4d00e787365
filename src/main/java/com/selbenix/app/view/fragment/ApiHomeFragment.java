/*
 * Shows a scrolling grid of home-page video items fetched from the API, with pull-to-refresh,
 * load-more, item clicks and banner control. onCreate starts the home request before any view
 * exists. onCreateView builds the view once and reuses the cached rootView afterwards. setupViews
 * connects the adapter to videoList and wires the listeners. Both request callbacks append to
 * videoList and share the isLoading and loadMoreDone flags, which decide whether a refresh or
 * load-more may start. Clicks either open the player or a browser, or post a FragmentEvent on
 * EventBus so another fragment is shown.
 */
package com.selbenix.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 使用API数据显示首页
 */
public class ApiHomeFragment extends Fragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.home_reyclerView)
    RecyclerView homeReyclerView;
    /**
     * Created in setupViews, so it is null until the first view exists; the callbacks check for
     * null because the home response can arrive before that.
     */
    private DataTypeVideoAdapter videoAdapter;
    /**
     * The adapter is given this same list, so every change is made here and then announced with
     * notifyDataSetChanged.
     */
    private List<VodData> videoList = new ArrayList<>();// 影片列表
    //正在加载标记
    private boolean isLoading = false;
    /**
     * Set true when a load-more request ends, so the next load-more trigger calls loadMoreEnd
     * instead of requesting again; the home load and refresh set it back to false.
     */
    private boolean loadMoreDone = false;
    /**
     * Kept so onCreateView can return the same view and its bindings instead of inflating again.
     */
    private View rootView;
    Unbinder butterKnifeUnbinder;

    public static ApiHomeFragment newInstance(){
        return new ApiHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //首次进入，加载首页影片
        isLoading = true;
        // isLoading was set just before, so a pull-to-refresh before this response is rejected. If
        // the data arrives before the view, handleVideos still fills videoList, and the adapter
        // created later shows it.
        loadHomeVideos();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned; binding and setupViews are not repeated.
        if (rootView != null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_api_home, container, false);
        butterKnifeUnbinder = ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        refreshLayout.setOnRefreshListener(this::refreshData);

        videoAdapter = new DataTypeVideoAdapter(this, videoList, null);
        // The grid has 12 columns and getSpanSize gives each item its own share. For example, span
        // 4 puts three items in a row and span 12 fills the row.
        homeReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        homeReyclerView.setAdapter(videoAdapter);
        //播放影片
        videoAdapter.setOnItemClickListener(this::onItemClick); // 跳播放
        //查看全部按钮
        videoAdapter.setOnItemChildClickListener(this::onItemChildClick); // 查看全部
        //设置Item占比
        videoAdapter.setSpanSizeLookup(this::getSpanSize);

        //页面惯性滑动过程中停止加载图片
        homeReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading is paused only during a fling (SETTLING) and resumed when idle or
                // dragging; any exception thrown by the Glide calls is ignored.
                switch (newState) {
                    // The View stopped scrolling.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try{
                            Glide.with(ApiHomeFragment.this).resumeRequests();
                        }catch (Exception e){}
                        break;
                    // User is actively scrolling
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try{
                            Glide.with(ApiHomeFragment.this).resumeRequests();
                        }catch (Exception e){}
                        break;
                    // Someone is flinging without additional touch, like a fling gesture
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try{
                            Glide.with(ApiHomeFragment.this).pauseRequests();
                        }catch (Exception e){}
                        break;
                }
            }

        });

        //加载更多
        videoAdapter.setOnLoadMoreListener(this::loadMore, homeReyclerView);
    }

    /**
     * Runs only when no request is in flight: it clears the list, updates the adapter and reloads
     * the home data. finishRefresh(1300) hides the indicator after the delay whether or not the
     * request has finished.
     */
    private void refreshData(RefreshLayout refreshLayout) {
        // Reset before the busy check, so even a rejected refresh re-enables load-more.
        loadMoreDone = false;
        if (!isLoading) {
            try {
                isLoading = true;
                refreshLayout.finishRefresh(1300);
                videoList.clear();
                if (videoAdapter != null)
                    videoAdapter.notifyDataSetChanged();
                loadHomeVideos();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // While a request is running, the refresh is ended as failed and a loading toast is
            // shown.
            refreshLayout.finishRefresh(false);
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    // 点击影片列表跳转
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // -1 is RecyclerView.NO_POSITION, which is reported for an item that has no position.
        if (position == -1) return;
        // Only item types 2, 5, 6 and 7 react to a click. A non-ad video opens the player with its
        // host and url, while an ad opens its url in an external activity.
        if (videoList != null && videoList.size() > position) {
            //点击影片列表播放影片
            if (videoList.get(position).getItemType() == 2
                    || videoList.get(position).getItemType() == 5 || videoList.get(position).getItemType() == 6 || videoList.get(position).getItemType() == 7) {
                if (!videoList.get(position).getVideo().isAd()) {

                    PlayerActivity.start(getContext(), videoList.get(position).getVideo().getHost(), videoList.get(position).getVideo().getUrl());
                } else {
                    // 跳网页
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoList.get(position).getVideo().getUrl()));
                    // Checking resolveActivity first avoids an ActivityNotFoundException when no
                    // installed app can handle the URL.
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                }
            }
        }

    }

    // 点击查看全部
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == -1) return;
        if (videoList != null && videoList.size() > position) {
            // Each "view all" action has an image id and a button id, and both ids lead to the
            // same case.
            switch (view.getId()) {
                // 点击查看全部标题
                case R.id.all_img:
                case R.id.all_button:
                    //标题栏
                    if (videoList.get(position).getItemType() == 1) {
                        // Only title rows (type 1) open the full category. The type is turned into
                        // a string by concatenation, e.g. 3 becomes "3".
                        Type_Title type_title = videoList.get(position).getType_title();
                        if (type_title != null) {
                            EventBus.getDefault().post(new FragmentEvent(ApiVideosFragment.newInstance("" + type_title.getType(), type_title.getType_expansion())));
                        }
                    }
                    break;
                // 点击专题全部
                case R.id.special_all_img:
                case R.id.special_all_button:
                    //专题列表
                    if (videoList.get(position).getItemType() == 9) {
                        // Only special rows (type 9) open SpecialFragment with their Special
                        // object.
                        Special special = videoList.get(position).getSpecial();
                        if (special != null) {
                            EventBus.getDefault().post(new FragmentEvent(SpecialFragment.newInstance(special)));
                        }
                    }
                    break;
            }
        }

    }

    // 设置item的占比
    private int getSpanSize(GridLayoutManager gridLayoutManager, int i) {

        // The span comes straight from the item, so the sum of spans in a row should stay within
        // the 12 columns; i must be a valid index into videoList.
        return videoList.get(i).getSpanSize();
    }

    //加载更多数据
    private void loadMore() {
        // If a request is already running, a toast is shown and nothing else happens. If loading
        // is already done, loadMoreEnd hides the load-more footer.
        if (loadMoreDone || isLoading) {
            if (isLoading) {
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
            } else {
                videoAdapter.loadMoreEnd(); //数据加载完成后关闭加载更多功能
            }
            return;
        }

        isLoading = true;
        // Makes one request for type videos. Results are delivered on the main thread, and RxLife
        // ties the subscription to this fragment's lifecycle. Once it completes, loadMoreDone
        // blocks any further requests.
        ApiClient.INSTANCE.getMeijuniaoApi()
                .getTypeVideos("App.Vod.Type_videos")
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<List<VodData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<VodData> vodDataList) {
                        handleVideos(vodDataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        // A failure also sets loadMoreDone, so load-more stops after an error
                        // until a refresh resets it.
                        isLoading = false;
                        loadMoreDone = true;
                        // The empty layout is shown only when nothing has been loaded at all.
                        if (videoAdapter != null && videoList.size() == 0 && homeReyclerView != null)
                            videoAdapter.setEmptyView(R.layout.no_data, homeReyclerView);
                        if (videoAdapter != null)
                            videoAdapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                        loadMoreDone = true;

                    }

                    // Appends the page to the existing list, refreshes the adapter and marks the
                    // load-more step finished.
                    public void handleVideos(List<VodData> vodDataList) {
                        if (vodDataList == null) return;
                        videoList.addAll(vodDataList);
                        if (videoAdapter != null) {
                            videoAdapter.notifyDataSetChanged();
                            videoAdapter.loadMoreComplete();
                            if (videoList.size() == 0 && homeReyclerView != null)
                                videoAdapter.setEmptyView(R.layout.no_data, homeReyclerView);
                        }
                    }
                });


    }


    //加载首页影片
    private void loadHomeVideos() {

        // Fetches the home layout. Both end callbacks leave loadMoreDone false, so scrolling to
        // the end can then trigger loadMore.
        ApiClient.INSTANCE.getMeijuniaoApi()
                .getHomeVideos("App.Vod.HomeVideos")
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<List<VodData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<VodData> vodDataList) {
                        handleVideos(vodDataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (videoAdapter != null && videoList.size() == 0 && homeReyclerView != null)
                            videoAdapter.setEmptyView(R.layout.no_data, homeReyclerView);
                        // Clearing isLoading on error lets the user retry with a refresh.
                        isLoading = false;
                        loadMoreDone = false;
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                        loadMoreDone = false;

                    }

                    public void handleVideos(List<VodData> vodDataList) {
                        if (vodDataList == null) return;
                        //增加首页广告
                        if (MyApplication.app != null && MyApplication.app.getAdBean().isHome()) {
                            // When home ads are enabled, one type 8 item carrying the ad bean is
                            // inserted right after the first type 4 item. For example, types
                            // [1,4,2] become [1,4,8,2]. The break keeps it to a single insertion
                            // and stops the loop from walking the list it just grew.
                            for (int i = 0; i < vodDataList.size(); i++) {
                                if (vodDataList.get(i).getItemType() == 4) {
                                    vodDataList.add(i + 1, new VodData(null, null, null, null, MyApplication.app.getAdBean(), null, 8));
                                    break;
                                }
                            }
                        }

                        // The data is appended, not replaced; refreshData empties the list before
                        // calling here.
                        videoList.addAll(vodDataList);
                        if (videoAdapter != null) {
                            videoAdapter.notifyDataSetChanged();
                            videoAdapter.loadMoreComplete();
                            if (videoList.size() == 0 && homeReyclerView != null)
                                videoAdapter.setEmptyView(R.layout.no_data, homeReyclerView);
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy because rootView and its bound fields are reused across
        // view recreation until the fragment itself is destroyed.
        try {
            if (butterKnifeUnbinder != null)
                butterKnifeUnbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started, using the same page name.
        MobclickAgent.onPageEnd(getPageName());

        // Banners are paused while the fragment is not visible and restarted in onResume.
        if (videoList != null && videoAdapter != null)
            videoAdapter.pauseBanners();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());

        if (videoList != null && videoAdapter != null)
            videoAdapter.startBanners();

    }

    /**
     * The page name is the full class name, so analytics start and end calls always match.
     */
    protected String getPageName() {
        return this.getClass().getName();
    }
}
