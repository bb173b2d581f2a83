/*
 * Each public call names a Baidu endpoint and any extra form fields, then goes through process.
 * withToken supplies an access token, the file is read and base64-encoded, and post sends the form
 * and hands back the JSON reply, which is parsed into BaiduApiModel. token, tokenHost and
 * tokenExpiry are shared by all calls and guarded by this object's lock. Network, HTTP, token and
 * processing failures all reach the caller's onFail as a user-facing message.
 */
package com.welvetix.aipfuj.hzun.baidu

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.welvetix.aipfuj.hzun.baidu.entity.BaiduApiModel
import com.welvetix.aipfuj.hzun.net.ServerSettings
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Baidu's image-process API: an access token is fetched (and kept until it expires), then the
 * image is sent base64 in a form POST. Requests run on OkHttp's threads and the callback is
 * called there. The host is ServerSettings.baiduUrl.
 */
object BaiduApi {
    // The app's Baidu AI keys (placeholders).
    private const val API_KEY = "YOUR_API_KEY"
    private const val SECRET_KEY = "YOUR_SECRET_KEY"

    private const val IMAGE_PROCESS = "rest/2.0/image-process/v1/"

    /**
     * Connecting gives up after 10 s, but reading a reply may take up to 60 s while the server
     * processes the image.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()

    /**
     * The cached token and the host it was issued for. A token is reused only for the same host
     * and until tokenExpiry, in milliseconds since the epoch.
     */
    private var token: String? = null
    private var tokenHost: String? = null
    private var tokenExpiry = 0L

    /** 图像清晰度增强 */
    fun imageDefinitionEnhance(path: String, callback: BaiduApiCallback<BaiduApiModel>) =
        process(IMAGE_PROCESS + "image_definition_enhance", path, emptyMap(), callback)

    /** 黑白图像上色 */
    fun colourize(path: String, callback: BaiduApiCallback<BaiduApiModel>) =
        process(IMAGE_PROCESS + "colourize", path, emptyMap(), callback)

    /** 图像风格转换, style is a BaiduStyleModel key */
    fun styleTrans(path: String, style: String, callback: BaiduApiCallback<BaiduApiModel>) =
        process(IMAGE_PROCESS + "style_trans", path, mapOf("option" to style), callback)

    /** 拉伸图像恢复 */
    fun stretchRestore(path: String, callback: BaiduApiCallback<BaiduApiModel>) =
        process(IMAGE_PROCESS + "stretch_restore", path, emptyMap(), callback)

    /** 图像去噪, strength 0..200 */
    fun denoise(path: String, strength: Int, callback: BaiduApiCallback<BaiduApiModel>) =
        process(IMAGE_PROCESS + "denoise", path, mapOf("option" to strength.toString()), callback)

    /** 图像色彩增强 */
    fun colorEnhance(path: String, callback: BaiduApiCallback<BaiduApiModel>) =
        process(IMAGE_PROCESS + "color_enhance", path, emptyMap(), callback)

    /** 人像分割: foreground is a PNG of the body with a transparent background */
    fun bodySeg(path: String, callback: BaiduApiCallback<BaiduApiModel>) =
        process("rest/2.0/image-classify/v1/body_seg", path, mapOf("type" to "foreground"), callback)

