/*
 * Runs the caller's block on a new AnimationListenerObj, then installs it as this animation's only
 * listener.
 */
package util.obj

import android.view.animation.Animation

fun Animation._addListener(func: AnimationListenerObj.() -> Unit) {
    val listener = AnimationListenerObj().apply(func)
    setAnimationListener(listener)
}
