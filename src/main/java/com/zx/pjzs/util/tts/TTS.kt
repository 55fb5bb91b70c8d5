/*
 * Contract for speech output: play takes nullable text, stop ends it.
 */
package com.zx.pjzs.util.tts

interface TTS {
    fun play(playText: String?)

    fun stop()
}
