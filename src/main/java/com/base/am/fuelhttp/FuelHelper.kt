/*
 * Sets up the shared Fuel client once at startup by writing settings onto FuelManager.instance, so
 * every later Fuel request uses them. initFuel sets the base path, the timeout, main-thread
 * callback delivery and the platform's TLS defaults, then registers request interceptors. Each
 * interceptor takes the next step and returns a function that reads or changes a Request and then
 * forwards it.
 */
package com.base.am.fuelhttp

import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request
import android.os.Handler
import android.os.Looper
import java.net.URL
import java.security.KeyStore
import java.util.concurrent.Executor
import javax.net.ssl.HttpsURLConnection

object FuelHelper {
    /**
     * 初始化
     */
    @JvmStatic
    fun initFuel(basePath: String) {
        // Relative request paths are joined onto this base.
        FuelManager.instance.basePath = basePath
        // 15 * 1000 = 15000 ms, so the timeout is 15 seconds.
        FuelManager.instance.timeoutInMillisecond = 15 * 1000
        // replies reach their handlers on the main thread, as with Fuel 1.x on Android
        FuelManager.instance.callbackExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }
        val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // 加载keystore，传入null以创建空密钥库
        keyStore.load(null, null)
        // The keystore holds no entries because it was loaded from null.
        FuelManager.instance.keystore = keyStore
        // 使用系统默认的证书与主机名校验
        FuelManager.instance.socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
        FuelManager.instance.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
        //日志
        FuelManager.instance.addRequestInterceptor(cUrlLoggingRequestInterceptor())
        // Fuel 1.x treated any status outside 2xx as an error (AddDeviceCallback's 600)
        FuelManager.instance.addRequestInterceptor { next -> { r -> next(r.validate { it.statusCode in 200..299 }) } }
        // Setting "api.host" (host:port) sends the fixed *.example hosts to a server on this machine
        System.getProperty("api.host")?.let { host ->
            FuelManager.instance.addRequestInterceptor { next ->
                { r ->
                    if (r.url.host.endsWith(".example")) r.url = URL(r.url.protocol, host.substringBefore(':'), host.substringAfter(':').toInt(), r.url.file)
                    // Only hosts ending in .example are rebuilt, and they keep their protocol and
                    // their path with query (file). api.host must hold a numeric port:
                    // localhost:8080 gives host localhost and port 8080. The property is read only
                    // when initFuel runs, so setting it later has no effect. All other requests
                    // pass on unchanged.
                    next(r)
                }
            }
        }
    }

    /**
     * Gathers the method, the Content-Type header, all headers and the URL into a buffer. It adds
     * each parameter only for POST, and it never changes the request.
     */
    private fun cUrlLoggingRequestInterceptor(): ((Request) -> Request) -> (Request) -> Request = { next ->
        { r: Request ->
            val stringBuffer = StringBuffer()
            stringBuffer.append("\n-----Method = ${r.method}")
            stringBuffer.append("\n-----mediaTypes = ${r.header("Content-Type")}")
            stringBuffer.append("\n-----headers = ${r.headers}")
            stringBuffer.append("\n-----url---->${r.url}")
            when (r.method) {
                Method.POST -> {
                    stringBuffer.append("\n-----request parameters:")
                    for (i in r.parameters)
                        // Each parameter is a name/value pair, written as name=value, for example
                        // id=42.
                        stringBuffer.append("\n-----${i.first}=${i.second}")
                }
                else -> {
                }
            }
            next(r)
        }
    }

    /**
     * 添加 token
     */
    private fun tokenInterceptor(): ((Request) -> Request) -> (Request) -> Request = { next ->
        { req: Request ->
            req.header(mapOf("token" to "YOUR_TOKEN"))
            // The token header is set before forwarding, so later steps see it.
            next(req)
        }
    }

}
