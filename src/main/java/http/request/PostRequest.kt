/*
 * Sends a form-encoded POST in which each param entry becomes one form field. The body is set only
 * inside params, so that call is needed before sending. The key hashes the url followed by each
 * ".key.value" pair.
 */
package http.request

import okhttp3.FormBody
import okhttp3.RequestBody
import org.json.JSONException
import util.MD5Utils

/**
 * post 请求
 */
class PostRequest<T>(url: String) : BaseRequest<T>(url) {
    override fun getUrlMd5(params: HashMap<String, String>?): String {
        fun PostParamKey(entry: MutableMap.MutableEntry<String, String>): String {
            return "." + entry.key + "." + entry.value
        }

        var url = this.url
        if (params != null) {
            for (entry in params.entries) {
                url += PostParamKey(entry)
            }
        }
        // For example, url "u" with {a:"1"} hashes "u.a.1".
        return MD5Utils.MD5(url)
    }

    /**
     * 设置 参数
     */
    @Throws(JSONException::class)
    override fun params(params: HashMap<String, String>): BaseRequest<T> {
        builder.post(setPostParams(params))
        return super.params(params)
    }

    /**
     * 设置map转RequestBody
     */
    private fun setPostParams(params: HashMap<String, String>): RequestBody {
        val builder = FormBody.Builder()
        for (entry in params.entries) {
            builder.add(entry.key, entry.value)
        }
        return builder.build()
    }
}
