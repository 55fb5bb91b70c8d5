/*
 * ViewModel that holds an API service created from rClass and baseUrl and runs requests through
 * http(), which collects the caller's callbacks in a QueryData. The flow is: build a QueryData,
 * let the caller fill it, tag the request, then execute it with a JsonCallBack that sends cache,
 * success and failure results to those callbacks. onCleared cancels the OkHttp calls tagged with
 * this view model and disposes the Rx subscriptions pooled under its tag.
 */
package base

import androidx.lifecycle.ViewModel
import com.xuexiang.rxutil2.rxjava.DisposablePool
import constants.ConstantsCommon
import http.CreateServiceFactory
import http.OkHttpUtil
import http.api.BaseResponse
import http.api.QueryData
import http.callback.JsonCallBack
import http.request.BaseRequest
import io.reactivex.disposables.Disposable
import user.UserUtil
import util.MMKVUtil

/**
 * 组装了callback 并且全都是有泛型泛形的
 * 需要 在 这里进行拼接 回调链。全都用lambda拼接，比较方便。
 * R Api
 */
abstract class BaseViewModel<R : Any>(rClass: Class<R>, baseUrl: String) :
    ViewModel() {

    //api 管理类
    val apiStores = CreateServiceFactory.createService(rClass, baseUrl)

    @JvmName("apiStoresOf")
    fun getApiStores(): R = apiStores

    /**
     * All instances of the same class share this tag.
     */
    private val viewModelTag: String
        get() = this@BaseViewModel.javaClass.name + "-tag"

    fun Disposable.addPool(tagName: String = viewModelTag) {
        DisposablePool.get().add(this, tagName)
    }


    override fun onCleared() {
        super.onCleared()
        // Matches the default data.tag set in http(), so requests still in flight are cancelled
        // when the view model is cleared.
        OkHttpUtil.instance.cancelTag(this)
        disposeRx(viewModelTag)
    }

    fun disposeRx(tagName: String = viewModelTag) {
        DisposablePool.get().remove(tagName)
    }


    fun <T> http(
        request: BaseRequest<BaseResponse<T>>,
        function: (QueryData<T>.(QueryData<T>) -> Unit)
    ) {
        val data = QueryData<T>()
        // The view model is the default tag; the caller's block can replace it, and setting it to
        // null leaves the request untagged.
        data.tag = this
        // The block receives data both as its receiver and as its argument.
        function(data, data)
        // tag
        val cTag = data.tag
        if (cTag != null) {
            request.tag(cTag)
        }

        request.executeCallBack(object : JsonCallBack<BaseResponse<T>>(
            this.let { request.returnType }
        ) {

            override fun onFail(errorMsg: String, code: Int, isNetWork: Boolean?) {
                // onFailNetworkFun is preferred, and onFailFun is used only when it is null; a
                // null isNetWork is passed as false.
                data.onFailNetworkFun?.also { it(errorMsg, code, isNetWork ?: false) }
                    ?: data.onFailFun?.also { it(errorMsg, code) }
            }

            /**
             * 缓存回调
             */
            override fun onCacheResponse(response: BaseResponse<T>?) {
                // Cached responses are delivered only when errorCode is 0; any other cached
                // response is dropped without a callback.
                if (response != null && response.errorCode == 0) {
                    data.onCacheFun?.also {
                        it(response.results as T, response)
                    }
                }
            }

            //成功回调
            override fun onSuccess(t: BaseResponse<T>, json: String) {

                //保存token
                t.token?.let {
                    // The token is saved before errorCode is checked, so any non-empty value other
                    // than the literal "null" is stored even on an error response.
                    if (it.isNotEmpty() && "null" != it) {
                        //在这里进行保存token吧
                        MMKVUtil.instance().setString("token", it)
                    }
                }
                if (t.errorCode == 0) {
                    data.onSuccessFun?.also { onSuccess ->
                        onSuccess(t.results as T, t)
                    }
                } else {
                    //判断是否要退出登陆。
                    val code = t.errorCode
                    // For codes in logoutCodeArray, the user is logged out and the fail callback
                    // still runs afterwards.
                    if (ConstantsCommon.logoutCodeArray.contains(code)) {
                        UserUtil.log("BaseViewModel1401--本地token:" + MMKVUtil.instance().token)
                        UserUtil.get().logout()
                    }
                    //失败回调
                    data.onFailFun?.also { fail ->
                        fail(t.errorStr, t.errorCode)
                    }
                }
            }
        })

    }

    @JvmName("httpOf")
    fun <T> BaseRequest<BaseResponse<T>>.http(function: QueryData<T>.(QueryData<T>) -> Unit) = http(this, function)
}
