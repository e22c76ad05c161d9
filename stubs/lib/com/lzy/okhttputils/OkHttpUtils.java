// Stand-in for com.lzy okhttputils (not on Maven Central): the GET-to-file download that the
// help pages call, over okhttp3.
package com.lzy.okhttputils;

import com.lzy.okhttputils.callback.FileCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private final OkHttpClient client = new OkHttpClient();
    private final List<Call> calls = new ArrayList<Call>();

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** Cancels the running requests tagged with tag. */
    public synchronized void cancelTag(Object tag) {
        for (Call call : new ArrayList<Call>(calls)) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
                calls.remove(call);
            }
        }
    }

    synchronized Call newCall(okhttp3.Request request) {
        Call call = client.newCall(request);
        calls.add(call);
        return call;
    }

    synchronized void done(Call call) {
        calls.remove(call);
    }

    public static class GetRequest {
        private final okhttp3.Request.Builder builder;

        GetRequest(String url) {
            builder = new okhttp3.Request.Builder().url(url);
        }

        public GetRequest tag(Object tag) {
            builder.tag(tag);
            return this;
        }

        /** Downloads on a worker thread; the callback runs on the main thread. */
        public void execute(final FileCallback callback) {
            final Call call = INSTANCE.newCall(builder.build());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.download(call);
                    INSTANCE.done(call);
                }
            }).start();
        }
    }
}
