/*
 * Turns a caller-filled ApiData into a request. GET, or a POST variant chosen by body or file, is
 * selected, and then params and headers are copied onto it.
 */
@file:JvmName("ApiDataKt")

package http.api

import http.HttpMethod
import http.OkHttpUtil
import http.request.BaseRequest
import http.request.BodyRequest
import http.request.FileRequest
import http.request.GetRequest
import http.request.PostRequest
import org.json.JSONException

@Throws(JSONException::class)
fun <T> getBaseApiData(
    baseUrl: String, url: String, block: (ApiData) -> Unit
): BaseRequest<T> {
    val apiData = ApiData(baseUrl + url)
    block(apiData)
    return apiData.query()
}

@Throws(JSONException::class)
private fun <T> ApiData.query(): BaseRequest<T> {

    val request: BaseRequest<T> = OkHttpUtil.run {
        when (method) {
            HttpMethod.GET -> GetRequest<T>(url)
            HttpMethod.POST -> {
                when {
                    // bodyData is tested first, so when both a body and a file are set, the file
                    // is ignored.
                    bodyData != null -> BodyRequest<T>(url, bodyData!!)
                    file != null -> FileRequest<T>(url, file!!)
                    else -> PostRequest<T>(url)
                }
            }
        }
    }.apply {
        params(paramsData)
        headers(headsData)
    }

    return request
}
