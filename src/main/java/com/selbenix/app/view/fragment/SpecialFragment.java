/*
 * Shows one special as a pull-to-refresh grid: a row for the special itself, then a title row and
 * one row per video when it has videos. The rows come either from a Special passed in the
 * arguments, which are built at once, or from an API call by id, which appends the same rows when
 * it answers. The list is shared with the adapter, so rows added before the view exists still
 * appear once initRecyclerView creates the adapter. A loading flag is set by loadSpecial and
 * cleared on completion or error, and it keeps refreshes from overlapping.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.selbenix.app.R;
import com.selbenix.app.adapter.SpecialVideoAdapter;
import com.selbenix.app.bean.Special;
import com.selbenix.app.bean.SpecialData;
import com.selbenix.app.bean.Type_Title;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.network.ResponseConverter.ApiException;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class SpecialFragment extends BaseFragment {

    private View rootView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.special_RecyclerView)
    RecyclerView specialRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    Unbinder unbinder;

    /**
     * newInstanceById stores only the id under this key, while newInstance stores the whole
     * Special under the next key, and onCreate prefers the Special.
     */
    private static final String SPECIAL_ID_ARG = "SPECIAL_ID";
    private static final String SPECIAL_ARG = "SPECIAL";

    private long specialId;

    private Special special;

    /**
     * Backing list for the adapter. Every add and clear goes through this one instance, which the
     * shown code never reassigns.
     */
    private List<SpecialData> specialDataList=new ArrayList<>();

    private SpecialVideoAdapter adapter;

    /**
     * True from the start of loadSpecial until onComplete or onError. While it is set, the refresh
     * listener refuses to start a second load.
     */
    private boolean loading = false;

    public static SpecialFragment newInstanceById(long specialId) {
        SpecialFragment fragment = new SpecialFragment();
        Bundle args = new Bundle();
        args.putLong(SPECIAL_ID_ARG, specialId);
        fragment.setArguments(args);
        return fragment;
    }

    public static SpecialFragment newInstance(Special special) {
        SpecialFragment fragment = new SpecialFragment();
        Bundle args = new Bundle();
        args.putSerializable(SPECIAL_ARG, special);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing id defaults to 0, so with neither argument set the fragment requests id 0.
            specialId = getArguments().getLong(SPECIAL_ID_ARG,0);
            special = (Special) getArguments().getSerializable(SPECIAL_ARG);
            if (special != null){
                // A passed Special overrides the id, so a later refresh reloads the same special.
                specialId = special.getSpecial_id();
                specialDataList.add(new SpecialData(special,null,null,1));
                if (special.getVodList() != null && special.getVodList().size() > 0){
                    specialDataList.add(new SpecialData(null,null,new Type_Title().setTitle("影片"),6));
                    for (Vod vod : special.getVodList()){
                        specialDataList.add(new SpecialData(null,vod,null,2));
                    }
                }
            }else {
                // This runs before the view exists and the adapter is still null, so onNext only
                // fills the list and the adapter picks the rows up when it is created.
                loadSpecial(specialId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // Reuse the already inflated view, detached from its previous parent
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // onDestroyView unbound the fields, so they are bound again to the retained view.
            // Toolbar and list setup are skipped because those views keep their earlier setup.
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_special, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        setupToolbar(toolbar);

        initRecyclerView();

        return rootView;
    }

    private void initRecyclerView(){
        adapter = new SpecialVideoAdapter(this,specialDataList);

        // A 12-column grid where each row's span comes from its SpecialData through the lookup
        // below. For example, a span of 12 fills a line, and a span of 4 fits three to a line.
        specialRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(),12));
        specialRecyclerView.setAdapter(adapter);

        adapter.setSpanSizeLookup((gridLayoutManager, i) -> {
            return specialDataList.get(i).getSpanSize();
        });

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (!loading){
                try {
                    // Ends the spinner after 1000 ms whatever the load returns. The list is
                    // emptied before reloading because onNext appends rather than replaces.
                    refreshLayout.finishRefresh(1000);
                    specialDataList.clear();
                    if (adapter != null && specialRecyclerView != null ){
                        adapter.notifyDataSetChanged();
                    }
                    loadSpecial(specialId);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getContext(),getString(R.string.error),Toast.LENGTH_SHORT).show();
                }
            }else {
                // A load is already running, so the refresh ends as failed instead of starting a
                // second request that would append duplicate rows.
                refreshLayout.finishRefresh(false);
                Toast.makeText(getContext(),getString(R.string.loading),Toast.LENGTH_SHORT).show();
            }
        });

        adapter.setOnItemClickListener((adapter,view,position)->{
            // Only item types 2 to 5 are treated as carrying a video. The bounds check guards
            // against positions that went stale when a refresh cleared the list.
            if (position != -1 && specialDataList != null && specialDataList.size() > position && (specialDataList.get(position).getItemType() == 2 || specialDataList.get(position).getItemType() == 3 || specialDataList.get(position).getItemType() == 4 || specialDataList.get(position).getItemType() == 5)){
                if (!specialDataList.get(position).getVideo().isAd()){
                    PlayerActivity.start(getContext(),specialDataList.get(position).getVideo().getHost(),specialDataList.get(position).getVideo().getUrl());
                }else {
                    // Ads open their URL in whatever app handles it, and nothing happens when no
                    // activity resolves the intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(specialDataList.get(position).getVideo().getUrl()));
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                }
            }
        });

        specialRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading is paused while a fling settles and resumed when the user drags or
                // scrolling stops. Exceptions from Glide are caught and ignored, so this listener
                // never throws.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            Glide.with(SpecialFragment.this).resumeRequests();
                        }catch (Exception e){

                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(SpecialFragment.this).resumeRequests();
                        }catch (Exception e){

                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(SpecialFragment.this).pauseRequests();
                        }catch (Exception e){

                        }
                        break;
                }
            }
        });
    }

    private void loadSpecial(long special_id){
        loading = true;
        // The result is delivered on the main thread and bound to this fragment's lifecycle
        // through RxLife, so onNext can change the list and adapter directly.
        ApiClient.INSTANCE.getMeijuniaoApi().getSpecial("App.Special.GetSpecial",special_id)
        .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
        .as(RxLife.as(this))
        .subscribe(new Observer<Special>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Special special) {
                if (special == null){
                    return;
                }
                // Appends to what is already there, so callers that reload must clear the list
                // first, as the refresh listener does.
                specialDataList.add(new SpecialData(special,null,null,1));
                if (special.getVodList() != null && special.getVodList().size() > 0){
                    specialDataList.add(new SpecialData(null,null,new Type_Title().setTitle("影片"),6));
                    for (Vod vod : special.getVodList()){
                        specialDataList.add(new SpecialData(null,vod,null,2));
                    }
                }

                // The adapter is still null when the answer arrives before onCreateView has run.
                if (adapter != null && specialRecyclerView != null){
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Reset before the activity check, so a failure after detaching still lets later
                // refreshes run.
                loading = false;
                if (getActivity() == null){
                    return;
                }
                // Connection and timeout failures show a fixed message, and ApiException shows its
                // own message. Any other error is only logged.
                if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                }else if (e instanceof ApiException){
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete() {
                // Cleared here rather than in onNext, so refresh stays blocked until the stream
                // ends.
                loading = false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls the bound views, and the retained rootView is bound again in
        // onCreateView. A second unbind throws, which is caught here.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
