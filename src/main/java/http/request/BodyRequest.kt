/*
 * Sends a JSON POST whose body is the given JSON text, with each param merged in as a top-level
 * string field. The body is attached only inside params, so without that call no JSON body is set.
 * The key hashes the url, then each ".key.value" pair, then the raw body text. Without params the
 * key is the url alone.
 */
package http.request

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import util.MD5Utils

/**
 * json Body请求
 */
class BodyRequest<T>(url: String, val bodyData: String) : BaseRequest<T>(url) {
    private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaTypeOrNull()
    override fun getUrlMd5(params: HashMap<String, String>?): String {
        fun BodyParamKey(entry: MutableMap.MutableEntry<String, String>): String {
            return "." + entry.key + "." + entry.value
        }

        var url = this.url
        if (params != null) {
            for (entry in params.entries) {
                url += BodyParamKey(entry)
            }
            // bodyData joins the key only when params is non-null, so two bodies with no params
            // give the same key.
            url += bodyData
        }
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
     * 参数合并进json body
     */
    private fun setPostParams(params: HashMap<String, String>): RequestBody {
        // Throws JSONException when bodyData is not a JSON object, and a param replaces any
        // existing field with the same name.
        val jsonObject = JSONObject(bodyData)
        for (entry in params.entries) {
            jsonObject.put(entry.key, entry.value)
        }
        return jsonObject.toString().toRequestBody(
            MEDIA_TYPE
        )
    }
}
