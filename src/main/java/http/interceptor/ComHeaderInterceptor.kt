package http.interceptor

import base.CommApplication
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common heads to every request that does not carry them yet.
 */
class ComHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((name, value) in CommApplication.get().getCommonHeads()) {
            if (chain.request().header(name) == null) builder.header(name, value)
        }
        return chain.proceed(builder.build())
    }
}
