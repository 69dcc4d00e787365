package com.selbenix.app.view.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import androidx.lifecycle.LifecycleOwner;
import com.google.android.material.snackbar.Snackbar;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.MyApplication;
import com.selbenix.app.adapter.VodPlayerAdapter;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.callback.OnPlayListener;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.network.ResponseConverter.ApiException;
import com.selbenix.app.view.fragment.vip.AesHexCodec;
import com.selbenix.app.view.view.PluginWeb;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends BaseActivity implements OnPlayerEventListener {

    PluginWeb pluginWeb;
    private String host;
    private Vod vod;
    private Play play;
    private ReceiverGroup receiverGroup;
    private VodPlayerAdapter playerAdapter;
    private int currentIndex = 0;
    private List<VodPlayer> vodPlayers = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    Handler handler2;
    OnPlayListener cacheTaskHelper;
    Observer<Object> doubanObserver;

    private void loadVideo(LifecycleOwner owner, String vod_id) {
        try {
            if (host.contains("m.meijuxia.com")) {
                ApiClient.INSTANCE.getMeijuniaoApi()
                        .getVideo("App.Vod.Video", Long.parseLong(vod_id))
                        .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                        .as(RxLife.as(this))
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                List<VodPlayer> list = (List<VodPlayer>) o;
                                handleList(list);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                                } else if (e instanceof ApiException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                                }
                            }

                            public void handleList(List<VodPlayer> list2) {
                                if (list2 == null) return;
                                if (list2.size() != 0) {
                                    //取出影片信息
                                    for (VodPlayer vodPlayer : list2) {
                                        if (vodPlayer.getItemType() == 1) {
                                            vod = vodPlayer.getVod();
                                            break;
                                        }
                                    }
                                    if (MyApplication.app != null && MyApplication.app.getAdBean() != null && MyApplication.app.getAdBean().isBanner()) {
                                        vodPlayers.add(new VodPlayer(null, null, null, null, MyApplication.app.getAdBean(), null, null, 5));
                                    }
                                    vodPlayers.addAll(list2);
                                    if (vod != null) {
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        params.put("vod_title", vod.getTitle());
                                        MobclickAgent.onEvent(PlayerActivity.this, "browse", params);
                                    }
                                    if (receiverGroup != null) {
                                        if (vod != null) {
                                            receiverGroup.getGroupValue().putString("image_show", vod.getImgUrl());
                                        }
                                    }
                                    if (playerAdapter != null) {
                                        playerAdapter.notifyDataSetChanged();
                                    }
                                    if (vod != null && !TextUtils.isEmpty(vod.getDoubanID())) {
                                        MovieApi.loadTrailers(owner, vod.getDoubanID(), doubanObserver);
                                        MovieApi.loadComments(owner, vod.getDoubanID(), doubanObserver);
                                        MovieApi.loadSubjectInfo(owner, vod.getDoubanID(), doubanObserver);
                                    }
                                } else {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "服务器繁忙，稍后再试", Snackbar.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            } else if (host.contains("api.icinephile.com")) {
                ApiClient.INSTANCE.getNemoApi()
                        .getNemoVideo(Long.parseLong(vod_id), "nemo", "1.2.2")
                        .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                        .as(RxLife.as(this))
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                List<VodPlayer> list = (List<VodPlayer>) o;
                                handleList(list);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                                } else if (e instanceof ApiException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                                }
                            }

                            public void handleList(List<VodPlayer> list2) {
                                if (list2 == null) return;
                                if (list2.size() == 0) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "服务器繁忙，稍后再试", Snackbar.LENGTH_LONG).show();
                                    return;
                                }
                                //取出影片信息
                                for (VodPlayer vodPlayer : list2) {
                                    if (vodPlayer.getItemType() == 1) {
                                        vod = vodPlayer.getVod();
                                        if (vod != null && vod.isMHMovie())
                                            currentIndex = 10000;
                                        break;
                                    }
                                }
                                if (MyApplication.app != null && MyApplication.app.getAdBean() != null && MyApplication.app.getAdBean().isBanner()) {
                                    vodPlayers.add(new VodPlayer(null, null, null, null, MyApplication.app.getAdBean(), null, null, 5));
                                }
                                vodPlayers.addAll(list2);
                                if (vod != null) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("vod_title", vod.getTitle());
                                    MobclickAgent.onEvent(PlayerActivity.this, "browse", params);
                                }
                                if (receiverGroup != null) {
                                    if (vod != null) {
                                        receiverGroup.getGroupValue().putString("image_show", vod.getImgUrl());
                                    }
                                }
                                if (playerAdapter != null) {
                                    playerAdapter.notifyDataSetChanged();
                                }
                                if (vod != null && !TextUtils.isEmpty(vod.getDoubanID())) {
                                    MovieApi.loadTrailers(owner, vod.getDoubanID(), doubanObserver);
                                    MovieApi.loadComments(owner, vod.getDoubanID(), doubanObserver);
                                    MovieApi.loadSubjectInfo(owner, vod.getDoubanID(), doubanObserver);
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            } else if (host.contains("android.xiaoxiaoapps.com")) {
                ApiClient.INSTANCE.getXiaoXiaoApi()
                        .getPlayer(vod_id)
                        .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                        .as(RxLife.as(this))
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                List<VodPlayer> list = (List<VodPlayer>) o;
                                handleList(list);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                                } else if (e instanceof ApiException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                                }
                            }

                            public void handleList(List<VodPlayer> list2) {
                                if (list2 == null) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "服务器繁忙，稍后再试", Snackbar.LENGTH_LONG).show();
                                    return;
                                }
                                //取出影片信息
                                for (VodPlayer vodPlayer : list2) {
                                    if (vodPlayer.getItemType() == 1) {
                                        vod = vodPlayer.getVod();
                                        currentIndex = 30000;
                                        break;
                                    }
                                }
                                if (MyApplication.app != null && MyApplication.app.getAdBean() != null && MyApplication.app.getAdBean().isBanner()) {
                                    vodPlayers.add(new VodPlayer(null, null, null, null, MyApplication.app.getAdBean(), null, null, 5));
                                }
                                vodPlayers.addAll(list2);
                                if (vod != null) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("vod_title", vod.getTitle());
                                    MobclickAgent.onEvent(PlayerActivity.this, "browse", params);
                                }
                                if (receiverGroup != null) {
                                    if (vod != null) {
                                        receiverGroup.getGroupValue().putString("image_show", vod.getImgUrl());
                                    }
                                }
                                if (playerAdapter != null) {
                                    playerAdapter.notifyDataSetChanged();
                                }
                                if (vod != null && !TextUtils.isEmpty(vod.getDoubanID())) {
                                    MovieApi.loadTrailers(owner, vod.getDoubanID(), doubanObserver);
                                    MovieApi.loadComments(owner, vod.getDoubanID(), doubanObserver);
                                    MovieApi.loadSubjectInfo(owner, vod.getDoubanID(), doubanObserver);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else if (host.equalsIgnoreCase("api.imqtyik.com")) {
                JSONObject paramsJSONObject = new JSONObject();
                try {
                    paramsJSONObject.put("vod_id", vod_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiClient.INSTANCE.getGuaApi().videoInfo(
                        AesHexCodec.encrypt(paramsJSONObject.toString()))
                        .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                        .as(RxLife.as(this))
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                List<VodPlayer> list = (List<VodPlayer>) o;
                                handleList(list);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                                } else if (e instanceof ApiException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                                }
                            }

                            public void handleList(List<VodPlayer> list2) {
                                if (list2 == null) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "服务器繁忙，稍后再试", Snackbar.LENGTH_LONG).show();
                                    return;
                                }
                                //取出影片信息
                                for (VodPlayer vodPlayer : list2) {
                                    if (vodPlayer.getItemType() == 1) {
                                        vod = vodPlayer.getVod();
                                        break;
                                    }
                                }
                                if (MyApplication.app != null && MyApplication.app.getAdBean() != null && MyApplication.app.getAdBean().isBanner()) {
                                    vodPlayers.add(new VodPlayer(null, null, null, null, MyApplication.app.getAdBean(), null, null, 5));
                                }
                                vodPlayers.addAll(list2);
                                if (vod != null) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("vod_title", vod.getTitle());
                                    MobclickAgent.onEvent(PlayerActivity.this, "browse", params);
                                }
                                if (receiverGroup != null) {
                                    if (vod != null) {
                                        receiverGroup.getGroupValue().putString("image_show", vod.getImgUrl());
                                    }
                                }
                                if (playerAdapter != null) {
                                    playerAdapter.notifyDataSetChanged();
                                }
                                if (vod != null && !TextUtils.isEmpty(vod.getDoubanID())) {
                                    MovieApi.loadTrailers(owner, vod.getDoubanID(), doubanObserver);
                                    MovieApi.loadComments(owner, vod.getDoubanID(), doubanObserver);
                                    MovieApi.loadSubjectInfo(owner, vod.getDoubanID(), doubanObserver);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                //html解析
                if (pluginWeb == null) return;
                MovieApi.fetchDecodedString(vod_id)
                        .subscribeOn(Schedulers.io())
                        .map(html -> injectPlayerScripts(html))
                        .observeOn(Schedulers.io())
                        .as(RxLife.as(owner))
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @SuppressLint("SetJavaScriptEnabled")
                            @Override
                            public void onNext(String s) {
                                postHtml(s);
                            }

                            @SuppressLint("SetJavaScriptEnabled")
                            public void postHtml(String s) {
                                runOnUiThread(() -> loadHtml(s));
                            }

                            private void loadHtml(String html) {
                                if (pluginWeb == null) return;
                                pluginWeb.addJavascriptInterface(new VideoInfo(), "feifeivideo");
                                pluginWeb.loadData(html, "text/html; charset=UTF-8", null);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
