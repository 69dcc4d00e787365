/*
 * Casts a media URL from the launching intent to a UPnP renderer that the user picks. Starting the
 * screen registers a broadcast receiver and binds the UPnP service. Once the service connects, a
 * local media server is added, a device search runs and a picker dialog opens; choosing a device
 * starts playback. When the URL needs request headers, playback goes through the local media
 * server, either as a header proxy or, for HLS playlists, as a downloaded copy with rewritten
 * absolute URIs. Renderer state arrives as broadcasts, becomes handler messages, and updates the
 * play icon, isPlaying and the control state number that startPlayback reads.
 */
package com.selbenix.app.view.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.google.android.material.snackbar.Snackbar;
import com.selbenix.app.R;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.StatusBarUtils;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.upnp.control.ClingPlayControl;
import com.selbenix.app.upnp.control.callback.ControlCallback;
import com.selbenix.app.upnp.entity.ClingDevice;
import com.selbenix.app.upnp.entity.ClingDeviceList;
import com.selbenix.app.upnp.entity.IDevice;
import com.selbenix.app.upnp.entity.IResponse;
import com.selbenix.app.upnp.listener.BrowseRegistryListener;
import com.selbenix.app.upnp.service.ClingUpnpService;
import com.selbenix.app.upnp.service.MediaServer;
import com.selbenix.app.upnp.service.manager.ClingManager;
import com.selbenix.app.upnp.service.manager.DeviceManager;
import com.selbenix.app.view.dialog.DeviceDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UPNPActivity extends BaseActivity {


    /**
     * Message codes that PlaybackReceiver posts to PlaybackHandler, plus the failure codes that
     * the play callbacks post.
     */
    public static final int MSG_PLAYING = 161;
    public static final int MSG_PAUSED = 162;
    public static final int MSG_STOPPED = 163;
    public static final int MSG_CONNECTING = 164;
    public static final int MSG_PLAY_FAILED = 165;
    /**
     * Shares the value 165 with MSG_PLAY_FAILED, so a failed playNew is handled by the
     * MSG_PLAY_FAILED case of PlaybackHandler.
     */
    public static final int MSG_PLAY_ERROR = 165;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.img_play)
    AppCompatImageView imgPlay;
    /**
     * Devices shown in the picker dialog; loadDevices replaces its contents in place, so the
     * dialog keeps the same list object.
     */
    private List<ClingDevice> devices = new ArrayList<>();
    private BrowseRegistryListener registryListener = new BrowseRegistryListener(); //注册浏览监听
    private ClingDevice selectedDevice;        //选择设备
    /**
     * On connect, adds the media server's device to the service registry, wires the singleton
     * ClingManager to this service, starts a search and opens the picker; any exception is only
     * printed, leaving the screen without a device list.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {         // 服务连接器
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {

                mediaServer = new MediaServer();         //启动媒体服务器  
                //获取服务  
                ClingUpnpService localService = ((ClingUpnpService.LocalBinder) iBinder).getService();
                // 设置服务及监听  
                localService.getRegistry().addDevice(mediaServer.getDevice());
                ClingManager clingManager = ClingManager.getInstance();
                clingManager.setUpnpService(localService);
                clingManager.setDeviceManager(new DeviceManager());
                // 监听并搜索  
                clingManager.getRegistry().addListener(registryListener);
                clingManager.searchDevices();
                loadDevices();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            ClingManager.getInstance().setUpnpService(null);
        }
    };
    /**
     * Its current state number is set by PlaybackHandler (1 playing, 2 paused, 3 stopped) and read
     * by startPlayback to choose between a new cast and resuming.
     */
    private ClingPlayControl playControl = new ClingPlayControl();
    /**
     * Rebuilt from the intent extra on each new cast, so rewrites such as the proxy address never
     * stack on a previous result.
     */
    private String mediaUrl;
    /**
     * Created during field initialization, so it is tied to the thread that builds the activity
     * and its messages touch views on that thread.
     */
    private Handler playbackHandler = new PlaybackHandler();
    private BroadcastReceiver playbackReceiver;
    private MediaServer mediaServer;
    /**
     * Volume sent to the renderer, kept between 0 and 100 and moved in steps of 5 from a start of
     * 10.
     */
    private int volume = 10;
    /**
     * Drives the play button: true means a tap pauses, false means a tap starts or resumes.
     */
    private boolean isPlaying = false;
    /**
     * Request headers parsed from the "headers" extra with Range removed; null when that extra is
     * empty.
     */
    private ConcurrentHashMap<String, String> headers;
    /**
     * Set from a background thread only after rewritePlaylist finishes; while null, startPlayback
     * uses the header proxy instead of the local playlist copy.
     */
    private File playlistFile;

    @Override
    protected String getPageName() {
        return getClass().getCanonicalName();
    }

    /**
     * Puts the URL, title and a JSON header string into the intent extras that onCreate reads back
     * under the same keys.
     */
    public static void start3(Context context, String url, String title, String headers) {
        Intent intent = new Intent(context, UPNPActivity.class);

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
        // Lets the layout draw under the status bar on API 19 and up.
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }

        setContentView(R.layout.activity_upnp);
        ButterKnife.bind(this);


        Intent intent = getIntent();
        // Without a non-empty "url" extra the method returns here, so the toolbar is not set up,
        // no receiver is registered and no service is bound.
        if (!(intent != null && intent.getExtras() != null && !TextUtils.isEmpty(intent.getExtras().getString("url")))) {
            return;
        }
        mediaUrl = intent.getExtras().getString("url", "");
        String title = intent.getExtras().getString("title", "");
        String headerStr = intent.getExtras().getString("headers", "");
        if (!TextUtils.isEmpty(headerStr)) {
            // Range is removed in both spellings so neither the proxy nor the playlist download
            // forwards a byte range; any header left over triggers the warning snackbar.
            headers = Utils.jsonToConcurrentMap(headerStr);
            headers.remove("Range");
            headers.remove("range");
            if (headers.size() > 0) {
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "该资源可能无法投屏", Snackbar.LENGTH_LONG).show();
            }
            // Only a header-bearing URL whose path ends in m3u8 gets a local copy, for example a
            // path ending "/index.m3u8" gives the extension "m3u8"; a URL that merely contains
            // ".m3u8" in its query does not match.
            if (headers.size() > 0 && mediaUrl.toLowerCase().contains(".m3u8")) {
                Uri uri = Uri.parse(mediaUrl);
                String extension = uri.getPath().toLowerCase().substring(uri.getPath().lastIndexOf(".") + 1);
                if (!TextUtils.isEmpty(extension) && extension.equalsIgnoreCase("m3u8")) {
                    downloadPlaylist(mediaUrl);
                }
            }
        }
        // Besides the toolbar, this goes on to register the receiver and bind the service, so both
        // happen only for a valid URL.
        setupToolbar();

    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initServices();
    }

    private void initServices() {
        registerPlaybackReceiver();
        bindUpnpService();
    }

    private void registerPlaybackReceiver() {
        playbackReceiver = new PlaybackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The four actions match the ones PlaybackReceiver maps to MSG_PLAYING, MSG_PAUSED,
        // MSG_STOPPED and MSG_CONNECTING.
        intentFilter.addAction("com.zane.androidupnpdemo.action.playing");
        intentFilter.addAction("com.zane.androidupnpdemo.action.paused_playback");
        intentFilter.addAction("com.zane.androidupnpdemo.action.stopped");
        intentFilter.addAction("com.zane.androidupnpdemo.action.transitioning");
        registerReceiver(playbackReceiver, intentFilter);
    }

    private void bindUpnpService() {
        Intent upnpServiceIntent = new Intent(this, ClingUpnpService.class);
        // BIND_AUTO_CREATE starts the service if needed; setup continues in
        // serviceConnection.onServiceConnected.
        bindService(upnpServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Called on connect and again whenever a control is tapped with no device chosen; the picker
     * opens either way.
     */
    private void loadDevices() {
        Collection<ClingDevice> devices = ClingManager.getInstance().getDmrDevices();
        ClingDeviceList.getInstance().setClingDeviceList(devices);
        // A null result keeps the previous list, and the dialog still opens with it.
        if (null != devices) {
            this.devices.clear();
            this.devices.addAll(devices);
        }
        showDeviceDialog();
    }

    private void showDeviceDialog() {
        Toast.makeText(this, "正在搜索", Toast.LENGTH_LONG).show();
        // The dialog also gets registryListener, and a chosen entry comes back through
        // selectDevice.
        DeviceDialog deviceDialog = new DeviceDialog().setData(this.devices, device -> selectDevice(device), registryListener);
        deviceDialog.show(getSupportFragmentManager(), deviceDialog.getTag());
        Toast.makeText(this, "搜索不到，可以尝试重启TV或盒子再搜索", Toast.LENGTH_LONG).show();
    }


    /**
     * A null device clears selectedDevice and does nothing else, so controls keep reopening the
     * picker.
     */
    private void selectDevice(IDevice device) {

        selectedDevice = (ClingDevice) device;
        if (null != device) {
            if (null != getSupportActionBar()) {
                getSupportActionBar().setTitle(selectedDevice.getDevice().getDetails().getFriendlyName());
            }
            // The choice is stored in ClingManager before startPlayback, so playControl acts on
            // this device.
            ClingManager.getInstance().setSelectedDevice(selectedDevice);
            Toast.makeText(this, String.format(getString(R.string.selectedText), selectedDevice.getDevice().getDetails().getFriendlyName()), Toast.LENGTH_LONG).show();
            startPlayback();
        }
    }


    private void pausePlayback() {
        // The icon switches to play before the renderer answers; isPlaying is cleared only on
        // success, so after a failed pause the next tap tries to pause again.
        imgPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_upnp_play));
        playControl.pause(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                isPlaying = false;
            }

            @Override
            public void fail(IResponse response) {
            }
        });
    }

    // 开始或继续播放
    private void startPlayback() {
        // State 3 is what PlaybackHandler sets on a stopped broadcast; any other state resumes the
        // loaded media with play instead of sending a new URL.
        if (playControl.getCurrentState() == 3) {
            mediaUrl = getIntent().getExtras().getString("url", "");
            // 将本地地址替换为媒体服务器地址，使投屏设备可以访问
            if (mediaUrl.contains("http://127.0.0.1:8083/")) {
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "该资源投屏不稳定", Snackbar.LENGTH_LONG).show();
                mediaUrl = mediaUrl.replace("http://127.0.0.1:", "http://" + MediaServer.IP_ADDRESS + ":");

            }
            // A value that is neither http nor rtsp is treated as a path served by the local media
            // server on port 6666.
            if (!mediaUrl.startsWith("http") && !mediaUrl.startsWith("rtsp")) {

                mediaUrl = "http://" + MediaServer.IP_ADDRESS + ":6666/" + mediaUrl;
            } else if (mediaUrl.startsWith("http")) {
                // Headers can only be added by the local server, so without headers or before the
                // server exists the URL is sent to the renderer unchanged.
                if (headers != null && headers.size() > 0 && mediaServer != null) {
                    if (playlistFile != null) {
                        // The rewritten playlist is served by its absolute file path, which
                        // already starts with "/", from the media server.
                        mediaUrl = "http://" + MediaServer.IP_ADDRESS + ":6666" + playlistFile.getAbsolutePath();
                    } else {
                        // 通过本地代理携带请求头
                        mediaServer.setProxyVideo(Utils.md5(mediaUrl), mediaUrl, headers);
                        mediaUrl = "http://" + MediaServer.IP_ADDRESS + ":6666/?videoID=" + Utils.md5(mediaUrl);
                    }
                }
            }

            playControl.playNew(mediaUrl, new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    isPlaying = true;
                    // Subscribing to transport and rendering events only after a successful start
                    // is what lets renderer state reach PlaybackReceiver.
                    ClingManager.getInstance().registerAVTransport(UPNPActivity.this);
                    ClingManager.getInstance().registerRenderingControl(UPNPActivity.this);
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(UPNPActivity.this, R.drawable.ic_upnp_pause));

                }

                @Override
                public void fail(IResponse response) {
                    isPlaying = false;
                    playbackHandler.sendEmptyMessage(MSG_PLAY_ERROR);
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(UPNPActivity.this, R.drawable.ic_upnp_play));
                }
            });
        } else {
            playControl.play(new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    isPlaying = true;
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(UPNPActivity.this, R.drawable.ic_upnp_pause));
                }

                @Override
                public void fail(IResponse response) {
                    isPlaying = false;
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(UPNPActivity.this, R.drawable.ic_upnp_play));
                    playbackHandler.sendEmptyMessage(MSG_PLAY_FAILED);
                }
            });
        }
    }


    @OnClick({R.id.img_stop, R.id.img_play, R.id.volume_subtract, R.id.volume_add})
    public void onViewClicked(View view) {

        // With no device chosen, any control reopens the picker instead of acting.
        if (selectedDevice == null) {
            loadDevices();
            Toast.makeText(this, "请选择投屏设备再操作", Toast.LENGTH_LONG).show();
            return;
        }

        switch (view.getId()) {
            case R.id.img_play:
                if (!isPlaying)
                    startPlayback();
                else
                    pausePlayback();
                break;
            case R.id.img_stop:
                imgPlay.setImageDrawable(ContextCompat.getDrawable(UPNPActivity.this, R.drawable.ic_upnp_play));
                // The icon is reset at once; isPlaying and the control state change only when the
                // stopped broadcast arrives.
                playControl.stop(null);
                break;
            case R.id.volume_subtract:
                volume -= 5;
                // Both bounds are checked in each branch; for example, at volume 0 subtracting
                // gives -5, which is clamped back to 0, and at 100 adding gives 105, which is
                // clamped to 100.
                if (volume > 100) {
                    volume = 100;
                }
                if (volume < 0) {
                    volume = 0;
                }
                playControl.setVolume(volume, null);
                break;
            case R.id.volume_add:
                volume += 5;
                if (volume > 100) {
                    volume = 100;
                }
                if (volume < 0) {
                    volume = 0;
                }
                playControl.setVolume(volume, null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The media server is stopped first so the renderer can no longer fetch proxied or
        // rewritten content.
        if (mediaServer != null) {
            mediaServer.stop();
        }
        if (playbackHandler != null) {
            // Dropping queued messages keeps PlaybackHandler from updating views after the
            // activity is gone.
            playbackHandler.removeCallbacksAndMessages(null);
        }
        // Any exception from unbinding, unregistering or destroying the singletons is caught and
        // ignored so that shutdown always finishes.
        try {
            if (serviceConnection != null) {
                unbindService(serviceConnection);
                unregisterReceiver(playbackReceiver);
            }
            ClingManager.getInstance().destroy();
            ClingDeviceList.getInstance().destroy();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void downloadPlaylist(String url) {
        // The file name and tag use the md5 of the page's url, not of url or of mediaUrl, which
        // startPlayback rewrites. A redirected retry therefore writes to the same file.
        String name = Utils.md5(getIntent().getExtras().getString("url", ""));
        // The download sends the same headers that the renderer could not send itself, into the
        // app's external cache directory.
        AndroidNetworking.download(url, getExternalCacheDir().getAbsolutePath(), name + ".m3u8")
                .addHeaders(headers)
                .setTag(name)
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // playlistFile is set only after the playlist is rewritten. Until then
                        // startPlayback falls back to the header proxy.
                        File file = new File(getExternalCacheDir().getAbsolutePath() + "/" + name + ".m3u8");
                        // The rewrite reads and writes the file, so it runs on its own thread
                        // instead of the download callback; a failure is printed and leaves
                        // playlistFile null.
                        new Thread() {
                            public void run() {
                                try {
                                    rewritePlaylist(url, file);
                                    playlistFile = file;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();

                    }

                    @Override
                    public void onError(ANError error) {
                        // 处理重定向
                        if (error.getErrorCode() == 303 || error.getErrorCode() == 302 || error.getErrorCode() == 301) {

                            // A 301, 302 or 303 restarts the download at the Location header,
                            // which becomes the base for resolving relative URIs in
                            // rewritePlaylist; any other error ends the download and playback uses
                            // the header proxy.
                            downloadPlaylist(error.getResponse().header("Location"));
                        }
                    }
                });
    }

    /**
     * 重写 playlist
     *
     * @param originUrl
     * @throws Exception
     */
    private void rewritePlaylist(String originUrl, File playlistFile) throws Exception {
        // Turns every URI in the downloaded playlist into an absolute URL resolved against
        // originUrl, so a renderer reading the local copy fetches segments and keys straight from
        // their source.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(playlistFile)));
        String line = "";
        StringBuilder stringBuilder = new StringBuilder();
        Uri baseUri = Uri.parse(originUrl);
        while ((line = bufferedReader.readLine()) != null) {
            // Non-comment lines are URI lines; a blank line or one with none of & = ? / . is
            // copied unchanged.
            if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {

                if (line.replaceAll("\\s", "").length() > 0 && (line.contains("&") || line.contains("=") || line.contains("?") || line.contains("/") || line.contains("."))) {
                    String uri = line;
                    if (!uri.startsWith("http")) {

                        // "//host/x" takes the base scheme, "://host/x" gets the scheme prepended,
                        // and "/x" takes the base scheme and authority.
                        if (uri.startsWith("//")) {
                            uri = baseUri.getScheme() + ":" + uri;
                        } else if (uri.startsWith("://")) {
                            uri = baseUri.getScheme() + uri;
                        } else if (uri.startsWith("/")) {
                            uri = baseUri.getScheme() + "://" + baseUri.getAuthority() + uri;
                        } else {
                            String path = "/";
                            for (int i = 0; i < baseUri.getPathSegments().size(); i++) {
                                if (baseUri.getPathSegments().size() - 1 == i) break;
                                path = path + baseUri.getPathSegments().get(i).replace("./", "").replace("/", "") + "/";
                            }
                            line = line.substring(line.startsWith("./") ? 2 : 0, line.length());
                            uri = baseUri.getScheme() + "://" + baseUri.getAuthority() + path + line;
                        }
                    }

                    stringBuilder.append(uri);
                } else {
                    stringBuilder.append(line);
                }
                stringBuilder.append("\n");
            } else {
                // Only key tags are changed among the "#" lines; every other tag is copied
                // unchanged.
                if (line.contains("EXT-X-KEY")) {
                    Pattern p = Pattern.compile("URI=\"(.*?)\"");
                    Matcher m = p.matcher(line);
                    // The search starts at index 1 of the line and takes the first quoted URI
                    // value; without one the line is copied unchanged.
                    if (m.find(1)) {
                        String uri = m.group(1);
                        String proxyUrl = null;
                        if (uri.startsWith("http")) {
                            proxyUrl = m.group(1);
                        } else if (uri.startsWith("//")) {
                            proxyUrl = baseUri.getScheme() + ":" + uri;
                        } else if (uri.startsWith("://")) {
                            proxyUrl = baseUri.getScheme() + uri;
                        } else if (uri.startsWith("/")) {
                            proxyUrl = baseUri.getScheme() + "://" + baseUri.getAuthority() + uri;
                        } else {
                            String path = "/";
                            for (int i = 0; i < baseUri.getPathSegments().size(); i++) {
                                if (baseUri.getPathSegments().size() - 1 == i) break;

                                path = path + baseUri.getPathSegments().get(i).replace("./", "").replace("/", "") + "/";
                            }
                            String keyPath = uri.substring(uri.startsWith("./") ? 2 : 0);
                            proxyUrl = baseUri.getScheme() + "://" + baseUri.getAuthority() + path + keyPath;
                        }

                        // Replacing the URI text inside the line keeps the key tag's other
                        // attributes as they were.
                        if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(proxyUrl))
                            stringBuilder.append(line.replace(uri, proxyUrl));
                        else
                            stringBuilder.append(line);
                    } else {
                        stringBuilder.append(line);
                    }
                } else {
                    stringBuilder.append(line);
                }
                stringBuilder.append("\n");
            }
        }
        // The reader has consumed the whole file before this point, so opening the writer with
        // append false safely overwrites the same file with the rewritten text.
        FileWriter fw = new FileWriter(playlistFile.getPath(), false);
        BufferedWriter bw = new BufferedWriter(fw);
        bufferedReader.close();
        bw.append(stringBuilder.toString());
        bw.flush();
        bw.close();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            // In night mode only the fullscreen flag is set, so status bar icons stay light;
            // otherwise the light-status-bar flag makes them dark.
            if ((Boolean) PreferenceUtils.getBoolean(this, "isNightMode", false)) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // 浅色状态栏
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    /**
     * Turns renderer state into UI and control state; the numbers passed to setCurrentState are
     * the ones startPlayback checks.
     */
    private final class PlaybackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PLAYING:
                    Toast.makeText(UPNPActivity.this, "正在投放", Toast.LENGTH_SHORT).show();
                    // Only the control state changes here; isPlaying and the icon were already set
                    // by the play callbacks.
                    playControl.setCurrentState(1);
                    break;
                case MSG_PAUSED:
                    isPlaying = false;
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(UPNPActivity.this, R.drawable.ic_upnp_play));
                    playControl.setCurrentState(2);
                    break;
                case MSG_STOPPED:
                    isPlaying = false;
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(UPNPActivity.this, R.drawable.ic_upnp_play));
                    playControl.setCurrentState(3);
                    break;
                case MSG_CONNECTING:
                    Toast.makeText(UPNPActivity.this, "正在连接", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_PLAY_FAILED:
                    isPlaying = false;
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(UPNPActivity.this, R.drawable.ic_upnp_play));
                    Toast.makeText(UPNPActivity.this, "投放失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Receives the four actions registered in registerPlaybackReceiver and forwards each as a
     * message, so all state handling happens in PlaybackHandler.
     */
    private class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zane.androidupnpdemo.action.playing".equals(action)) {
                playbackHandler.sendEmptyMessage(MSG_PLAYING);
            } else if ("com.zane.androidupnpdemo.action.paused_playback".equals(action)) {
                playbackHandler.sendEmptyMessage(MSG_PAUSED);
            } else if ("com.zane.androidupnpdemo.action.stopped".equals(action)) {
                playbackHandler.sendEmptyMessage(MSG_STOPPED);
            } else if ("com.zane.androidupnpdemo.action.transitioning".equals(action)) {
                playbackHandler.sendEmptyMessage(MSG_CONNECTING);
            }
        }
    }
}
