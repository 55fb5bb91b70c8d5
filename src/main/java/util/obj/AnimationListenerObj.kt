/*
 * Turns Animation.AnimationListener into a lambda-based form. Each _onAnimation* setter stores one
 * nullable callback, and the matching override calls it with the animation when the framework
 * reports that event. Events with no callback set are ignored.
 */
package util.obj

import android.view.animation.Animation

class AnimationListenerObj : Animation.AnimationListener {
    private var startCallback: ((Animation?) -> Unit)? = null
    /**
     * Calling a setter again replaces the earlier callback instead of adding another one.
     */
    fun _onAnimationStart(t: (Animation?) -> Unit) {
        startCallback = t
    }

    private var endCallback: ((Animation?) -> Unit)? = null
    fun _onAnimationEnd(t: (Animation?) -> Unit) {
        endCallback = t
    }

    override fun onAnimationEnd(animation: Animation?) {
        endCallback?.invoke(animation)
    }

    private var repeatCallback: ((Animation?) -> Unit)? = null
    fun _onAnimationRepeat(t: (Animation?) -> Unit) {
        repeatCallback = t
    }

    override fun onAnimationRepeat(animation: Animation?) {
        repeatCallback?.invoke(animation)
    }

    override fun onAnimationStart(animation: Animation?) {
        startCallback?.invoke(animation)
    }
}
