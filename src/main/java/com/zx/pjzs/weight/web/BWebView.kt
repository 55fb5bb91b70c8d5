/*
 * Extends WebView with a fixed setup: a tagged user agent, JavaScript enabled, a progress bar
 * driven by the chrome client, an error page laid over the content when a page load fails, and
 * routing of non-web links to other apps. Page events flow from MyWebViewClient and MyWebChrome
 * into the callbacks held by a WebListener, which callers fill through the Listener wrapper. The
 * constructor's context must be an AppCompatActivity, because init casts it.
 */
package com.zx.pjzs.weight.web

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AbsoluteLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.zx.pjzs.R
import com.zx.pjzs.ui.web.openWeb

import me.jingbin.progress.WebProgress

import util.DeviceUtil
import util.NetUtils
import util.extended.tryCatch
import util.toast

class BWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(getFixedContext(context), attrs) {
    /**
     * Set by onReceivedError and cleared by onPageStarted; onPageFinished reads it to decide
     * whether the error page stays.
     */
    private var isError: Boolean = false

    /**
     *设置 listener
     */
    private var webListener: WebListener? = null
    /**
     * Built on first access from the WebListener that initWebView creates during construction, so
     * it wraps that same instance and its setters feed the callbacks this view invokes.
     */
    val listener: Listener? by lazy {
        webListener?.let {
            Listener(it)
        }
    }

    /**
     *加载进度条
     */
    private val webProgress: WebProgress by lazy {
        // Both colour arguments use colorAccent, so the bar is drawn in one colour.
        WebProgress(this@BWebView.context).apply {
            setColor(
                ContextCompat.getColor(context, R.color.colorAccent),
                ContextCompat.getColor(context, R.color.colorAccent)
            )
        }
    }

    /**
     *加载错误view
     */
    private val errorView: View by lazy {
        // Inflated with no parent, so it has no layout params until showErrorView adds it; tapping
        // it reloads the current page.
        LayoutInflater.from(this@BWebView.context)
            .inflate(R.layout.web_error_layout, null)
            .apply {
                id = R.id.web_error_layout
                setOnClickListener {
                    reload()
                }
            }
    }
    private var activity: AppCompatActivity? = null

    init {
        // This is the raw constructor argument, not the context wrapped by getFixedContext, so any
        // context that is not an AppCompatActivity throws ClassCastException here.
        activity = context as AppCompatActivity
        initWebView()
    }

    companion object {
        private fun getFixedContext(context: Context): Context {
            // Only API 21 and 22 get a context made from an empty Configuration; other versions
            // use the caller's context unchanged.
            return if (Build.VERSION.SDK_INT in 21..22) {   // Android 5.x
                context.createConfigurationContext(Configuration())
            } else context
        }
    }

    private fun initWebView() {
        webListener = WebListener()
        var ua = settings.userAgentString
        // With version name 1.2.0 this appends ;_android{"version":"1.2.0"}_android to the stock
        // user agent.
        ua += ";_android" + "{\"version\":\"" + DeviceUtil.getVersionName() + "\"}" + "_android"
        settings.userAgentString = ua

        settings.javaScriptEnabled = true
        settings.pluginState = WebSettings.PluginState.ON
        settings.mediaPlaybackRequiresUserGesture = false
        webViewClient = MyWebViewClient()
        webChromeClient = MyWebChrome()
        setDownloadListener(WebDownLoadListener())
        isHorizontalScrollBarEnabled = false
    }

    /**
     * 是否拦截 url
     */
    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return shouldUrlLoad(url)
        }

        //所有跳转的链接都会走到这个方法
        private fun shouldUrlLoad(url: String): Boolean {
            // Order matters: the openType=newNative check runs first, so even an https link
            // carrying that marker leaves this view for openWeb.
            when {
                url.contains("openType=newNative") -> {
                    activity?.let { openWeb(it, url) }
                    return true
                }

                url.startsWith("tel:") -> {
                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                    return true
                }

                // Returning false lets this WebView load plain web links itself.
                url.startsWith("http:") || url.startsWith("https:") -> return false

                else -> try {
                    // Any other scheme goes to an external app; component and selector are cleared
                    // so only the URI picks the target.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    context.startActivity(intent)
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Returns true even when no app handles the URI, so the WebView never tries to
                    // load the scheme itself.
                    return true
                }
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            webListener?.onLoadFinish?.invoke()

            // The bar is hidden here only when there is no network.
            if (!NetUtils.isNetConnect())
                webProgress.hide()

            // A load that failed keeps the overlay; a later successful load, such as the retry
            // from tapping errorView, removes it.
            if (!isError) {
                removeView(errorView)
            }

        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Resets the flag so each new load starts clean.
            isError = false
        }

        // 加载错误
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            val failingUrl = request?.url?.toString()
            if (failingUrl?.startsWith("http") == true && failingUrl.endsWith("html")) {
                webListener?.onError?.invoke()

                isError = true
                var msg: String = "加载失败,请点击重试"
                // On API 23+ the error's description is shown; otherwise the whole error object's
                // toString.
                if (Build.VERSION.SDK_INT >= 23) {
                    error?.description?.let {
                        msg = it.toString()
                    }
                } else {
                    error?.let {
                        msg = it.toString()
                    }
                }
                showErrorView(msg)

            }
        }


    }

    private fun showErrorView(error: String) {

        // The id check avoids adding the overlay twice; if it is already shown, only its text is
        // updated.
        if (findViewById<View>(R.id.web_error_layout) == null) {
            val parentView = errorView.parent
            if (parentView != null && parentView is ViewGroup) {
                parentView.removeView(errorView)
            }
            addView(errorView)
            // These are the params the WebView created in addView; they are widened to cover the
            // whole view.
            val layoutParams = errorView.layoutParams as AbsoluteLayout.LayoutParams?
            layoutParams?.width = AbsoluteLayout.LayoutParams.MATCH_PARENT
            layoutParams?.height = AbsoluteLayout.LayoutParams.MATCH_PARENT
            errorView.layoutParams = layoutParams
        }
        errorView.findViewById<TextView>(R.id.tvError)?.apply {
            text = error
        }
    }

    inner class WebDownLoadListener : DownloadListener {
        override fun onDownloadStart(
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long
        ) {
            // Downloads are handed to an external app as a browsable VIEW intent; a failure shows
            // its message as a toast, or nothing if the message is null.
            tryCatch({
                val intent = Intent(Intent.ACTION_VIEW)
                val name = Uri.parse(url)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = name
                context.startActivity(intent)
            }, {
                it.message?.toast()
            })


        }

    }

    inner class MyWebChrome : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            webProgress.setWebProgress(newProgress)
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // Removes every child, including errorView if it is attached.
            removeAllViews()
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            super.onShowCustomView(view, callback)
            // The full-screen view is added as a child of this WebView.
            addView(view)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            webListener?.onTitle?.invoke(title)
        }
    }

    override fun loadUrl(url: String) {
        super.loadUrl(url)
        // Only this overload shows the bar; reload() does not pass through here.
        webProgress.show()

    }

    /**
     * Runs the block on the progress bar, creating it if needed, and returns this for chaining.
     */
    fun progressView(pro: WebProgress.() -> Unit): BWebView {
        pro(webProgress)
        return this
    }
}
