/*
 * Overlays a scrolling-comment view on the video player and keeps it in step with playback. It
 * keeps its own estimate of the video position in currentPosition, seeded by start, seek and
 * player timer events. On each view-clock tick it advances that estimate by the elapsed clock time
 * scaled by playSpeed. Whenever the estimate has moved 20 s past the last fetch, it asks the
 * server for comments, and each result is placed on the view clock relative to that estimate.
 * Typed comments are posted to the server and also shown locally at once. Player events start,
 * pause, seek and clear the view; private events send comments or switch display on and off.
 */
package com.selbenix.app.video.cover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.log.PLog;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.video.danmaku.bean.DanmakuBean;
import com.selbenix.app.video.danmaku.span.RainbowSpan;
import com.selbenix.app.video.danmaku.span.VerticalImageSpan;
import com.selbenix.app.video.danmaku.stuffer.BackgroundCacheStuffer;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Receives player timer updates through onTimerUpdate, which resyncs currentPosition with the real
 * player position about once per second.
 */
public class DanmakuCover extends BaseCover implements OnTimerUpdateListener {
    private RequestOptions requestOptions;
    private DataSource dataSource;
    private DanmakuContext danmakuContext;
    /**
     * Minimum advance of currentPosition, in ms, between two server fetches.
     */
    private long fetchIntervalMs = 20000;
    /**
     * Estimated video position in ms; all fetch positions, send positions and comment times are
     * computed from it.
     */
    private long currentPosition = 0;
    /**
     * View-clock reading at the last advance of currentPosition; 0 makes the next tick take the
     * current clock as the new base.
     */
    private long lastTimerPosition = 0;
    /**
     * Position of the last fetch; 0 forces a fetch on the next tick.
     */
    private long lastFetchPosition = 0;
    /**
     * Playback speed from receiver event -105; it scales clock deltas and comment offsets.
     */
    private float playSpeed = 1.0f;
    @BindView(R.id.danmaku_view)
    DanmakuView mDanmakuView;
    private Unbinder unbinder;

