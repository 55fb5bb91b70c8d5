/*
 * Invocation handler behind the proxy from createService. Each call passes the base URL, the
 * called Method and a RequestParamsBlock over the call's arguments to getRequestType, then returns
 * the resulting BaseRequest.
 */
package http

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import org.json.JSONException

internal class ServiceInvocationHandler(private val baseUrl: String) : InvocationHandler {
    @Throws(JSONException::class)
    override fun invoke(proxy: Any?, method: Method, args: Array<Any>?): Any? {
        return CreateServiceFactory.getRequestType<Any>(
            baseUrl,
            method,
            RequestParamsBlock(method, args)
        )
    }
}
