/*
 * Starts the activity type T, taken from the reified type argument, from an Activity, Fragment,
 * Dialog or Application receiver. Overloads differ only in whether an initializer fills the Intent
 * first, whether a Bundle is attached, and whether startActivityForResult is used with a request
 * code. Every variant builds the Intent, runs any initializer, then starts it, so the Intent is
 * complete before the launch.
 */
package util.extended

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

inline fun <reified T : AppCompatActivity> AppCompatActivity.startAct() {
    startActivity(Intent(this, T::class.java))
}

inline fun <reified T : AppCompatActivity> Fragment.startAct() {
    // The Fragment variants build the Intent from context, which is the fragment's host context.
    startActivity(Intent(context, T::class.java))
}

inline fun <reified T : AppCompatActivity> AppCompatActivity.startAct(requestCode:Int) {
    startActivityForResult(Intent(this, T::class.java),requestCode)
}

inline fun <reified T : AppCompatActivity> Fragment.startAct(requestCode:Int) {
    startActivityForResult(Intent(context, T::class.java),requestCode)
}

inline fun <reified T : AppCompatActivity> AppCompatActivity.startAct(initializer: Intent.() -> Unit) {
    val intent = Intent(this, T::class.java)
    initializer(intent)
    startActivity(intent)
}

inline fun <reified T : AppCompatActivity> Fragment.startAct(initializer: Intent.() -> Unit) {
    val intent = Intent(context, T::class.java)
    initializer(intent)
    startActivity(intent)
}
inline fun <reified T : AppCompatActivity> Fragment.startAct(bundle: Bundle, initializer: Intent.() -> Unit) {
    val intent = Intent(context, T::class.java)
    // Extras are added before the initializer runs, so initializer extras with the same keys
    // replace the bundle's values.
    intent.putExtras(bundle)
    initializer(intent)
    startActivity(intent)
}

inline fun <reified T : AppCompatActivity> AppCompatActivity.startAct(initializer: Intent.() -> Unit,requestCode:Int) {
    val intent = Intent(this, T::class.java)
    initializer(intent)
    startActivityForResult(intent,requestCode)
}

inline fun <reified T : AppCompatActivity> Fragment.startAct(initializer: Intent.() -> Unit,requestCode:Int) {
    val intent = Intent(context, T::class.java)
    initializer(intent)
    startActivityForResult(intent,requestCode)
}

/**
 * crossinline bars non-local returns from the initializer; the launch goes through the dialog's
 * context.
 */
inline fun <reified T : AppCompatActivity> Dialog.startAct(crossinline initializer: Intent.() -> Unit) {
    val intent = Intent(context, T::class.java)
    initializer(intent)
    context.startActivity(intent)
}

inline fun <reified T : AppCompatActivity> Application.startAct(crossinline initializer: Intent.() -> Unit) {
    val intent = Intent(this, T::class.java)
    initializer(intent)
    // An Application is not an Activity, so the new activity is started in a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
