/*
 * Applied to an ApiData built by getRequestType. It sets the HTTP method from the shared Ref and
 * runs the caller's block. When COMMON_DATA was present, it also adds the common parameters and
 * headers and logs the url if no bearer token is found.
 */
package http

import http.api.ApiData
import kotlin.jvm.internal.Ref
import user.UserUtil

internal class RequestConfigBlock(
    private val methodRef: Ref.ObjectRef<HttpMethod>,
    private val block: (ApiData) -> Unit,
    private val commonDataRef: Ref.BooleanRef,
    private val urlRef: Ref.ObjectRef<String>
) : (ApiData) -> Unit {
    override fun invoke(it: ApiData) {
        configure(it)
    }

    private fun configure(it: ApiData) {
        it.method = methodRef.element
        // The block is RequestParamsBlock when the call comes through the proxy, so argument
        // fields are added after the method is set.
        block(it)
        if (commonDataRef.element) {
            it.params(CommonParamsBlock)
            it.heads(CommonHeadsBlock)
            val auth: String? = it.headsData["Authorization"]
            // The check is true when the header is missing or empty after removing "Bearer ". For
            // example, "Bearer abc" leaves "abc", which is not logged, while "Bearer " leaves "",
            // which is logged.
            if (auth?.replace("Bearer ", "")?.isEmpty() != false) {
                UserUtil.log("token 为空,接口：${urlRef.element}")
            }
        }
    }

}