    public DanmakuCover(Context context) {
        super(context);
        // Read from preferences with default true; it gates fetching and decides show or hide
        // after prepare.
        danmakuEnabled = (boolean) PreferenceUtils.get(context, "video_OpenDanmaku", true);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_danmaku_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Binding must come before initDanmakuView, which configures the view only when
        // mDanmakuView is non-null.
        unbinder = ButterKnife.bind(this, getView());
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_data", true);
        // Sends true to the controller_cover receiver under event -200; unbind sends false.
        notifyReceiverPrivateEvent("controller_cover", -200, bundle);
        // Keeps dataSource current when the group's data_source value changes.
        getGroupValue().registerOnGroupValueUpdateListener(groupValueListener);
        initDanmakuView();
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getGroupValue().unregisterOnGroupValueUpdateListener(groupValueListener);
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_data", false);
        notifyReceiverPrivateEvent("controller_cover", -200, bundle);
        if (null != mDanmakuView) {
            // dont forget release!
            mDanmakuView.release();
            mDanmakuView = null;
        }
        // Runs after release, and the binding nulls mDanmakuView again.
        unbinder.unbind();
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // Picks up a data source already stored in the group before this cover was attached.
        DataSource dataSource = (DataSource) getGroupValue().get("data_source");
        if (dataSource != null) {
            this.dataSource = dataSource;
        }
    }

    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();

    }

    public void initDanmakuView() {
        // Circle-crop, high-priority options used by sendDanmaku when it loads the user's avatar.
        requestOptions = RequestOptions.circleCropTransform()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // 设置最大显示行数
        ConcurrentHashMap<Integer, Integer> maxLinesPair = new ConcurrentHashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_LR, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        ConcurrentHashMap<Integer, Boolean> overlappingEnablePair = new ConcurrentHashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_LR, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_DEFAULT, 0);
        // The 1.2 scroll factor matches the normal-speed branch in onReceiverEvent.
        danmakuContext.setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(getContext()), cacheStufferProxy)  // 绘制背景使用BackgroundCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        if (mDanmakuView != null) {
            mDanmakuView.enableDanmakuDrawingCache(false);
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                    PLog.d("Danmaku", "currentPositionTimeUpdate = " + lastTimerPosition);
                    PLog.d("Danmaku", "mDanmakuView.getCurrentTime() = " + mDanmakuView.getCurrentTime());
                    // 按播放速度推算视频位置
                    // After a seek or a start (lastTimerPosition 0) the clock already reads
                    // currentPosition, so it is the new base and nothing is added.
                    if (lastTimerPosition == 0) {
                        lastTimerPosition = mDanmakuView.getCurrentTime();
                    }
                    // Advances only after the clock has moved at least 800 ms, so small ticks add
                    // up instead of being applied one by one. If the clock itself reads 0, the
                    // second test passes but adds nothing.
                    if (mDanmakuView.getCurrentTime() - lastTimerPosition >= 800 || lastTimerPosition == 0) {
                        if (playSpeed != 1.0f) {
                            // Example: base 5000, clock 5900, speed 1.5 gives a 900 ms delta and
                            // adds 1350 to currentPosition.
                            currentPosition = (long) (currentPosition
                                    + (mDanmakuView.getCurrentTime() - lastTimerPosition) * playSpeed);
                        } else {
                            currentPosition = currentPosition
                                    + (mDanmakuView.getCurrentTime() - lastTimerPosition);
                        }
                        // Rebasing here keeps each stretch of clock time from being counted twice.
                        lastTimerPosition = mDanmakuView.getCurrentTime();
                    }
                    PLog.d("Danmaku", "currentPosition = " + currentPosition);
                    PLog.d("Danmaku", "getDanmakusTimeUpdate = " + lastFetchPosition);
                    // 每隔一段时间从服务器拉取弹幕
                    if ((currentPosition - lastFetchPosition >= fetchIntervalMs || lastFetchPosition == 0)
                            && dataSource != null
                            && !TextUtils.isEmpty(dataSource.getData())
                            && danmakuEnabled) {
                        // Set before the request is sent, so the next fetch waits for another full
                        // interval even if this one fails.
                        lastFetchPosition = currentPosition;
                        ApiClient.INSTANCE.getMeijuniaoApi().getDanmakus("App.Danmaku.GetDanmakus", dataSource.getTitle(),
                                Utils.md5(dataSource.getData()),
                                Utils.md5(dataSource.getTag()),
                                currentPosition + 1000)
                                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                                .subscribe(new Observer<List<DanmakuBean>>() {
                                    @Override
                                    public void onNext(List<DanmakuBean> danmakuBeans) {
                                        addDanmakus(danmakuBeans);
                                    }

                                    public void addDanmakus(List<DanmakuBean> danmakuBeans) {
                                        if (danmakuBeans == null) {
                                            return;
                                        }
                                        // A failure on one bean is logged, and the rest are still
                                        // added.
                                        for (DanmakuBean bean : danmakuBeans) {
                                            try {
                                                addDanmakuFromBean(bean);
                                            } catch (ExecutionException | InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }
                                });
                    }
                }

                @Override
                public void prepared() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void drawingFinished() {

                }
            });
            // The parser yields an empty list, so every comment comes from addDanmaku calls at
            // runtime.
            mDanmakuView.prepare(danmakuParser, danmakuContext);
            if (danmakuEnabled) {
                mDanmakuView.show();
            } else {
                mDanmakuView.hide();
            }
        }
    }

    /**
     * Posts the comment to the server and, without waiting for the reply, shows it locally 1.2 s
     * ahead of the view clock. Empty text, or a missing data string, returns before either step.
     */
    private void sendDanmaku(String text, long userId, String userFace) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (dataSource == null || TextUtils.isEmpty(dataSource.getData())) {
            return;
        }

        // The response handler is empty, so the server reply does not change what is shown.
        ApiClient.INSTANCE.getMeijuniaoApi().addDanmaku("App.Danmaku.AddDanmaku", dataSource.getTitle(),
                Utils.md5(dataSource.getData()),
                Utils.md5(dataSource.getTag()),
                text, currentPosition + 1000)
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<DanmakuBean>() {
                    public void onSubscribe(Disposable d) {

                    }

                    public void onNext(DanmakuBean danmakuBean) {
                        handleSentDanmaku(danmakuBean);
                    }

                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void onComplete() {

                    }

                    private void handleSentDanmaku(DanmakuBean bean) {
                    }
                });

        // Local comments are always right-to-left scrolls with priority 1, unlike fetched ones,
        // which use priority 0.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = text;
        danmaku.userId = (int) userId;
        danmaku.padding = 1;
        danmaku.priority = 1;
        // Example: density 3.0 gives (3.0 - 0.6) × 14 = 33.6.
        danmaku.textSize = (danmakuParser.getDisplayer().getDensity() - 0.6f) * 14f;
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.TRANSPARENT;

        if (!TextUtils.isEmpty(userFace)) {
            // Runs on a new thread because Glide's submit().get() blocks until the image loads.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Drawable drawable = Glide.with(getContext())
                                .asDrawable()
                                .load(userFace)
                                .apply(requestOptions)
                                .submit().get();
                        if (drawable != null) {
                            // The avatar is drawn at 48 × 48 px, and its colours come from the
                            // splash_bg array resource.
                            drawable.setBounds(0, 0, 48, 48);
                            danmaku.text = buildSpannableText(drawable, text,
                                    getContext().getResources().getIntArray(R.array.splash_bg));
                        }
                        // Uses the clock at load completion; if the load throws, the exception is
                        // logged and this comment is not added.
                        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
                        mDanmakuView.addDanmaku(danmaku);
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            // With no avatar, a single white colour selects the plain ForegroundColorSpan branch.
            int[] colors = {Color.WHITE};
            danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
            danmaku.text = buildSpannableText(null, text, colors);
            mDanmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * Builds the displayed text: an optional image followed by a space and the text, coloured as a
     * whole. colors must hold at least one entry, since the single-colour branch reads colors[0].
     */
    private SpannableStringBuilder buildSpannableText(Drawable drawable, String text, int[] colors) {
        // "g" is only a placeholder character that the image span covers.
        SpannableStringBuilder spannable = new SpannableStringBuilder("g");
        if (drawable != null) {
            spannable.setSpan(new VerticalImageSpan(drawable), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // Without a drawable the placeholder is removed, so the result is " " + text.
            spannable.clear();
        }
        spannable.append(" " + text);
        // More than one colour uses RainbowSpan over the whole text; otherwise a single foreground
        // colour is applied.
        if (colors.length > 1) {
            spannable.setSpan(new RainbowSpan(colors), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannable.setSpan(new ForegroundColorSpan(colors[0]), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return spannable;
    }

    /**
     * Turns a server bean into a view comment timed relative to the view clock. Empty content, or
     * a type above 6, is skipped.
     */
    private void addDanmakuFromBean(DanmakuBean danmakuBean) throws ExecutionException, InterruptedException {
        if (!TextUtils.isEmpty(danmakuBean.getDanmaku_content()) && danmakuBean.getDanmaku_type() <= 6) {
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(danmakuBean.getDanmaku_type());
            if (danmaku == null || mDanmakuView == null) {
                return;
            }
            danmaku.text = danmakuBean.getDanmaku_content();
            danmaku.userId = (int) danmakuBean.getDanmaku_user_id();
            danmaku.padding = 1;
            // Priority 0 leaves these comments open to the view's filters.
            danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
            danmaku.isLive = false;
            // Example: player time 12000, currentPosition 10000, speed 2 gives (2000 / 2) = 1000,
            // so the comment appears 1 s after the current clock. A negative difference places it
            // in the past.
            long psdiff = danmakuBean.getDanmaku_player_time() - currentPosition;
            if (psdiff != 0) {
                psdiff = (long) (psdiff / playSpeed);
            }
            danmaku.setTime(mDanmakuView.getCurrentTime() + psdiff);
            // The server's text size is scaled by density minus 0.6, the same factor sendDanmaku
            // applies to 14.
            danmaku.textSize = danmakuBean.getDanmaku_textSize() * (danmakuParser.getDisplayer().getDensity() - 0.6f);
            danmaku.textColor = Color.WHITE;
            danmaku.textShadowColor = Color.TRANSPARENT;

            int[] colors = {Color.WHITE};
            danmaku.text = buildSpannableText(null, danmakuBean.getDanmaku_content(), colors);
            mDanmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * Updates dataSource whenever the group's data_source key changes.
     */
    private IReceiverGroup.OnGroupValueUpdateListener groupValueListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{
                    "data_source"
            };
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            if (key.equals("data_source")) {
                dataSource = (DataSource) value;
            }
        }
    };
    /**
     * Supplies an empty list to prepare; comments are added later.
     */
    private BaseDanmakuParser danmakuParser = new BaseDanmakuParser() {

        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };
    /**
     * Both hooks are no-ops, so BackgroundCacheStuffer draws without extra per-comment resources.
     */
    private BaseCacheStuffer.Proxy cacheStufferProxy = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }
    };

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        // Faster playback slows the scroll factor: for example, speed 1.6 falls to the ≥1.5 branch
        // and gets 0.8. Speeds below 1.25 keep 1.2.
        if (eventCode == -105) {
            playSpeed = bundle.getFloat("float_data", 1f);
            // 根据播放速度调整弹幕滚动速度
            if (playSpeed >= 2f) {
                danmakuContext.setScrollSpeedFactor(0.6f);
            } else if (playSpeed >= 1.75f) {
                danmakuContext.setScrollSpeedFactor(0.7f);
            } else if (playSpeed >= 1.5f) {
                danmakuContext.setScrollSpeedFactor(0.8f);
            } else if (playSpeed >= 1.25f) {
                danmakuContext.setScrollSpeedFactor(1.0f);
            } else {
                danmakuContext.setScrollSpeedFactor(1.2f);
            }
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Any player error clears all comments and pauses the view.
        mDanmakuView.removeAllDanmakus(true);
        mDanmakuView.pause();
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // Resets the position to the new source's start position, or to 0 without a source.
            // Clearing both markers forces a clock rebase and a fresh fetch.
            case -99051:
                currentPosition = 0;
                DataSource dataSource = (DataSource) bundle.getSerializable("serializable_data");
                if (dataSource != null) {
                    this.dataSource = dataSource;
                    currentPosition = dataSource.getStartPos();
                }
                lastFetchPosition = 0;
                lastTimerPosition = 0;
                mDanmakuView.removeAllDanmakus(true);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                mDanmakuView.removeAllDanmakus(true);
                mDanmakuView.pause();
                break;
            // The view is paused while the player buffers, so comments do not run ahead of the
            // video.
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_UPDATE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
                if (null != mDanmakuView && mDanmakuView.isPrepared()) {
                    mDanmakuView.pause();
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
                // Toggling a paused view resumes it once buffering ends.
                if (null != mDanmakuView && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
                    mDanmakuView.toggle();
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
                // The view clock starts at the estimated position, which the next tick then takes
                // as its base.
                mDanmakuView.start(currentPosition);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
                mDanmakuView.pause();
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                mDanmakuView.resume();
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO:
                // Old comments are cleared first; int_data holds the target position in ms.
                mDanmakuView.removeAllDanmakus(true);
                if (bundle != null) {
                    currentPosition = bundle.getInt("int_data");
                    if (null != mDanmakuView && mDanmakuView.isPrepared()) {
                        mDanmakuView.seekTo(currentPosition);
                    }
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE:
                // Clearing both markers makes the next tick rebase on the clock and fetch comments
                // for the new position.
                lastFetchPosition = 0;
                lastTimerPosition = 0;
                if (mDanmakuView.isPaused()) {
                    mDanmakuView.toggle();
                }
                break;

        }
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // Sends the typed text from string_data, attaching the user's avatar only when it
            // starts with "http". With no user the id is 0.
            case -199:
                if (bundle != null) {
                    String content = bundle.getString("string_data");
                    if (!TextUtils.isEmpty(content)) {
                        if (MyApplication.apiUser != null) {
                            if (!TextUtils.isEmpty(MyApplication.apiUser.getUserFace()) &&
                                    MyApplication.apiUser.getUserFace().startsWith("http")) {
                                sendDanmaku(content, MyApplication.apiUser.getUserID(), MyApplication.apiUser.getUserFace());
                            } else {
                                sendDanmaku(content, MyApplication.apiUser.getUserID(), "");
                            }
                        } else {
                            sendDanmaku(content, 0, "");
                        }
                    }
                }
                break;
            // Turns display on or off from bool_data, defaulting to true. The new value also gates
            // future fetches.
            case -198:
                if (bundle != null) {
                    danmakuEnabled = bundle.getBoolean("bool_data", true);
                    if (mDanmakuView != null) {
                        if (danmakuEnabled) {
                            mDanmakuView.show();
                        } else {
                            mDanmakuView.hide();
                        }
                    }
                }
                break;
        }
        // No reply bundle is returned for any event.
        return null;
    }

    /**
     * Player position at the last accepted timer update.
     */
    private int lastTimerSyncPosition = 0;

    @Override
    public void onTimerUpdate(int currentPosition, int duration, int bufferPercentage) {
        // Example: last 5000, update 5600 is skipped, update 6000 is taken. Any backward jump,
        // such as 3000, is always accepted.
        if (currentPosition >= lastTimerSyncPosition && currentPosition - lastTimerSyncPosition < 1000) {
            //间隔小于1秒
            return;
        }
        this.currentPosition = currentPosition;
        lastTimerSyncPosition = currentPosition;
    }

    @Override
    public int getCoverLevel() {
        // Places this cover at low level 0 in the receiver group.
        return levelLow(0);
    }

    /**
     * Shared by the constructor, the fetch gate and event -198.
     */
    private boolean danmakuEnabled;
}
