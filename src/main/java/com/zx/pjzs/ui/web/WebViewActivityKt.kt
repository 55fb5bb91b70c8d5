/*
 * Extension helpers that start WebViewActivity with the address in the "URL" extra. The optional
 * otherIntent lets the caller add further extras, such as "countDown", before the launch. There
 * are variants for Activity, Fragment and Application receivers. The Fragment variant with a
 * request code starts for a result, and the Application variant adds a new-task flag. The untyped
 * openWeb picks a variant by the receiver's runtime type.
 */
package com.zx.pjzs.ui.web

import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun AppCompatActivity.openWeb(url: String, otherIntent: ((Intent) -> Unit)? = null) {
    val intent = Intent(this, WebViewActivity::class.java).apply { this.putExtra("URL", url) }
    otherIntent?.invoke(intent)
    startActivity(intent)
}

fun Fragment.openWeb(url: String, otherIntent: ((Intent) -> Unit)? = null) {
    val intent = Intent(this.context, WebViewActivity::class.java).apply { this.putExtra("URL", url) }
    otherIntent?.invoke(intent)
    startActivity(intent)
}

fun Fragment.openWeb(url: String, requestCoe: Int, otherIntent: ((Intent) -> Unit)? = null) {
    val intent = Intent(this.context, WebViewActivity::class.java).apply { this.putExtra("URL", url) }
    otherIntent?.invoke(intent)
    startActivityForResult(intent, requestCoe)
}

fun Application.openWeb(url: String, otherIntent: ((Intent) -> Unit)? = null) {
    val intent = Intent(this, WebViewActivity::class.java).apply { this.putExtra("URL", url) }
    otherIntent?.invoke(intent)
    // Starting from an application context requires a new task
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    this.startActivity(intent)
}

/**
 * A Fragment always takes the request-code variant, passing -1 when no code is given. A receiver
 * that is not a Fragment, AppCompatActivity or Application starts nothing.
 */
fun openWeb(receiver: Any, url: String, requestCode: Int = -1, otherIntent: (Intent.() -> Unit)? = null) {
    when (receiver) {
        is Fragment -> receiver.openWeb(url, requestCode, otherIntent)
        is AppCompatActivity -> receiver.openWeb(url, otherIntent)
        is Application -> receiver.openWeb(url, otherIntent)
    }
}
