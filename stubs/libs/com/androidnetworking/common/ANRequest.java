// Stand-in for Fast Android Networking's request and its GET and download builders: each request is
// an OkHttp call on the client given to AndroidNetworking.initialize (or the one set on the builder).
// Any answer other than 2xx is an ANError with its code and response, and so is a request OkHttp refuses
// to build or send (its exception as the cause); a cancelled request delivers nothing.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {

    private static final ExecutorService downloads = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> query;
    private final Object tag;
    private final OkHttpClient client;
    private final String dirPath;
    private final String fileName;
    private volatile boolean cancelled;
    private volatile Call call;

    protected ANRequest(Builder builder) {
        url = builder.url;
        headers = builder.headers;
        query = builder.query;
        tag = builder.tag;
        client = builder.client;
        dirPath = builder instanceof DownloadBuilder ? ((DownloadBuilder<?>) builder).dirPath : null;
        fileName = builder instanceof DownloadBuilder ? ((DownloadBuilder<?>) builder).fileName : null;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    /** Runs the call on this thread; the caller registers the request around it and closes the response. */
    protected Response execute() throws IOException {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("invalid url: " + url);
        }
        if (!query.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : query.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        Request.Builder request = new Request.Builder().url(httpUrl).get();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            request.header(e.getKey(), e.getValue());
        }
        OkHttpClient c = client != null ? client : AndroidNetworking.getClient();
        call = c.newCall(request.build());
        if (cancelled) {
            call.cancel();
        }
        return call.execute();
    }

    public ANResponse<String> executeForString() {
        Response response = null;
        AndroidNetworking.register(this);
        try {
            response = execute();
            if (!response.isSuccessful()) {
                response.close();
                // The response is closed before it goes into the ANError, so its body cannot be
                // read from the error; the library's ANError also keeps the error body as text,
                // which this stub does not.
                return new ANResponse<>(null, new ANError(response), response);
            }
            return new ANResponse<>(response.body() == null ? "" : response.body().string(), null, response);
        } catch (Exception e) {
            if (response != null) {
                response.close();
            }
            return new ANResponse<>(null, new ANError(e), response);
        } finally {
            AndroidNetworking.unregister(this);
        }
    }

    /** The response comes back unread: the caller reads and closes its body. */
    public ANResponse<Response> executeForOkHttpResponse() {
        AndroidNetworking.register(this);
        try {
            Response response = execute();
            if (!response.isSuccessful()) {
                return new ANResponse<>(null, new ANError(response), response);
            }
            return new ANResponse<>(response, null, response);
        } catch (Exception e) {
            return new ANResponse<>(null, new ANError(e), null);
        } finally {
            AndroidNetworking.unregister(this);
        }
    }

    /** Downloads to dirPath/fileName on a pool thread; the listener hears on the main thread. */
    public void startDownload(DownloadListener listener) {
        AndroidNetworking.register(this);
        downloads.execute(() -> {
            ANError error = null;
            try (Response response = execute()) {
                if (!response.isSuccessful()) {
                    error = new ANError(response);
                } else {
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            } catch (Exception e) {
                error = new ANError(e);
            } finally {
                AndroidNetworking.unregister(this);
            }
            if (cancelled || listener == null) {
                return;
            }
            final ANError result = error;
            mainHandler().post(() -> {
                if (cancelled) {
                    return;
                }
                if (result == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(result);
                }
            });
        });
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** What both builders collect; each builder has its own chaining methods. */
    abstract static class Builder {
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();
        Object tag;
        OkHttpClient client;

        Builder(String url) {
            this.url = url;
        }

        void header(String key, String value) {
            if (key != null && value != null) {
                headers.put(key, value);
            }
        }

        void headers(Map<String, String> headerMap) {
            if (headerMap != null) {
                for (Map.Entry<String, String> e : headerMap.entrySet()) {
                    header(e.getKey(), e.getValue());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static class GetRequestBuilder<T extends GetRequestBuilder<T>> extends Builder {

        public GetRequestBuilder(String url) {
            super(url);
        }

        public T addHeaders(String key, String value) {
            header(key, value);
            return (T) this;
        }

        public T addHeaders(Map<String, String> headerMap) {
            headers(headerMap);
            return (T) this;
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public T addQueryParameter(String key, String value) {
            if (key != null && value != null) {
                query.put(key, value);
            }
            return (T) this;
        }

        public T setOkHttpClient(OkHttpClient okHttpClient) {
            this.client = okHttpClient;
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    @SuppressWarnings("unchecked")
    public static class DownloadBuilder<T extends DownloadBuilder<T>> extends Builder {
        final String dirPath;
        final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            super(url);
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public T addHeaders(String key, String value) {
            header(key, value);
            return (T) this;
        }

        public T addHeaders(Map<String, String> headerMap) {
            headers(headerMap);
            return (T) this;
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
