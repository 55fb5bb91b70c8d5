/*
 * Builds an OkHttp request on the shared client, while subclasses supply the request body and the
 * key used to find duplicates. Callers chain params, headers, tag and cache, then call
 * executeCallBack. That call derives a key from the stored params and skips sending when the key
 * is already in the shared in-flight set. It can also hand cached JSON to the callback before it
 * enqueues the call. The failure path and the response path both remove the key, so a later
 * identical request can go out.
 */
package http.request

import cache.ACache
import com.google.gson.Gson
import http.OkHttpUtil
import http.callback.JsonCallBack
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import util.extended.getApplication

/**
 * 请求公共
 */
abstract class BaseRequest<T>(protected val url: String) {
    // okhttp客户端
    private var okHttpClient = OkHttpUtil.instance.okHttpClient
    /**
     * Subclasses change this builder in their params overrides, to set the url, or a body with
     * POST.
     */
    protected var builder = Request.Builder()
    private var params: HashMap<String, String>? = null

    // 是否需要缓存
    private var isNeedCache: Boolean = false
    /**
     * Stays empty until getCache runs, which happens only when cache() was called before sending.
     */
    private var cacheKey: String = ""

    // 返回bean
    var returnType: Type? = null

    // 请求标记
    private var tag: Any? = null

    init {
        builder.url(url)
    }

    // 获取参数Md5
    abstract fun getUrlMd5(params: HashMap<String, String>?): String


    /**
     * Returns null when nothing is stored under the key, when returnType is unset, or when Gson
     * throws while parsing.
     */
    private fun getCache(urlKey: String): T? {
        this.cacheKey = urlKey
        val cache = ACache.get(getApplication())
        val asString = cache.getAsString(cacheKey)
        val json: T? = try {
            if (asString != null && returnType != null) {
                Gson().fromJson<T>(asString, returnType)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
        return json
    }


    fun cache(): BaseRequest<T> {
        this.isNeedCache = true
        return this
    }


    /**
     * 发送请求
     */
    fun executeCallBack(jsonCallBack: JsonCallBack<T>) {
        val urlMd5 = getUrlMd5(params)
        // A duplicate in-flight request returns here without calling any method of the callback.
        if (OkHttpUtil.instance.queryingUrl.contains(urlMd5)) {
            return
        }
        OkHttpUtil.instance.queryingUrl.add(urlMd5)

        // 返回缓存数据
        if (isNeedCache) {
            // Delivered synchronously before the network call and may be null, so the callback
            // must handle a missing cache.
            jsonCallBack.onCacheResponse(getCache(urlMd5))
        }

        // 生成call
        okHttpClient.newCall(
            builder.apply {
                if (tag != null) tag(tag)
            }.build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                OkHttpUtil.instance.queryingUrl.remove(urlMd5)
                // A cancelled call clears its key but reports no failure.
                if (!call.isCanceled()) jsonCallBack.failed(e)
            }

            override fun onResponse(call: Call, response: Response) {
                OkHttpUtil.instance.queryingUrl.remove(urlMd5)
                // The callback gets the raw response together with whether it should cache the
                // body under cacheKey.
                jsonCallBack.succeed(isNeedCache && cacheKey.length > 0, cacheKey, response)
            }
        })
    }

    /**
     * 设置 header参数
     */
    fun headers(headers: HashMap<String, String>): BaseRequest<T> {
        for (entry in headers.entries) {
            builder.addHeader(entry.key, entry.value)
        }
        return this
    }

    /**
     * 设置 参数
     */
    @Throws(JSONException::class)
    open fun params(params: HashMap<String, String>): BaseRequest<T> {
        // Stored only for key derivation, so params must be called before executeCallBack or the
        // key ignores them.
        this.params = params
        return this
    }

    /**
     * 设置 标记
     */
    fun tag(tag: Any): BaseRequest<T> {
        this.tag = tag
        return this
    }
}
