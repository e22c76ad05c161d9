// Stand-in for com.lzy okhttputils' FileCallback (not on Maven Central): writes the response body
// to destFileDir/destFileName, reporting progress, success and errors on the main thread.
package com.lzy.okhttputils.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String destFileDir, destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onSuccess(File file, Call call, Response response);

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void onError(Call call, Response response, Exception e) {
        onError(false, call, response, e);
    }

    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }

    /** Runs the call and writes the file (called on a worker thread). */
    public void download(final Call call) {
        Response response = null;
        try {
            response = call.execute();
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            File dir = new File(destFileDir);
            dir.mkdirs();
            final File file = new File(dir, destFileName);
            final long total = response.body().contentLength();
            long done = 0, start = System.currentTimeMillis();
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final long cur = done, speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                    MAIN.post(new Runnable() {
                        public void run() {
                            downloadProgress(cur, total, total > 0 ? (float) cur / total : 0f, speed);
                        }
                    });
                }
            }
            final Response r = response;
            MAIN.post(new Runnable() {
                public void run() {
                    onSuccess(file, call, r);
                }
            });
        } catch (final Exception e) {
            final Response r = response;
            MAIN.post(new Runnable() {
                public void run() {
                    onError(call, r, e);
                }
            });
        }
    }
}
