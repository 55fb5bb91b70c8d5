/*
 * Holds a request's tag and optional callbacks for success, failure, network failure and cache.
 * Each callback stays null until set, so it must be null-checked before it is invoked.
 */
package http.api

class QueryData<R> {
    var tag: Any? = null
    var onFailFun: ((message: String, code: Int) -> Unit)? = null
    var onFailNetworkFun: ((message: String, code: Int, responseBody: Boolean) -> Unit)? = null
    var onSuccessFun: ((rResponse: R,baseResponse: BaseResponse<R>) -> Unit)? = null
    /**
     * Unlike the others, it has no named setter and is set through the property.
     */
    var onCacheFun: ((rResponse: R, baseResponse: BaseResponse<R>) -> Unit)? = null

    /**
     * JvmName is required because the property onSuccessFun already compiles to a JVM setter with
     * the same name and signature. Java callers call it as onSuccess.
     */
    @JvmName("onSuccess")
    fun setOnSuccessFun(f: (rResponse: R, baseResponse: BaseResponse<R>) -> Unit) {
        onSuccessFun = f
    }

    @JvmName("onFail")
    fun setOnFailFun(f: (message: String, code: Int) -> Unit) {
        onFailFun = f
    }

    @JvmName("onFailNetwork")
    fun setOnFailNetworkFun(f: (message: String, code: Int, responseBody: Boolean) -> Unit) {
        onFailNetworkFun = f
    }
}
