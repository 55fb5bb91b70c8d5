/*
 * Turns an OkHttp outcome into callbacks for subclasses. succeed(isCache, cacheKey, response)
 * checks the HTTP status, reads the body text, optionally stores it in ACache, and then passes the
 * text and headers to the abstract succeed for parsing. A non-2xx status goes to onFail instead.
 * failed maps an exception to a user message and an error code. Every onFail call here is posted
 * through doInUIThread, so subclasses receive failures on the UI thread.
 */
package http.callback

import cache.ACache
import com.google.gson.JsonParseException
import http.exception.HttpExceptionCode
import java.io.IOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.HttpsURLConnection
import okhttp3.Headers
import okhttp3.Response
import util.coroutines.doInUIThread
import util.extended.application

/**
 * 描述：回调结果处理基类
 */
abstract class AbstractCallBack<T>(val type: Type?) {
    /**
     * Only the HTTP status (200–299) decides success here; the body content is checked later by
     * the subclass.
     */
    private fun validateResponse(response: Response): Boolean {
        return response.isSuccessful
    }

    fun failed(e: Exception?) {
        if (e is HttpsURLConnection) {
            when (e.responseCode) {
                HttpExceptionCode.NET_404 -> {
                    doInUIThread {
                        onFail("服务器异常，请稍后再试!", e.responseCode, true)
                    }
                }
                HttpExceptionCode.NET_500 -> {
                    doInUIThread {
                        onFail("服务器异常，请稍后再试!", e.responseCode, true)
                    }
                }
                else -> {
                    doInUIThread {
                        onFail("服务器异常，请稍后再试!", e.responseCode, true)
                    }
                }
            }
        } else if (e is JsonParseException) {
            doInUIThread {
                onFail("数据解析错误!", HttpExceptionCode.NET_JSON_PARSE, true)
            }
        } else if (e is ConnectException || e is SocketTimeoutException) {
            doInUIThread {
                onFail("网络不给力,请稍后重试!", HttpExceptionCode.NET_TIME_OUT, true)
            }
        } else if (e is UnknownHostException) {
            doInUIThread {
                onFail("网络不给力,请稍后重试!", HttpExceptionCode.NET_TIME_OUT, true)
            }
        } else {
            // Any other exception, or a null one, uses its message or a generic text with code
            // -500.
            doInUIThread {
                onFail(e?.message ?: "请求失败", -500, true)
            }
        }
    }

    @Throws(IOException::class)
    fun succeed(isCache: Boolean, cacheKey: String, response: Response) {
        if (validateResponse(response)) {
            // An OkHttp body can be read only once, so the text is kept and reused for both the
            // cache and parsing.
            var s = response.body?.string()
            val headers = response.headers
            // The raw text is cached before parsing, so a body that later fails to parse is still
            // stored.
            if (isCache) {
                ACache.get(application).put(cacheKey, s)
            }
            succeed(s ?: "", headers)
        } else {
            // Unlike failed, this path leaves isNetworkError at its default of false.
            doInUIThread {
                onFail(response.message, response.code)
            }
        }
    }

    open fun onFail(error: String, code: Int, isNetworkError: Boolean? = false) {

    }

    abstract fun succeed(responseData: String, headers: Headers)

    abstract fun onCacheResponse(response: T?)
}
