/*
 * Casts a media URL to a device found through LelinkSourceSDK and gives the user pause, resume,
 * stop and volume controls. onCreate reads the url, title and headers extras. When the URL path
 * ends in m3u8 it starts fetching and rewriting that playlist into the cache, then binds
 * ClingUpnpService and opens the device dialog. Picking a device stores it on the service and
 * calls startPlay, which turns the URL into one the receiver can reach through the local
 * MediaServer and hands it to the SDK. Connect and playback callbacks become MSG_* messages that
 * PlayHandler applies to isPlaying, the play icon and toasts.
 */
package com.selbenix.app.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.kk.taurus.playerbase.log.PLog;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.callback.OnDeviceListener;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.tool.StatusBarUtils;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.upnp.entity.IDevice;
import com.selbenix.app.upnp.entity.LeboDevice;
import com.selbenix.app.upnp.service.ClingUpnpService;
import com.selbenix.app.upnp.service.MediaServer;
import com.selbenix.app.view.dialog.DeviceLeboDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeboPNPActivity extends BaseActivity {
    public static final String TAG = "LeboPNPActivity";

    /**
     * Values of Message.what that the SDK listeners post to messageHandler; PlayHandler switches
     * on them.
     */
    public static final int MSG_START = 161;
    public static final int MSG_PAUSE = 162;
    public static final int MSG_STOP = 163;
    public static final int MSG_CONNECTING = 164;
    public static final int MSG_RESERVED = 165;
    public static final int MSG_ERROR = 166;
    public static final int MSG_COMPLETION = 167;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.img_play)
    AppCompatImageView imgPlay;

    /**
     * Set by MSG_START, or from the start when the repeatPlay extra is true. Cleared by stop,
     * completion or error, but not by MSG_PAUSE. checkOverlayPermission lets the screen close
     * without asking only while it is false.
     */
    private boolean isPlaying = false;
    private DeviceLeboDialog deviceDialog;
    private ClingUpnpService upnpService;
    /**
     * mediaUrl starts as the url extra and is replaced by the receiver-facing URL in startPlay.
     * headersText keeps the raw headers JSON for the overlay hand-off in checkOverlayPermission.
     */
    private String mediaUrl, headersText;
    /**
     * Parsed headers without Range. It stays null when the headers extra is empty, and startPlay
     * then never takes the proxy path.
     */
    private ConcurrentHashMap<String, String> requestHeaders;
    private boolean repeatPlay;

    @Override
    protected String getPageName() {
        return getClass().getCanonicalName();
    }

    /**
     * Packs title, url and headers into the extras that onCreate and startPlay read. It never sets
     * repeatPlay, so a screen launched this way always opens the device search.
     */
    public static void start4(Context context, String url, String title, String headers) {
        Intent intent = new Intent(context, LeboPNPActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("headers", headers);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar. onPostCreate sets the flags again on M and
        // later, with night mode taken into account.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_lebo_pnp);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Without extras or a url the screen stays empty. setupCasting never runs, so there is no
        // service binding, no SDK listeners and no device dialog.
        if (intent == null || intent.getExtras() == null) return;
        if (TextUtils.isEmpty(intent.getExtras().getString("url"))) return;

        // When repeatPlay is true the screen starts in the playing state and skips the playlist
        // prefetch. setupCasting also skips browsing if the SDK still reports connections.
        repeatPlay = intent.getExtras().getBoolean("repeatPlay", false);
        if (repeatPlay) {
            isPlaying = true;
        }
        mediaUrl = intent.getExtras().getString("url", "");
        String title = intent.getExtras().getString("title", "");
        headersText = intent.getExtras().getString("headers", "");
        if (!TextUtils.isEmpty(headersText)) {
            // Both spellings of the Range key are removed because the map lookup is
            // case-sensitive. A Range copied from the source would otherwise go out with every
            // prefetch or proxied request.
            requestHeaders = Utils.jsonToConcurrentMap(headersText);
            requestHeaders.remove("Range");
            requestHeaders.remove("range");
        }

        if (!repeatPlay && mediaUrl.toLowerCase().contains(".m3u8")) {
            Uri mediaUri = Uri.parse(mediaUrl);
            if (mediaUri.getScheme() != null) {
                String lastSegmentUri = mediaUri.getPath().toLowerCase().substring(mediaUri.getPath().lastIndexOf(".") + 1);
                if (!TextUtils.isEmpty(lastSegmentUri) && lastSegmentUri.equalsIgnoreCase("m3u8")) {
                    downloadPlaylist(mediaUrl, headersText);
                }
            }
        }
        setupCasting();
    }

    private void setupCasting() {
        // Binding is asynchronous, so upnpService stays null until onServiceConnected runs. The
        // device callback and the click handler both check for that before using it.
        bindUpnpService();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Listeners are set on the SDK singleton, which outlives this activity; onDestroy sets all
        // three back to null.
        LelinkSourceSDK.getInstance().setBrowseResultListener(browseListener);
        LelinkSourceSDK.getInstance().setConnectListener(connectListener);
        LelinkSourceSDK.getInstance().setPlayListener(playerListener);
        deviceDialog = new DeviceLeboDialog();
        deviceDialog.setDeviceCallback(new OnDeviceListener() {
            @Override
            public void onDevice(IDevice device) {
                if (device == null || upnpService == null) {
                    return;
                }
                // The cast relies on the dialog being filled only by handleBrowseResult, which
                // wraps each LelinkServiceInfo in a LeboDevice.
                LeboDevice leboDevice = (LeboDevice) device;
                // The device is stored on the service before the online check. An offline pick
                // therefore still replaces the service's current device; only playback is skipped.
                upnpService.setDevice(leboDevice.getDevice());
                if (!leboDevice.getDevice().isOnLine()) {
                    Toast.makeText(LeboPNPActivity.this, leboDevice.getDevice().getName() + " 不在线，请重新选择!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(leboDevice.getDevice().getName());
                }
                String tips = String.format(getString(R.string.selectedText), leboDevice.getDevice().getName());
                Toast.makeText(LeboPNPActivity.this, tips, Toast.LENGTH_SHORT).show();
                // startPlay reads the device back through upnpService.getDevice(), which was set
                // just above.
                startPlay();
            }
        });

        List<LelinkServiceInfo> connectInfos = LelinkSourceSDK.getInstance().getConnectInfos();
        // Browsing is skipped only when repeatPlay is set and the SDK already lists at least one
        // connection. In every other case the dialog opens and a search starts.
        if (!repeatPlay || connectInfos == null || connectInfos.size() == 0) {
            startBrowse2();
        }
    }

    private void startBrowse2() {
        // startBrowse2 also runs from onViewClicked when no device is chosen, so tapping a control
        // without a device reopens the dialog and searches again.
        if (deviceDialog != null) {
            deviceDialog.show(getSupportFragmentManager(), deviceDialog.getTag());
        }
        LelinkSourceSDK.getInstance().startBrowse();
        Toast.makeText(this, "正在搜索", Toast.LENGTH_SHORT).show();
    }

    /**
     * 搜索回调监听
     **/
    private IBrowseListener browseListener = new IBrowseListener() {
        /*
         * @param type   浏览的结果类型
         * @param infos  浏览结果的数据
         */
        @Override
        public void onBrowse(int type, List<LelinkServiceInfo> infos) {
            // Switches to the UI thread before touching the dialog or showing a toast.
            runOnUiThread(() -> handleBrowseResult(type, infos));
        }

        private void handleBrowseResult(int type, List<LelinkServiceInfo> infos) {
            // Type 1 replaces the dialog's list with one LeboDevice per result, and -1 shows the
            // nothing-found hint. Any other type is ignored.
            switch (type) {
                case 1:
                    ArrayList<LeboDevice> devices = new ArrayList<>();
                    for (LelinkServiceInfo info : infos) {
                        devices.add(new LeboDevice(info));
                    }
                    if (deviceDialog != null) {
                        deviceDialog.setData(devices);
                    }
                    break;
                case -1:
                    Toast.makeText(LeboPNPActivity.this, "搜索不到，可以尝试重启TV或盒子再搜索", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * 连接回调监听
     **/
    private IConnectListener connectListener = new IConnectListener() {

        @Override
        public void onConnect(LelinkServiceInfo info, int i) {
            PLog.d(TAG, "onConnect:" + info.getName());
        }


        @Override
        public void onDisconnect(LelinkServiceInfo info, int disconnectType, int extra) {
            PLog.d(TAG, "onDisconnect:" + info.getName() + " disConnectType:" + disconnectType + " extra:" + extra);
            // msg starts as the generic connect-failed text. Type 212000 gives "<name>
            // disconnected", or a PIN-code text when the name is empty. Type 212010 chooses among
            // failed, waiting, rejected, timed out and blacklisted by extra. Every path ends in
            // MSG_ERROR, which resets isPlaying and the icon and shows msg in a long toast.
            String msg = "投屏连接失败";
            if (disconnectType == 212000) {
                msg = TextUtils.isEmpty(info.getName()) ? "pin码连接断开" : (info.getName() + "连接断开");
            } else if (disconnectType == 212010) {
                if (extra == 212011) {
                    msg = info.getName() + "连接失败";
                } else if (extra == 212012) {
                    msg = info.getName() + "等待确认";
                } else if (extra == 212013) {
                    msg = info.getName() + "连接拒绝";
                } else if (extra == 212014) {
                    msg = info.getName() + "连接超时";
                } else if (extra == 212015) {
                    msg = info.getName() + "连接黑名单";
                }
            }
            Message message = messageHandler.obtainMessage(MSG_ERROR);
            message.obj = msg;
            messageHandler.sendMessage(message);
        }
    };

    /**
     * 播放回调监听
     **/
    private ILelinkPlayerListener playerListener = new ILelinkPlayerListener() {
        @Override
        public void onCompletion() {
            //播放完成
            messageHandler.sendEmptyMessage(MSG_COMPLETION);
        }

        @Override
        public void onInfo(int type, int extra) {
        }

        @Override
        public void onLoading() {
            PLog.d(TAG, "play loading");
            // Loading only produces the connecting toast; isPlaying changes when onStart arrives.
            messageHandler.sendEmptyMessage(MSG_CONNECTING);
        }

        @Override
        public void onPause() {
            // 暂停
            PLog.d(TAG, "play pause");
            // Only the icon changes on pause; isPlaying stays true, so leaving still goes through
            // the overlay permission check.
            messageHandler.sendEmptyMessage(MSG_PAUSE);
        }

        @Override
        public void onSeekComplete(int position) {
            //拖动进度完成
        }

        @Override
        public void onStart() {
            // 开始播放
            PLog.d(TAG, "play start");
            messageHandler.sendEmptyMessage(MSG_START);
        }


        @Override
        public void onStop() {
            PLog.d(TAG, "play stop");
            // While the user has paused through img_play, an SDK stop is not forwarded. isPlaying
            // and the service's playing flag are then left unchanged.
            if (!paused) {
                messageHandler.sendEmptyMessage(MSG_STOP);
            }
        }

        @Override
        public void onError(int what, int extra) {
            //出错
            String msg = "投屏码模式不支持抢占";
            if (what != 210000) {
                if (what == 211000) {
                    if (extra == 211001) {
                        msg = "不支持镜像";
                    } else if (extra == 211002) {
                        msg = "镜像权限拒绝";
                    } else if (extra == 211004) {
                        msg = "设备不支持镜像";
                    } else if (extra != 211026) {
                        msg = "投屏失败";
                    } else {
                        msg = "请输入投屏码";
                    }
                } else if (what != 211010) {
                    if (what == 211005) {
                        if (extra == 211031) {
                            msg = "接收端断开";
                        } else if (extra == 211030) {
                            msg = "镜像被抢占";
                        } else {
                            msg = "投屏失败";
                        }
                    } else if (what == 211020 && extra == 211036) {
                        msg = "镜像网络断开";
                    } else {
                        msg = "投屏失败";
                    }
                } else if (extra == 211012) {
                    msg = "获取镜像信息出错";
                } else if (extra == 211011) {
                    msg = "获取镜像端口出错";
                } else if (extra == 211026) {
                    if (extra != 211027) {
                        msg = "请输入投屏码";
                    }
                } else if (what != 210010) {
                    if (what == 210030) {
                        if (extra == 210012) {
                            msg = "退出 播放无响应";
                        } else {
                            msg = "投屏失败";
                        }
                    } else if (what == 210020) {
                        if (extra == 210012) {
                            msg = "暂停无响应";
                        } else {
                            msg = "投屏失败";
                        }
                    } else if (what == 210040 && extra == 210012) {
                        msg = "恢复无响应";
                    } else {
                        msg = "投屏失败";
                    }
                } else if (extra == 210012) {
                    msg = "播放无响应";
                } else if (extra != 211026) {
                    if (extra == 22100) {
                        msg = "老乐联不支持数据透传,请升级接收端的版本！";
                    } else if (extra != 211027) {
                        msg = "投屏失败";
                    }
                } else {
                    msg = "请输入投屏码";
                }
            } else if (extra == 210001) {
                msg = "文件不存在";
            } else if (extra == 210004) {
                msg = "IM TV不在线";
            } else if (extra != 210002) {
                if (extra == 210003) {
                    msg = "IM不支持的媒体类型";
                } else {
                    msg = "未知";
                }
            } else {
                msg = "投屏失败";
            }
            PLog.d(TAG, "play error: "+ msg);
            // Sent as MSG_ERROR so the toast and icon reset happen in PlayHandler, like the
            // disconnect path.
            Message message = messageHandler.obtainMessage(MSG_ERROR);
            message.obj = msg;
            messageHandler.sendMessage(message);
        }

        @Override
        public void onInfo(int i, String s) {
        }

        @Override
        public void onPositionUpdate(long l, long l1) {
        }

        @Override
        public void onVolumeChanged(float v) {
        }
    };

    /**
     * Created in a field initializer with no Looper argument, so it is tied to the thread that
     * builds the activity, which is the main thread. SDK callbacks may post from anywhere, and all
     * view and flag updates happen here.
     */
    private final class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only MSG_START sets isPlaying and shows the pause icon. All the other cases that
                // touch the icon show the play icon.
                case MSG_START:
                    isPlaying = true;
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(LeboPNPActivity.this, R.drawable.ic_upnp_pause));
                    Toast.makeText(LeboPNPActivity.this, "正在投放", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_PAUSE:
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(LeboPNPActivity.this, R.drawable.ic_upnp_play));
                    break;
                // Stop and completion also clear the service's playing flag. MSG_ERROR clears only
                // isPlaying and leaves that flag as it was.
                case MSG_STOP:
                    isPlaying = false;
                    if (upnpService != null) {
                        upnpService.setPlayingMagent(false);
                    }
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(LeboPNPActivity.this, R.drawable.ic_upnp_play));
                    break;
                case MSG_CONNECTING:
                    Toast.makeText(LeboPNPActivity.this, "正在连接", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ERROR:
                    isPlaying = false;
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(LeboPNPActivity.this, R.drawable.ic_upnp_play));
                    Toast.makeText(LeboPNPActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case MSG_COMPLETION:
                    isPlaying = false;
                    if (upnpService != null) {
                        upnpService.setPlayingMagent(false);
                    }
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(LeboPNPActivity.this, R.drawable.ic_upnp_play));
                    Toast.makeText(LeboPNPActivity.this, "播放完成", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

            PLog.d(TAG, "onServiceConnected");

            // The binder is cast to ClingUpnpService.LocalBinder, so the service runs in this
            // process. Each connection calls initUpnpServer and cleanWindowDialogData before a
            // device can be picked.
            upnpService = ((ClingUpnpService.LocalBinder) binder).getService();
            upnpService.initUpnpServer();
            upnpService.cleanWindowDialogData();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; upnpService keeps its old reference.
            PLog.d(TAG, "onServiceDisconnected");
        }
    };

    private Handler messageHandler = new PlayHandler();

    private void bindUpnpService() {
        // BIND_AUTO_CREATE creates the service if it is not running. The binding lasts until
        // onDestroy unbinds it.
        bindService(new Intent(this, ClingUpnpService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void startPlay() {
        // Re-read from the extra on every call, so a second device pick starts from the original
        // URL and not from the one rewritten last time.
        mediaUrl = getIntent().getExtras().getString("url", "");
        syncPlayingState();
        PLog.d(TAG, "before url : " + mediaUrl);
        PLog.d(TAG, "headers : " + getIntent().getExtras().getString("headers", ""));
        // There are four outcomes. An http m3u8 URL with headers and a running MediaServer goes
        // through the local server. A loopback http URL gets the server's IP. Any other http or
        // rtsp URL is used as it is. Anything else, such as a path, is appended after the server
        // root on port 6666.
        if (mediaUrl.startsWith("http") || mediaUrl.startsWith("rtsp")) {
            if (mediaUrl.startsWith("http") && mediaUrl.contains("m3u8") && requestHeaders != null && requestHeaders.size() > 0 && upnpService != null && upnpService.getMediaServer() != null) {
                // The name matches the file that downloadPlaylist leaves after rewriting and
                // renaming. The file exists only once that background work has finished.
                String localCacheDir = MyApplication.getContext().getExternalCacheDir().getAbsolutePath();
                File m3u8File = new File(localCacheDir + "/" + Utils.md5(mediaUrl) + ".m3u8");
                if (m3u8File.exists()) {
                    mediaUrl = "http://" + MediaServer.IP_ADDRESS + ":6666" + m3u8File.getAbsolutePath();
                } else {
                    // Without a cached playlist the server proxies the original URL with the
                    // stripped headers. The md5 in the next line is taken before mediaUrl is
                    // reassigned, so its id matches the one registered here.
                    upnpService.getMediaServer().setProxyVideo(Utils.md5(mediaUrl), mediaUrl, requestHeaders);
                    mediaUrl = "http://" + MediaServer.IP_ADDRESS + ":6666/?videoID=" + Utils.md5(mediaUrl);
                }
            } else if (mediaUrl.startsWith("http://127.0.0.1:")) {
                mediaUrl = mediaUrl.replace("http://127.0.0.1:", "http://" + MediaServer.IP_ADDRESS + ":");
            }
        } else {
            mediaUrl = "http://" + MediaServer.IP_ADDRESS + ":6666/" + mediaUrl;
        }
        // mediaUrl is overwritten in place; a later startPlay for another device starts again
        // from the "url" extra.
        PLog.d(TAG, "after url: " + mediaUrl);
        // 以URL方式进行投屏
        LelinkPlayerInfo playerInfo = new LelinkPlayerInfo();
        // upnpService needs no null check here because startPlay is called only from the device
        // callback, which returns early when the service is null.
        playerInfo.setLelinkServiceInfo(upnpService.getDevice());
        playerInfo.setType(102);
        // The receiver gets the raw headers JSON, Range included, not the stripped requestHeaders
        // map.
        playerInfo.setHeader(getIntent().getExtras().getString("headers", ""));
        playerInfo.setUrl(mediaUrl);
        // The outcome arrives through playerListener as MSG_* messages.
        LelinkSourceSDK.getInstance().startPlayMedia(playerInfo);
    }

    private void syncPlayingState() {
        if (mediaUrl.startsWith("http://127.0.0.1:")) {
            if (upnpService != null){
                upnpService.setPlayingMagent(true);
            }
        } else {
            if (upnpService != null){
                upnpService.setPlayingMagent(false);
            }
        }
    }

    /**
     * Toggled only by img_play and never reset by SDK callbacks. It decides both what the next tap
     * sends and whether onStop posts MSG_STOP.
     */
    private boolean paused = false;

    @OnClick({R.id.volume_subtract, R.id.img_play, R.id.img_stop, R.id.volume_add, R.id.textViewHelp})
    public void onViewClicked(View view) {
        // The help button works with no device selected.
        if (view.getId() == R.id.textViewHelp) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://app.example/toupinghelp/index.html"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity avoids ActivityNotFoundException when no app can open the page.
            if (intent.resolveActivity(Objects.requireNonNull(this).getPackageManager()) != null) {
                startActivity(intent); // 使用浏览器打开网页
            }
            return;
        }
        // Playback controls need a bound service that holds a device. Otherwise they reopen the
        // device search.
        if (upnpService == null || upnpService.getDevice() == null) {
            startBrowse2();
            return;
        }
        switch (view.getId()) {
            case R.id.img_play:
                // The action follows the local flag, not the receiver's state. Since paused starts
                // false, the first tap sends pause.
                if (paused) {
                    LelinkSourceSDK.getInstance().resume();
                } else {
                    LelinkSourceSDK.getInstance().pause();
                }
                paused = !paused;
                break;
            case R.id.img_stop:
                LelinkSourceSDK.getInstance().stopPlay();
                // finish is posted 300 ms later on messageHandler instead of being called at once.
                // onDestroy clears that handler's queue.
                messageHandler.postDelayed(this::finish, 300L);
                break;
            case R.id.volume_add:
                LelinkSourceSDK.getInstance().addVolume();
                break;
            case R.id.volume_subtract:
                LelinkSourceSDK.getInstance().subVolume();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The SDK singleton would otherwise keep calling listeners that post to this destroyed
            // activity's handler.
            LelinkSourceSDK.getInstance().setBrowseResultListener(null);
            LelinkSourceSDK.getInstance().setConnectListener(null);
            LelinkSourceSDK.getInstance().setPlayListener(null);
            // unbindService throws IllegalArgumentException when nothing is bound, as after
            // onCreate returns early. The surrounding catch covers that case.
            if (serviceConnection != null) unbindService(serviceConnection);
            // Drops queued MSG_* messages and any pending delayed finish.
            if (messageHandler != null) messageHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button closes the screen only when checkOverlayPermission returns true. The
            // event is then passed to super in either case.
            if (checkOverlayPermission()) finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressedSupport() {
        // Back goes through the same check as the home button.
        if (checkOverlayPermission()) {
            super.onBackPressedSupport();
        }
    }

    private boolean checkOverlayPermission() {
        // When not playing the screen may close at once. While playing, the result is whether the
        // overlay permission was already held when checked, and a permission request is issued on
        // every call either way.
        if (!isPlaying) return true;
        boolean hasPermission = XXPermissions.isHasPermission(this, "android.permission.SYSTEM_ALERT_WINDOW");
        // 申请单个权限
        XXPermissions.with(this)
                .permission("android.permission.SYSTEM_ALERT_WINDOW")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (upnpService != null) {
                            // Hands over mediaUrl, already rewritten if startPlay ran, together
                            // with the raw headers text.
                            upnpService.setWindowDialogData(mediaUrl, headersText);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        Toast.makeText(LeboPNPActivity.this, "请先授予悬浮窗权限", Toast.LENGTH_LONG).show();
                    }
                });
        return hasPermission;
    }

    /**
     * Static, so it depends only on the application context and its arguments. The playlist is
     * saved as md5(url).m3u8 in the external cache, and an existing file ends the call with no
     * network work.
     */
    public static void downloadPlaylist(String url, String headers) {
        String localCacheDir = MyApplication.getContext().getExternalCacheDir().getAbsolutePath();
        File m3u8File = new File(localCacheDir + "/" + Utils.md5(url) + ".m3u8");
        if (m3u8File.exists()) {
            return;
        }
        // Headers are stripped of Range here too, the same way onCreate does it.
        ConcurrentHashMap<String, String> files = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(headers)) {
            files = Utils.jsonToConcurrentMap(headers);
            files.remove("Range");
            files.remove("range");
        }
        // The download goes to a .tmp name, so startPlay's exists() check sees the final name only
        // after the rewrite and rename.
        AndroidNetworking.download(url, localCacheDir, Utils.md5(url) + ".m3u8.tmp")
                .addHeaders(files)
                .setTag(Utils.md5(url))
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        File file = new File(localCacheDir + "/" + Utils.md5(url) + ".m3u8.tmp");
                        // Keeps reading and rewriting the file off the listener's thread. The
                        // playlist only appears under its cache name once rewritten. Failures
                        // are only printed.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    rewriteM3u8Urls(url, file);
                                    file.renameTo(m3u8File);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // For 301, 302 and 303 it starts again from the Location header with the
                        // same headers. The cache name then comes from the new URL's md5, and
                        // relative entries resolve against it. Other errors are dropped.
                        if (anError.getErrorCode() == 303 || anError.getErrorCode() == 302 || anError.getErrorCode() == 301) {
                            downloadPlaylist(anError.getResponse().header("Location"), headers);
                        }
                    }
                });
    }

    /**
     * Reads the whole playlist into memory and resolves relative segment and key URIs against url.
     * It then writes the result back over the same file, with each line ending in "\n".
     */
    private static void rewriteM3u8Urls(String url, File m3u8File) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(m3u8File)));
        String line;
        StringBuilder sb = new StringBuilder();
        Uri murl = Uri.parse(url);
        while ((line = reader.readLine()) != null) {
            // Blank and "#" lines are copied as they are, except that the URI inside an EXT-X-KEY
            // tag is resolved.
            if (TextUtils.isEmpty(line) || line.startsWith("#")) {
                if (line.contains("EXT-X-KEY")) {
                    // 行内含密钥URI
                    Pattern pattern = Pattern.compile("URI=\"(.*?)\"");
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find(1)) {
                        // url、或目录或相对目录
                        String mUrl = matcher.group(1), tsUrl;
                        // Uses the same resolution rules as the segment lines further down.
                        if (mUrl.startsWith("http")) {
                            tsUrl = matcher.group(1);
                        } else if (mUrl.startsWith("//")) {
                            tsUrl = murl.getScheme() + ":" + mUrl;
                        } else if (mUrl.startsWith("://")) {
                            tsUrl = murl.getScheme() + mUrl;
                        } else if (mUrl.startsWith("/")) {
                            tsUrl = murl.getScheme() + "://" + murl.getAuthority() + mUrl;
                        } else {
                            String urlDir = "/";
                            List<String> segments = murl.getPathSegments();
                            for (int i = 0; i < murl.getPathSegments().size(); i++) {
                                if (murl.getPathSegments().size() - 1 == i) {
                                    break;
                                }
                                urlDir += segments.get(i).replace("./", "").replace("/", "") + "/";
                            }
                            int removeIndex = 0;
                            if (mUrl.startsWith("./")) {
                                removeIndex = 2;
                            }
                            tsUrl = murl.getScheme() + "://" + murl.getAuthority() + urlDir + mUrl.substring(removeIndex, mUrl.length());
                        }
                        if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(tsUrl)) {
                            // String.replace swaps every occurrence of the captured URI in the
                            // line, not only the first.
                            sb.append(line.replace(mUrl, tsUrl));
                            sb.append("\n");
                            continue;
                        }
                    }
                }
                sb.append(line);
                sb.append("\n");
                continue;
            }
            // A non-comment line is treated as a URI only if it has non-whitespace text and
            // contains &, =, ?, / or a dot. "seg1.ts" qualifies; a line containing none of those
            // characters is copied unchanged.
            if (line.replaceAll("\\s", "").length() > 0 && (line.contains("&") || line.contains("=") || line.contains("?") || line.contains("/") || line.contains("."))) {
                // url绝对路径、或目录绝对路径、或相对当前目录
                if (!line.startsWith("http")) {
                    if (line.startsWith("//")) {
                        line = murl.getScheme() + ":" + line;
                    } else if (line.startsWith("://")) {
                        line = murl.getScheme() + line;
                    } else if (line.startsWith("/")) {
                        line = murl.getScheme() + "://" + murl.getAuthority() + line;
                    } else {
                        String urlDir = "/";
                        List<String> segments = murl.getPathSegments();
                        for (int i = 0; i < murl.getPathSegments().size(); i++) {
                            if (murl.getPathSegments().size() - 1 == i) {
                                break;
                            }
                            urlDir += segments.get(i).replace("./", "").replace("/", "") + "/";
                        }
                        int removeIndex = 0;
                        if (line.startsWith("./")) {
                            removeIndex = 2;
                        }
                        line = murl.getScheme() + "://" + murl.getAuthority() + urlDir + line.substring(removeIndex, line.length());
                    }
                }
            }
            sb.append(line);
            sb.append("\n");
        }
        // Opening the writer truncates the file. This is only done after the reader has consumed
        // every line into sb.
        FileWriter writer = new FileWriter(m3u8File.getPath(), false);
        BufferedWriter bufferedWriter = new BufferedWriter(writer);
        reader.close();
        bufferedWriter.append(sb.toString());
        bufferedWriter.flush();
        bufferedWriter.close();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Repeats the fullscreen flag and adds a light status bar only when the stored isNightMode
        // preference, false by default, is off. It then paints the status bar with colorPrimary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            Boolean isNightMode = (Boolean) PreferenceUtils.get(LeboPNPActivity.this, "isNightMode", false);
            if (isNightMode) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            StatusBarUtils.setStatusBarColor(LeboPNPActivity.this, ContextCompat.getColor(LeboPNPActivity.this, R.color.colorPrimary));
        }
    }
}
