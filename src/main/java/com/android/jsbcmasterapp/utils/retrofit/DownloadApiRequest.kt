/*
 * Starts HTTP file downloads through Retrofit over a fresh OkHttp client that uses
 * SSLSocketClient's socket factory and hostname verifier and five-second connect and read
 * timeouts. The general download passes its response to DownloadCallback, while the wgt download
 * saves to a file named from the URL and writes it on a new thread through DownloadRunnable. Both
 * keep their call in one shared field that cancel stops, and install opens a saved APK in the
 * system package viewer.
 */
package com.android.jsbcmasterapp.utils.retrofit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.android.jsbcmasterapp.utils.Urls
import com.android.jsbcmasterapp.utils.retrofit.config.SSLSocketClient

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class DownloadApiRequest {
    /**
     * Each download overwrites this with its new call, so it holds only the latest call and cancel
     * stops that one alone.
     */
    lateinit var callback: Call<ResponseBody>

    fun download(context: Activity, fileUrl: String, isForce: Boolean, listener: OnDownloadListener) {

        //设置https证书
        val httpClient = OkHttpClient.Builder()
        val sslParams = SSLSocketClient.getSSLSocketFactory(context)
        // The !! throws a NullPointerException if SSLSocketClient returns no factory, so no
        // request is made in that case.
        httpClient.sslSocketFactory(sslParams!!)
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
        httpClient.connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
        val retrofit = Retrofit.Builder()
                .baseUrl("https://www.baidu.com")//设置网络请求的Url地址
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())//设置数据解析器
                .client(httpClient.build())
                .build()
        val fileService = retrofit.create(ApiService::class.java)

        callback = fileService.downloadFile(fileUrl)

        callback.enqueue(DownloadCallback(this, context, fileUrl, listener, isForce))

    }

    /**
     * 下载wgt
     */
    fun downloadWgt(context: Activity, fileUrl: String, listener: OnDownWgtloadListener) {

        //设置https证书
        val httpClient = OkHttpClient.Builder()
        val sslParams = SSLSocketClient.getSSLSocketFactory(context)
        httpClient.sslSocketFactory(sslParams!!)
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
        httpClient.connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
        val retrofit = Retrofit.Builder()
                .baseUrl(Urls.APIHOST)//设置网络请求的Url地址
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())//设置数据解析器
                .client(httpClient.build())
                .build()
        val fileService = retrofit.create(ApiService::class.java)

        callback = fileService.downloadFile(fileUrl)

        callback.enqueue(object : Callback<ResponseBody> {

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

                // keep the path only up to the ".wgt" extension
                var path = fileUrl
                if (fileUrl.contains(".wgt")) {
                    // Keeps the text through the first ".wgt" and drops the rest, because indexOf
                    // plus 4 ends just after the extension's four characters; for example
                    // "a/b.wgt?v=2" becomes "a/b.wgt".
                    path = fileUrl.subSequence(0, fileUrl.indexOf(".wgt") + 4).toString()
                }
                val file = FileUtils.createFile(context, path)
                // The body is read off the callback thread in DownloadRunnable; the this passed
                // here is the anonymous Callback, not DownloadApiRequest.
                val thread = Thread(DownloadRunnable(this, response, file, listener))
                thread.start()
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                // A failed request reports not complete, zero sizes, the unchanged URL as path and
                // an empty name.
                listener.onDownload(false, 0, 0, fileUrl, "")
            }

        })

    }

    interface OnDownloadListener {
        fun onDownload(isComplate: Boolean, total: Long, current: Long)
    }

    interface OnDownWgtloadListener {
        fun onDownload(isComplate: Boolean, total: Long, current: Long, path: String, name: String)
    }

    fun install(context: Activity, filePath: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val file = File(filePath)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            }
            // Any exception here is only printed, so callers get no sign that the installer did
            // not open.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun cancel() {
        // The check avoids an UninitializedPropertyAccessException when cancel runs before any
        // download has started.
        if (::callback.isInitialized) {
            callback.cancel()
        }
    }
}
