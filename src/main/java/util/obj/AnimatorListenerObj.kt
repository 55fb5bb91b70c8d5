package util.obj

import android.animation.Animator

/**
 * Adapts Animator.AnimatorListener to an optional end lambda; the setter replaces any earlier one.
 */
class AnimatorListenerObj : Animator.AnimatorListener {
    private var endCallback: ((Animator?) -> Unit)? = null
    fun _onAnimationEnd(t: (Animator?) -> Unit) {
        endCallback = t
    }

    override fun onAnimationEnd(animation: Animator) {
        endCallback?.invoke(animation)
    }

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