    private fun process(api: String, path: String, params: Map<String, String>, callback: BaiduApiCallback<BaiduApiModel>) {
        // The host is read once, so the token request and the API call use the same base URL even
        // if the setting changes in between.
        val host = ServerSettings.baiduUrl
        withToken(host, callback) { accessToken ->
            val image = runCatching { Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP) }.getOrNull()
            // The whole file is read into memory and encoded without line breaks. Any read error,
            // such as a missing file, gives null here and fails the call before any request is
            // sent.
            if (image == null) {
                callback.onFail("图片读取失败")
                return@withToken
            }
            val form = FormBody.Builder().add("image", image)
            params.forEach { (k, v) -> form.add(k, v) }
            // For example, host + "/rest/2.0/image-process/v1/colourize" with access_token added
            // as a query parameter. The image and options go in the POST form body.
            val url = HttpUrl.get("$host/$api").newBuilder().addQueryParameter("access_token", accessToken).build()
            post(Request.Builder().url(url).post(form.build()).build(), callback) { body ->
                val model = gson.fromJson(body, BaiduApiModel::class.java)
                // The checks run in order: no parsed reply, then a non-zero error_code, then a
                // reply that has no image, result or foreground at all. Only a reply that passes
                // all three reaches onSuccess.
                when {
                    model == null -> callback.onFail("处理失败，请重试")
                    model.error_code != 0 -> {
                        // Error codes 110 and 111 drop the cached token, so the next call fetches
                        // a new one. This call still fails.
                        if (model.error_code == 110 || model.error_code == 111) clearToken()
                        callback.onFail("处理失败：" + model.error_msg)
                    }
                    model.image.isEmpty() && model.result.isEmpty() && model.foreground.isEmpty() ->
                        callback.onFail("处理失败，请重试")
                    else -> callback.onSuccess(model)
                }
            }
        }
    }

    private fun withToken(host: String, callback: BaiduApiCallback<*>, then: (String) -> Unit) {
        // The lock only guards reading the cache. On a hit, then runs on the caller's thread
        // inside the lock. On a miss, it runs later on an OkHttp thread. Two calls that both miss
        // each fetch a token, and the later write is the one kept.
        synchronized(this) {
            val cached = token
            if (cached != null && tokenHost == host && System.currentTimeMillis() < tokenExpiry) {
                then(cached)
                return
            }
        }
        val url = HttpUrl.get("$host/oauth/2.0/token").newBuilder()
            .addQueryParameter("grant_type", "client_credentials")
            .addQueryParameter("client_id", API_KEY)
            .addQueryParameter("client_secret", SECRET_KEY)
            .build()
        post(Request.Builder().url(url).post(FormBody.Builder().build()).build(), callback) { body ->
            val json = gson.fromJson(body, JsonObject::class.java)
            // If the reply has no access_token, the call fails with the reply's error_description,
            // or with an empty reason if that is missing too.
            val accessToken = json?.get("access_token")?.asString
            if (accessToken.isNullOrEmpty()) {
                callback.onFail("授权失败：" + (json?.get("error_description")?.asString ?: ""))
            } else {
                val expiresIn = json.get("expires_in")?.asLong ?: 0L
                synchronized(this) {
                    token = accessToken
                    tokenHost = host
                    // The token expires 60 s before its stated lifetime. expires_in 2592000 gives
                    // now + 2591940 s. Without expires_in, the expiry lands 60 s in the past, so
                    // the next call fetches a new token.
                    tokenExpiry = System.currentTimeMillis() + (expiresIn - 60) * 1000
                }
                then(accessToken)
            }
        }
    }

    /**
     * Clearing only the token is enough, because withToken needs all three to match before it
     * reuses one.
     */
    @Synchronized
    private fun clearToken() {
        token = null
    }

    private fun post(request: Request, callback: BaiduApiCallback<*>, onBody: (String) -> Unit) {
        client.newCall(request).enqueue(object : Callback {
            // Transport errors such as no connection or a timeout all share this one message.
            override fun onFailure(call: Call, e: IOException) {
                callback.onFail("网络异常，请检查网络后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response even if reading the body throws. A non-2xx status gives
                // null, so the status code appears in the message.
                val body = response.use { if (it.isSuccessful) it.body()?.string() else null }
                if (body == null) {
                    callback.onFail("服务异常(" + response.code() + ")，请稍后重试")
                    return
                }
                try {
                    onBody(body)
                } catch (e: JsonParseException) {
                    callback.onFail("处理失败，请重试")
                }
            }
        })
    }
}
