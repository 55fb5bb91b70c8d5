/*
 * Cancels each OkHttp call it receives; used as the sink when calls are cancelled by tag.
 */
package http

import io.reactivex.functions.Consumer
import okhttp3.Call

object CancelConsumer : Consumer<Call> {
    override fun accept(call: Call) {
        call.cancel()
    }
}
