/*
 * Fills the callback slots of a shared WebListener through chained calls; each method returns this
 * same Listener so several handlers can be set in one expression.
 */
package widget.web

class Listener(private val webListener: WebListener) {
    fun onTitle(onTitleFun: (title: String) -> Unit): Listener {
        // Assigning overwrites any handler stored earlier for this event.
        webListener.onTitle = onTitleFun
        return this
    }

    fun onError(onErrorFun: () -> Unit): Listener {
        webListener.onError = onErrorFun
        return this
    }

    fun onLoadFinish(onLoadFinishFun: () -> Unit): Listener {
        webListener.onLoadFinish = onLoadFinishFun
        return this
    }

    fun onFinish(onFinishFun: () -> Unit): Listener {
        webListener.onFinish = onFinishFun
        return this
    }

    fun loginOut(loginOutFun: () -> Unit): Listener {
        webListener.loginOut = loginOutFun
        return this
    }
}
