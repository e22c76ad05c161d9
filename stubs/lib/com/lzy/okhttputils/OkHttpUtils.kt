// Stand-in for com.lzy okhttputils (not on Maven Central): the GET-to-file download that the help
// pages call, over okhttp3, with the *.example hosts pointed at the setting "api.host". Kotlin, so
// that both the Java and the Kotlin callers find it.
package com.lzy.okhttputils

import com.lzy.okhttputils.callback.FileCallback
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class OkHttpUtils private constructor() {
    private val client = OkHttpClient()
    private val calls = ArrayList<Call>()

    /** Cancels the running requests tagged with tag. */
    @Synchronized
    fun cancelTag(tag: Any?) {
        for (call in ArrayList(calls)) {
            if (tag != null && tag == call.request().tag()) {
                call.cancel()
                calls.remove(call)
            }
        }
    }

    @Synchronized
    internal fun newCall(request: Request): Call = client.newCall(request).also { calls.add(it) }

    @Synchronized
    internal fun done(call: Call) {
        calls.remove(call)
    }

    class GetRequest internal constructor(url: String) {
        private val builder = Request.Builder().url(pointed(HttpUrl.get(url)))

        fun tag(tag: Any?): GetRequest {
            builder.tag(tag)
            return this
        }

        /** Downloads on a worker thread; the callback runs on the main thread. */
        fun execute(callback: FileCallback) {
            val call = INSTANCE.newCall(builder.build())
            Thread {
                callback.download(call)
                INSTANCE.done(call)
            }.start()
        }
    }

    companion object {
        private val INSTANCE = OkHttpUtils()

        /**
         * Setting "api.host" (host:port) sends the fixed *.example hosts to the API replacement on
         * this machine, as FuelHelper does for Fuel's calls; that server speaks HTTPS only.
         */
        private fun pointed(url: HttpUrl): HttpUrl {
            val host = System.getProperty("api.host")
            if (host == null || !url.host().endsWith(".example")) return url
            return url.newBuilder().scheme("https").host(host.substringBefore(':')).port(host.substringAfter(':').toInt()).build()
        }

        @JvmStatic
        fun getInstance(): OkHttpUtils = INSTANCE

        @JvmStatic
        fun get(url: String): GetRequest = GetRequest(url)
    }
}
