// Stand-in for the Android Networking library's com.androidnetworking.AndroidNetworking
// (com.amitshekhar.android:android-networking is not served here). It makes the real HTTP GET with
// HttpURLConnection on a background thread and answers the listener on the main thread.
// The URLs the app builds name hosts outside this machine, which no run or test may call: a
// request is sent only when the system property "androidnetworking.host" (host[:port]) names this
// machine, and then its path and query go to http://<that host>. With no such setting nothing is
// sent and the listener gets onError.
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidNetworking {

    /** The setting that points requests at a server on this machine, e.g. "127.0.0.1:8080". */
    public static final String HOST_PROPERTY = "androidnetworking.host";

    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });
    private static final List<Request> pending = new ArrayList<>();
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static GetRequestBuilder get(String url) {
        return new GetRequestBuilder(url);
    }

    /** Requests that have not answered yet are dropped: their listener is never called. */
    public static void cancelAll() {
        synchronized (pending) {
            for (Request request : pending) {
                request.cancel();
            }
            pending.clear();
        }
    }

    private static Looper mainLooper() {
        return appContext != null ? appContext.getMainLooper() : Looper.getMainLooper();
    }

    /** Maps the request's URL onto the server that the setting names, or refuses it. */
    static URL localUrl(String url) throws Exception {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.trim().isEmpty()) {
            throw new ANError("No " + HOST_PROPERTY + " setting: " + url + " was not requested");
        }
        // getFile keeps only the path and query. The scheme becomes http and the original host and
        // port are dropped, so an https request here goes out as plain http.
        URL local = new URL("http://" + host.trim() + new URL(url).getFile());
        InetAddress address = InetAddress.getByName(local.getHost());
        if (!address.isLoopbackAddress() && !address.isAnyLocalAddress()
                && NetworkInterface.getByInetAddress(address) == null) {
            throw new ANError(HOST_PROPERTY + " names " + local.getHost() + ", which is not this machine");
        }
        return local;
    }

    public static class GetRequestBuilder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private Object tag;

        GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder addHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * The tag only names the worker thread. There is no cancel by tag here, unlike the
         * library's AndroidNetworking.cancel(tag).
         */
        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Every request runs at the same thread priority. */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    public static class Request {
        private final String url;
        private final Map<String, String> headers;
        private final Object tag;
        private volatile boolean cancelled = false;
        private volatile HttpURLConnection connection;

        Request(GetRequestBuilder builder) {
            url = builder.url;
            headers = new LinkedHashMap<>(builder.headers);
            tag = builder.tag;
        }

        void cancel() {
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        public void getAsString(final StringRequestListener listener) {
            synchronized (pending) {
                pending.add(this);
            }
            final Handler mainHandler = new Handler(mainLooper());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("AndroidNetworking " + tag);
                    String body = null;
                    ANError error = null;
                    try {
                        body = fetch();
                    } catch (ANError e) {
                        error = e;
                    } catch (Exception e) {
                        error = new ANError(e.toString(), e);
                    }
                    final String response = body;
                    final ANError failure = error;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (pending) {
                                pending.remove(Request.this);
                            }
                            if (cancelled) {
                                return;
                            }
                            if (failure != null) {
                                listener.onError(failure);
                            } else {
                                listener.onResponse(response);
                            }
                        }
                    });
                }
            });
        }

        private String fetch() throws Exception {
            HttpURLConnection c = (HttpURLConnection) localUrl(url).openConnection();
            connection = c;
            try {
                if (cancelled) {
                    throw new ANError("Request cancelled");
                }
                c.setConnectTimeout(TIMEOUT_MS);
                c.setReadTimeout(TIMEOUT_MS);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    c.setRequestProperty(header.getKey(), header.getValue());
                }
                int code = c.getResponseCode();
                boolean ok = code >= 200 && code < 300;
                InputStream in = ok ? c.getInputStream() : c.getErrorStream();
                String text = "";
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
                if (!ok) {
                    // The code and body go only into the message, since this ANError has no error
                    // code or error body fields, as the library's has.
                    throw new ANError("HTTP " + code + ": " + text);
                }
                return text;
            } finally {
                c.disconnect();
            }
        }
    }
}
