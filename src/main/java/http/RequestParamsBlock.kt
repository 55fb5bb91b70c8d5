/*
 * Captures one proxy call's Method and arguments. When given an ApiData, it fills it from the
 * parameter annotations through CreateServiceFactory.getRequestParams.
 */
package http

import http.api.ApiData
import java.lang.reflect.Method

internal class RequestParamsBlock(private val method: Method, private val args: Array<Any>?) :
    (ApiData) -> Unit {
    override fun invoke(it: ApiData) {
        applyRequest(it)
    }

    private fun applyRequest(it: ApiData) {
        CreateServiceFactory.getRequestParams(method, args, it)
    }

}
