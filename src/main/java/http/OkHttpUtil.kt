/*
 * Keeps one shared OkHttp client and hands out request objects. The client is built once per
 * instance with a common-header network interceptor and 10-second timeouts. The companion's get
 * and post only create a GetRequest or PostRequest for a URL. cancelTag finds calls on the
 * client's dispatcher by request tag through TagPredicate and cancels them through CancelConsumer.
 */
package http

import http.interceptor.ComHeaderInterceptor
import http.request.GetRequest
import http.request.PostRequest
import io.reactivex.Observable
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class OkHttpUtil {

    /**
     * The synchronized wrapper makes single adds and removes thread-safe, but iterating over it
     * still needs a lock on the list.
     */
    var queryingUrl: MutableList<String> = Collections.synchronizedList(LinkedList<String>())

    private object SingletonHolder {
        // Kotlin's lazy is synchronized by default, so concurrent first reads still build only one
        // client.
        private val INSTANCE by lazy { OkHttpUtil() }
        val instance get() = INSTANCE
    }

    val okHttpClient: OkHttpClient

    init {
        okHttpClient = OkHttpClient.Builder().run {
            addNetworkInterceptor(ComHeaderInterceptor())
            //设置读取超时
            readTimeout(DEFAULT_MILLI_SECONDS, TimeUnit.MILLISECONDS)
            //设置写入超时
            writeTimeout(DEFAULT_MILLI_SECONDS, TimeUnit.MILLISECONDS)
            //设置连接超时
            connectTimeout(DEFAULT_MILLI_SECONDS, TimeUnit.MILLISECONDS)
            build()
        }
    }

    companion object {

        /**
         * 10000 ms, which is 10 seconds, applied separately to read, write and connect.
         */
        private const val DEFAULT_MILLI_SECONDS = 10000L


        val instance: OkHttpUtil get() = SingletonHolder.instance


        fun <T> get(url: String): GetRequest<T> {
            return GetRequest(url)
        }

        fun <T> post(url: String): PostRequest<T> {
            return PostRequest(url)
        }

    }

    //根据标签取消
    fun cancelTag(tag: Any) {
        val dispatcher = okHttpClient.dispatcher
        // Both lists are read when concat's arguments are evaluated, so a call enqueued after this
        // line is not cancelled. Queued calls are checked first, then running ones, and the
        // subscription runs synchronously.
        Observable.concat(
            Observable.fromIterable(dispatcher.queuedCalls()),
            Observable.fromIterable(dispatcher.runningCalls())
        )
            .filter(TagPredicate(tag))
            .subscribe(CancelConsumer)
    }
}
