/*
 * Configures an AnimatorListenerObj through the caller's block. On an Animator it is added next to
 * any existing listeners. On a ViewPropertyAnimator it replaces the current listener, and the
 * animator is returned for chaining.
 */
package util.obj

import android.animation.Animator
import android.view.ViewPropertyAnimator

fun Animator._addListener(func: AnimatorListenerObj.() -> Unit) {
    val listener = AnimatorListenerObj().apply(func)
    addListener(listener)
}

fun ViewPropertyAnimator._setListener(func: AnimatorListenerObj.() -> Unit): ViewPropertyAnimator {
    val listener = AnimatorListenerObj().apply(func)
    return setListener(listener)
}
