/*
 * Dismisses the loading indicator, then plays the host's correct sound once through the app sound
 * pool at full volume, but only if one is set.
 */
package com.zx.pjzs.ui.privacy_express.send

import com.zx.pjzs.base.BaseApp

class SendDoneAction(private val parent: SendMessageSuccessAction) : () -> Unit {
    override fun invoke() {
        parent.loading.dismiss()
        parent.host.correct?.let { soundId ->
            BaseApp.get().soundPool.play(soundId.toInt(), 1F, 1F, 1, 0, 1F)
        }
    }
}
