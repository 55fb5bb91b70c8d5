/*
 * Turns an annotated interface into a proxy whose method calls each return a BaseRequest.
 * createService wraps the interface in a Proxy backed by ServiceInvocationHandler, and every call
 * reaches getRequestType. That method reads the method annotations for path, HTTP method, cache
 * flag, host override and common-data flag, then builds the request through getBaseApiData with a
 * RequestConfigBlock. The block later runs RequestParamsBlock, which calls getRequestParams to
 * copy annotated arguments into the ApiData as fields, a file or a body.
 */
package http

import http.annotation.Body
import http.annotation.CACHE
import http.annotation.COMMON_DATA
import http.annotation.Field
import http.annotation.FileField
import http.annotation.GET
import http.annotation.HOST
import http.annotation.POST
import http.api.ApiData
import http.api.getBaseApiData
import http.request.BaseRequest
import java.io.File
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import kotlin.jvm.internal.Ref
import org.json.JSONException
import util.extended.toJson

class CreateServiceFactory {
    companion object {
        //通过动态代理来,拿到动态请求的基本参数如URL,方法类型等
        fun <T> createService(clazz: Class<T>, baseUrl: String): T {
            // clazz must be an interface, or newProxyInstance throws IllegalArgumentException. The
            // cast to T holds because the proxy implements only clazz.
            return Proxy.newProxyInstance(
                clazz.classLoader,
                arrayOf<Class<*>>(clazz),
                ServiceInvocationHandler(baseUrl)
            ) as T
        }

        /**
         * 获取请求信息的基本数据
         */
        @Throws(JSONException::class)
        fun <T> getRequestType(
            baseUrl: String,
            method: Method,
            block: (ApiData) -> Unit
        ): BaseRequest<T> {
            // The local copy lets a HOST annotation replace the base URL for this one call without
            // affecting the proxy's shared value.
            var baseUrl = baseUrl
            // These Ref holders are shared with RequestConfigBlock, which reads their values when
            // it configures the ApiData.
            val url = Ref.ObjectRef<String>()
            url.element = ""
            val httpMethod = Ref.ObjectRef<HttpMethod>()
            httpMethod.element = HttpMethod.POST //默认POST请求

            //默认不带公共参数的http请求
            val isCommonParams = Ref.BooleanRef()
            isCommonParams.element = false
            var isCache = false
            val annotations = method.annotations
            // Annotations are applied in order, so if both POST and GET are present the later one
            // decides url and method. With neither, url stays empty and the method stays POST.
            for (annotation in annotations) {
                if (annotation != null) {
                    //POST请求
                    if (annotation is POST) {
                        url.element = annotation.value
                        httpMethod.element = HttpMethod.POST
                    } else if (annotation is GET) { //GET请求
                        url.element = annotation.value
                        httpMethod.element = HttpMethod.GET
                    } else if (annotation is CACHE) {//是否启用缓存机制
                        isCache = annotation.value
                    } else if (annotation is HOST) { //host形式
                        baseUrl = annotation.value
                    } else if (annotation is COMMON_DATA) { //是否需要公共参数
                        isCommonParams.element = true
                    }
                }
            }
            val baseRequest = getBaseApiData<T>(
                baseUrl,
                url.element,
                RequestConfigBlock(httpMethod, block, isCommonParams, url)
            )
            if (isCache) {
                baseRequest.cache()
            }
            val returnType = method.genericReturnType
            // The return type must be parameterized: a method returning BaseRequest<User> yields
            // User here. A raw return type makes the cast throw ClassCastException.
            baseRequest.returnType =
                (returnType as ParameterizedType).actualTypeArguments[0] // 获取返回值的类型
            return baseRequest
        }

        /**
         * @param method 动态代理的执行请求方法
         * @param args   动态代理的方法参数
         * @param api    ApiData对象
         */
        fun getRequestParams(method: Method, args: Array<Any>?, api: ApiData) {
            val parameterAnnotations = method.parameterAnnotations
            // The index i addresses both the parameter's annotations and its argument in args.
            for (i in parameterAnnotations.indices) {
                for (annotation in parameterAnnotations[i]) {
                    if (annotation is Field) { //增加Field拦截器
                        // FieldParamBlock reads the argument only later, when ApiData fills its
                        // parameter map.
                        api.params(
                            FieldParamBlock(
                                annotation.value,
                                parameterAnnotations[i],
                                api,
                                args,
                                i
                            )
                        )
                    } else if (annotation is FileField) {
                        // The argument must be a non-null File, or the cast throws.
                        api.file = args?.get(i) as File
                    } else if (annotation is Body) {
                        val o = args?.get(i)
                        // A String is stored as given, for example "a=1" stays "a=1". A null
                        // argument clears the body, and any other object is serialized with
                        // toJson.
                        when(o) {
                            is String -> {
                                api.bodyData = o
                            }
                            null -> {
                                api.bodyData = null
                            }
                            else -> {
                                api.bodyData = o.toJson()
                            }
                        }
                    }
                }
            }
        }
    }
}
