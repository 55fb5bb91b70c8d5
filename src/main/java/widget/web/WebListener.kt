/*
 * Holds optional event callbacks; each stays null until something assigns it, such as Listener.
 */
package widget.web

class WebListener {
    var onTitle: ((title: String) -> Unit)? = null
    var onError: (() -> Unit)? = null
    var onLoadFinish: (() -> Unit)? = null
    var onFinish: (() -> Unit)? = null
    var loginOut: (() -> Unit)? = null
}
