/*
 * Stand-in for the progressmanager library, which no registry here serves. with() adds an
 * interceptor to an OkHttp client; for each response whose URL has listeners, it counts the body's
 * bytes as they are read and reports them to those listeners on the main thread.
 */
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressManager {

    private static ProgressManager instance;

    /**
     * A plain HashMap here; the library keeps its listeners in a WeakHashMap.
     */
    private final Map<String, List<ProgressListener>> listeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ProgressManager getInstance() {
        if (instance == null) instance = new ProgressManager();
        return instance;
    }

    /**
     * Only response bodies are wrapped here, whereas the library's interceptor also reports
     * request-body uploads through addRequestListener.
     */
    public okhttp3.OkHttpClient.Builder with(okhttp3.OkHttpClient.Builder builder) {
        return builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                List<ProgressListener> targets = listenersOf(chain.request().url().toString());
                if (targets.isEmpty() || response.body() == null) {
                    return response;
                }
                return response.newBuilder().body(new ProgressBody(response.body(), targets)).build();
            }
        });
    }

    public void addResponseListener(String url, ProgressListener listener) {
        synchronized (listeners) {
            List<ProgressListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            list.add(listener);
        }
    }

    private List<ProgressListener> listenersOf(String url) {
        synchronized (listeners) {
            List<ProgressListener> list = listeners.get(url);
            return list == null ? new ArrayList<ProgressListener>() : new ArrayList<>(list);
        }
    }

    private class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final List<ProgressListener> targets;
        private final long id = System.nanoTime();
        private BufferedSource source;

        ProgressBody(ResponseBody body, List<ProgressListener> targets) {
            this.body = body;
            this.targets = targets;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long count;
                        try {
                            count = super.read(sink, byteCount);
                        } catch (IOException e) {
                            report(null, e);
                            throw e;
                        }
                        // Every read that yields bytes posts a report here, whereas the library
                        // spaces its reports by a refresh interval.
                        if (count > 0) {
                            read += count;
                            report(new ProgressInfo(read, contentLength()), null);
                        }
                        return count;
                    }
                });
            }
            return source;
        }

        private void report(final ProgressInfo info, final Exception error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ProgressListener listener : targets) {
                        if (error == null) listener.onProgress(info);
                        else listener.onError(id, error);
                    }
                }
            });
        }
    }
}
