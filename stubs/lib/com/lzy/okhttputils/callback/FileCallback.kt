// Stand-in for com.lzy okhttputils' FileCallback (not on Maven Central): writes the response body
// to destFileDir/destFileName, reporting progress, success and errors on the main thread.
package com.lzy.okhttputils.callback

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

abstract class FileCallback(private val destFileDir: String, private val destFileName: String) {

    abstract fun onSuccess(file: File?, call: Call?, response: Response?)

    open fun downloadProgress(currentSize: Long, totalSize: Long, progress: Float, networkSpeed: Long) {}

    open fun onError(call: Call?, response: Response?, e: Exception?) {
        onError(false, call, response, e)
    }

    open fun onError(isFromCache: Boolean, call: Call?, response: Response?, e: Exception?) {}

    /** Runs the call and writes the file (called on a worker thread). */
    fun download(call: Call) {
        var response: Response? = null
        try {
            response = call.execute()
            if (!response.isSuccessful) throw IOException("HTTP " + response.code())
            val file = File(File(destFileDir).apply { mkdirs() }, destFileName)
            val body = response.body()!!
            val total = body.contentLength()
            var done = 0L
            val start = System.currentTimeMillis()
            body.byteStream().use { input ->
                FileOutputStream(file).use { out ->
                    val buf = ByteArray(8192)
                    while (true) {
                        val n = input.read(buf)
                        if (n == -1) break
                        out.write(buf, 0, n)
                        done += n
                        val cur = done
                        val speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start)
                        MAIN.post { downloadProgress(cur, total, if (total > 0) cur.toFloat() / total else 0f, speed) }
                    }
                }
            }
            val r = response
            MAIN.post { onSuccess(file, call, r) }
        } catch (e: Exception) {
            val r = response
            MAIN.post { onError(call, r, e) }
        }
    }

    companion object {
        private val MAIN = Handler(Looper.getMainLooper())
    }
}
