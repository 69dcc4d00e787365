/*
 * Runs the HTTP side of the phone's media server on a Jetty server that the whole process shares.
 * Each request goes first to ProxyHandler, which claims it when it has a videoID parameter and
 * relays the registered upstream URL with its stored headers and the TV's Range header. Every
 * other request falls to FileHandler, which serves an existing local file with support for a
 * single byte range. Each instance also builds its own UPnP LocalDevice. Registrations from
 * setProxyVideo live in a static map, and stop shuts the shared server down for every instance.
 */
package com.selbenix.app.upnp.service;

import com.kk.taurus.playerbase.log.PLog;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The phone's own media server for the TV: a UPnP MediaServer device plus an HTTP server on
 * port 6666 at IP_ADDRESS. "/<file path>" serves a local file (a download, a rewritten
 * playlist); "/?videoID=<id>" fetches the URL given to setProxyVideo with its headers and passes
 * the answer on, for streams the TV cannot fetch itself because they need headers.
 */
public class MediaServer {

    private static final String TAG = "MediaServer";
    public static final int PORT = 6666;
    /**
     * This device's LAN address, the one the TV can reach.
     */
    public static String IP_ADDRESS = findIpAddress();

    /**
     * Keyed by videoID. Registering the same id again replaces the earlier entry. It is a
     * concurrent map because Jetty request threads read it while the app adds entries.
     */
    private static final Map<String, Proxy> proxies = new ConcurrentHashMap<>();
    /**
     * Shared by all instances and changed only under the class lock, in startServer and stop.
     */
    private static Server server;
    private static final OkHttpClient client = new OkHttpClient();

    private final LocalDevice device;

    private static class Proxy {
        final String url;
        final Map<String, String> headers;

        Proxy(String url, Map<String, String> headers) {
            this.url = url;
            this.headers = headers;
        }
    }

    public MediaServer() throws Exception {
        // A random UDN gives each MediaServer instance a new UPnP identity.
        device = new LocalDevice(new DeviceIdentity(new UDN(UUID.randomUUID())),
                new UDADeviceType("MediaServer", 1),
                new DeviceDetails("投屏媒体服务器", new ManufacturerDetails("selbenix"), new ModelDetails("MediaServer")),
                (LocalService) null);
        // Starting the server here means that a failure to bind PORT makes the constructor throw.
        startServer();
    }

    public LocalDevice getDevice() {
        return device;
    }

    public void setProxyVideo(String videoID, String url, ConcurrentHashMap<String, String> headers) {
        proxies.put(videoID, new Proxy(url, headers));
    }

    /**
     * One HTTP server for the process: a later MediaServer shares the running one.
     */
    private static synchronized void startServer() throws Exception {
        // Only a running server is reused. After stop sets it to null, the next MediaServer starts
        // a new one.
        if (server != null && server.isStarted()) {
            return;
        }
        HandlerList handlers = new HandlerList();
        // Order matters. HandlerList stops at the first handler that marks the request handled, so
        // ProxyHandler sees every request first and FileHandler only gets those it left alone.
        handlers.addHandler(new ProxyHandler());
        handlers.addHandler(new FileHandler());
        server = new Server(PORT);
        server.setHandler(handlers);
        server.start();
        PLog.d(TAG, "serving on " + IP_ADDRESS + ":" + PORT);
    }

    /**
     * The server is static, so stopping it also ends serving for any other MediaServer instance.
     */
    public void stop() {
        synchronized (MediaServer.class) {
            try {
                if (server != null) {
                    server.stop();
                    server = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class ProxyHandler extends AbstractHandler {
        @Override
        public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) {
            String videoID = request.getParameter("videoID");
            if (videoID == null) {
                // Returning without setHandled leaves the request for FileHandler.
                return;
            }
            baseRequest.setHandled(true);
            Proxy proxy = proxies.get(videoID);
            if (proxy == null) {
                // An id that was never registered gets 404 and no body.
                response.setStatus(404);
                return;
            }
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(proxy.url);
            for (Map.Entry<String, String> header : proxy.headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            // Passing the TV's Range on lets the upstream answer with 206 and only part of the
            // stream, so seeking works through the proxy.
            if (request.getHeader("Range") != null) {
                builder.header("Range", request.getHeader("Range"));
            }
            try (Response upstream = client.newCall(builder.build()).execute()) {
                response.setStatus(upstream.code());
                // Only these four headers are copied, so the TV sees the upstream type, length and
                // range that match the relayed bytes.
                for (String name : new String[]{"Content-Type", "Content-Length", "Content-Range", "Accept-Ranges"}) {
                    if (upstream.header(name) != null) {
                        response.setHeader(name, upstream.header(name));
                    }
                }
                if (upstream.body() != null) {
                    InputStream in = upstream.body().byteStream();
                    OutputStream out = response.getOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    // Bytes are passed on as they arrive, 8 KB at a time, without holding the
                    // whole stream in memory.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (Exception e) {
                PLog.d(TAG, "proxy " + proxy.url + ": " + e);
                // Once part of the body has been sent the status can no longer change, so a
                // failure mid-stream just ends the response.
                if (!response.isCommitted()) {
                    response.setStatus(502);
                }
            }
        }
    }

    /**
     * A local file by its absolute path, whole or the one byte range the TV asks for.
     */
    private static class FileHandler extends AbstractHandler {
        @Override
        public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException {
            // The URL path is used directly as an absolute file path. A path that is not an
            // existing file stays unhandled.
            File file = new File(target);
            if (!file.isFile()) {
                return;
            }
            baseRequest.setHandled(true);
            // Without a Range header the whole file is sent, from 0 to length-1. For a 1000-byte
            // file, "bytes=100-" gives 100..999, "bytes=100-199" gives 100..199, and "bytes=-300"
            // gives 700..999.
            long length = file.length(), start = 0, end = length - 1;
            String range = request.getHeader("Range");
            // A request with several ranges, containing a comma, is answered with the whole file
            // and the default status 200.
            if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
                String[] bounds = range.substring(6).split("-", -1);
                if (!bounds[0].isEmpty()) {
                    start = Long.parseLong(bounds[0].trim());
                    // end is capped at the last byte, so "bytes=0-5000" on a 1000-byte file sends
                    // bytes 0..999.
                    if (!bounds[1].isEmpty()) end = Math.min(end, Long.parseLong(bounds[1].trim()));
                } else {
                    // A suffix range asks for the last n bytes. Math.max keeps start at 0 when n
                    // is larger than the file.
                    start = Math.max(0, length - Long.parseLong(bounds[1].trim()));
                }
                response.setStatus(206);
                response.setHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            response.setContentType(name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : name.endsWith(".ts") ? "video/mp2t" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
            response.setHeader("Accept-Ranges", "bytes");
            // Math.max keeps the declared length at 0 rather than negative when start lies past
            // end.
            response.setContentLengthLong(Math.max(0, end - start + 1));
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(start);
                OutputStream out = response.getOutputStream();
                byte[] buffer = new byte[8192];
                long left = end - start + 1;
                int read;
                // left stops the copy at end even when the file goes on, and the min keeps every
                // read inside the requested range.
                while (left > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                    out.write(buffer, 0, read);
                    left -= read;
                }
            }
        }
    }

    /**
     * Returns the first IPv4 address, other than loopback, on the first interface that is up, in
     * the order the system lists them.
     */
    private static String findIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This fallback is used when no such address exists or the lookup throws; the TV cannot
        // reach the phone at this address.
        return "127.0.0.1";
    }
}
