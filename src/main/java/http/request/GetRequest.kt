/*
 * Sends a GET whose query string is built from the params. Calling params with a non-empty map
 * replaces the builder's url with the url plus an encoded query; an empty map leaves the plain
 * url. The key hashes the url and the raw, unencoded ".key.value" pairs, so the key does not
 * depend on encoding.
 */
package http.request

import org.json.JSONException
import util.MD5Utils
import java.net.URLEncoder

/**
 * get请求
 */
class GetRequest<T>(url: String) : BaseRequest<T>(url) {
    override fun getUrlMd5(params: HashMap<String, String>?): String {
        fun GetParamKey(entry: MutableMap.MutableEntry<String, String>): String {
            return "." + entry.key + "." + entry.value
        }
        var url = this.url
        if (params != null) {
            for (entry in params.entries) {
                url += GetParamKey(entry)
            }
        }
        return MD5Utils.MD5(url)
    }

    /**
     * 设置 参数
     */
    @Throws(JSONException::class)
    override fun params(params: HashMap<String, String>): BaseRequest<T> {
        // An empty map adds nothing, which avoids a bare trailing "?".
        if (!params.isEmpty())
            builder.url(setGetParams(url, params))
        return super.params(params)
    }

    /**
     * 设置get的请求参数
     */
    private fun setGetParams(url: String, params: HashMap<String, String>): String {
        // Values are URL-encoded (UTF-8) before appending. For example, "u" with {a:"1",b:"2"} gives "u?a=1&b=2", and
        // the trailing "&" is dropped.
        var stringBuilder = StringBuilder(url)
            .apply {
                append("?")
            }
        for (entry in params.entries) {
            // Only values are encoded. Keys are appended as given, so a key with "&" or "=" would
            // corrupt the query.
            stringBuilder.append("${entry.key}=${URLEncoder.encode(entry.value, "UTF-8")}&")
        }
        val str = stringBuilder.toString()
        return if (str.endsWith("&")) {
            // Drops the last character, which is the trailing "&" added by the loop.
            stringBuilder.toString().subSequence(0, stringBuilder.lastIndex).toString()
        } else {
            stringBuilder.toString()
        }
    }
}
