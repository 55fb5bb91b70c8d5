/*
 * Parses JSON bodies with Gson, using the errorCode field to decide the outcome. A code of 0 gives
 * onSuccess on the UI thread. A code of 1401 logs the user out. Other codes and thrown exceptions
 * end in onFail.
 */
package http.callback

import com.google.gson.Gson
import http.api.BaseResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Headers
import org.json.JSONObject
import user.UserUtil
import util.MMKVUtil
import util.coroutines.doInUIThread
import util.extended.tryCatch

abstract class JsonCallBack<T>(type: Type? = null) : AbstractCallBack<T>(type) {

    override fun succeed(responseData: String, headers: Headers) {
        tryCatch({
            var json = JSONObject(responseData)
            // optInt returns 0 when errorCode is absent, so such a body counts as success.
            var errorCode = json.optInt("errorCode")
            if (errorCode == 0) {
                var result: T =
                    Gson().fromJson(responseData, if (type == null) (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] else type)
                if (result is BaseResponse<*>) result.json = responseData
                doInUIThread { onSuccess(result, responseData) }
            } else {
                if (errorCode == 1401) {
                    UserUtil.log("JsonCallBack1401--本地token:${MMKVUtil.instance().token}")
                    UserUtil.get().logout()
                } else tryCatch({
                    // A refreshed token is saved unless it is empty or the literal text null.
                    var token = json.optString("token")
                    if (token.isNotEmpty() && token != "null") MMKVUtil.instance().setString("token", token)
                })
                doInUIThread { onFail(json.optString("errorStr") ?: "", errorCode) }
            }
        }, {
            // Even when parsing throws, any token in the body is saved before failed reports the
            // error.
            tryCatch({
                var token = JSONObject(responseData).optString("token")
                if (token.isNotEmpty() && token != "null") MMKVUtil.instance().setString("token", token)
            })
            failed(it)
        })
    }

    override fun onCacheResponse(response: T?) {
    }

    abstract fun onSuccess(response: T, json: String)
}
